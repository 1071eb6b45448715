/*
 * Opens the WebHistoryDatabase once, on first use of this class, in the file webhistory-db. It
 * applies the 1-to-2 migration, and when no migration path exists it recreates the tables, which
 * loses their rows.
 */
package app.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.WebHistoryDatabase;

public abstract class WebHistoryDatabaseHolder
{
   public static volatile WebHistoryDatabase database;

    static {
        final RoomDatabase.Builder builder = Room.databaseBuilder(App.instance, WebHistoryDatabase.class, "webhistory-db");
        builder.addMigrations(WebHistoryDatabase.MIGRATION_1_2);
        builder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        builder.fallbackToDestructiveMigration();
        database = (WebHistoryDatabase) builder.build();
    }
}
