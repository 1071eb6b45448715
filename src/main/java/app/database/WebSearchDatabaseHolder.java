/*
 * Builds the single websearch-db Room instance on first class load. No migrations are added, so a
 * version change drops and recreates the database, losing rows.
 */
package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.WebSearchDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class WebSearchDatabaseHolder {

    public static volatile WebSearchDatabase instance;

    static {
        final RoomDatabase.Builder dbBuilder = Room.databaseBuilder(App.instance, WebSearchDatabase.class, "websearch-db");
        dbBuilder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        dbBuilder.fallbackToDestructiveMigration();
        instance = (WebSearchDatabase) dbBuilder.build();
    }
}
