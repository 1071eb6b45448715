package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.OnBoardingDatabase;

import bootstrap.AppBootstrap;
import storage.DatabaseBuilder;

public abstract class OnBoardingDatabaseHolder {

    public static volatile OnBoardingDatabase instance;

    static {
        // Built once on first class load. The callback is added before build, so creating the
        // database file queues the onboarding seed.
        final DatabaseBuilder dbBuilder = AppBootstrap.databaseBuilder(App.context, OnBoardingDatabase.class, "onboarding-db");
        dbBuilder.journalMode = 1;
        dbBuilder.fallbackToDestructiveMigration();
        OnBoardingCallback callback = new OnBoardingCallback();
        dbBuilder.callbacks.add(callback);
        instance = (OnBoardingDatabase) dbBuilder.build();
    }
}
