/*
 * Gathers the onboarding database and the shared executors, both taken from their holders when the
 * repository is built.
 */
package app.database.repository;

import com.belvetia.firedown.database.OnBoardingDatabase;

import app.database.OnBoardingDatabaseHolder;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

public final class OnBoardingRepository {

    public final OnBoardingDatabase database;

    public final AppExecutors executors;

    public OnBoardingRepository() {
        this.database = OnBoardingDatabaseHolder.instance;
        this.executors = ExecutorsHolder.executors;
    }
}
