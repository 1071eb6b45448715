package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.HomePopularDatabase;

import bootstrap.AppBootstrap;
import storage.DatabaseBuilder;

public abstract class HomePopularDatabaseHolder {

    public static volatile HomePopularDatabase instance;

    static {
        // Built once on first class load. No migrations are registered, so a version change
        // recreates this database and loses its rows.
        final DatabaseBuilder dbBuilder = AppBootstrap.databaseBuilder(App.context, HomePopularDatabase.class, "home-popular-db");
        dbBuilder.journalMode = 1;
        dbBuilder.fallbackToDestructiveMigration();
        instance = (HomePopularDatabase) dbBuilder.build();
    }
}
