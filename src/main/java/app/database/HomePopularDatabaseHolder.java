/*
 * Builds the single home-popular-db Room instance on first class load. No migrations are added, so
 * a version change drops and recreates the database and the cached rows are lost.
 */
package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.HomePopularDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class HomePopularDatabaseHolder {

    public static volatile HomePopularDatabase instance;

    static {
        final RoomDatabase.Builder dbBuilder = Room.databaseBuilder(App.instance, HomePopularDatabase.class, "home-popular-db");
        dbBuilder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        dbBuilder.fallbackToDestructiveMigration();
        instance = (HomePopularDatabase) dbBuilder.build();
    }
}
