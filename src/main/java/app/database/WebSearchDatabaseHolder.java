package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.WebSearchDatabase;

import bootstrap.AppBootstrap;
import storage.DatabaseBuilder;

public abstract class WebSearchDatabaseHolder {

    public static volatile WebSearchDatabase instance;

    static {
        // Built once on first class load. No migrations are registered, so any schema version
        // change rebuilds this database destructively.
        final DatabaseBuilder dbBuilder = AppBootstrap.databaseBuilder(App.context, WebSearchDatabase.class, "websearch-db");
        dbBuilder.journalMode = 1;
        dbBuilder.fallbackToDestructiveMigration();
        instance = (WebSearchDatabase) dbBuilder.build();
    }
}
