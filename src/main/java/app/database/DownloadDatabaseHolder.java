/*
 * Builds the single download-db Room instance on first class load, using App.instance as context.
 * Steps 1→2 and 2→3 use the given migrations; any other version change without a path drops and
 * recreates the database, so its rows are lost.
 */
package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.DownloadDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class DownloadDatabaseHolder {

    public static volatile DownloadDatabase instance;

    static {
        RoomDatabase.Builder dbBuilder = Room.databaseBuilder(App.instance, DownloadDatabase.class, "download-db");
        dbBuilder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        dbBuilder.addMigrations(DownloadDatabase.MIGRATION_1_2);
        dbBuilder.addMigrations(DownloadDatabase.MIGRATION_2_3);
        dbBuilder.fallbackToDestructiveMigration();
        instance = (DownloadDatabase) dbBuilder.build();
    }
}
