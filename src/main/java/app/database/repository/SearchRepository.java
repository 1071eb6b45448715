/*
 * Holds the search database singleton and the shared executors; unlike the bookmark and history
 * repositories, it builds no LiveData.
 */
package app.database.repository;

import app.database.WebSearchDatabaseHolder;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import com.belvetia.firedown.database.WebSearchDatabase;

public final class SearchRepository {

    public final AppExecutors dispatcher;

    public final WebSearchDatabase database;

    public SearchRepository() {
        this.database = WebSearchDatabaseHolder.instance;
        this.dispatcher = ExecutorsHolder.executors;
    }

}
