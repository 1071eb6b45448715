/*
 * Builds the single upload-db Room instance on first class load. No migrations are added, so any
 * version change drops and recreates the database, losing rows.
 */
package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.UploadDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class UploadDatabaseHolder {

    public static volatile UploadDatabase instance;

    static {
        final RoomDatabase.Builder dbBuilder = Room.databaseBuilder(App.instance, UploadDatabase.class, "upload-db");
        dbBuilder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        dbBuilder.fallbackToDestructiveMigration();
        instance = (UploadDatabase) dbBuilder.build();
    }
}
