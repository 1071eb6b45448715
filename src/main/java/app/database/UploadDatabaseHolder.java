package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.UploadDatabase;

import bootstrap.AppBootstrap;
import storage.DatabaseBuilder;

public abstract class UploadDatabaseHolder {

    public static volatile UploadDatabase instance;

    static {
        // Built once on first class load. No migrations are registered, so any version change
        // recreates upload-db.
        final DatabaseBuilder dbBuilder = AppBootstrap.databaseBuilder(App.context, UploadDatabase.class, "upload-db");
        dbBuilder.journalMode = 1;
        dbBuilder.fallbackToDestructiveMigration();
        instance = (UploadDatabase) dbBuilder.build();
    }
}
