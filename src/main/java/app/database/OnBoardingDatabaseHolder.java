/*
 * Builds the single onboarding-db instance on first class load and attaches OnBoardingCallback, so
 * the first creation of the file queues the seed task. A version change drops and recreates the
 * database.
 */
package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.OnBoardingDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class OnBoardingDatabaseHolder {

    public static volatile OnBoardingDatabase instance;

    static {
        final RoomDatabase.Builder dbBuilder = Room.databaseBuilder(App.instance, OnBoardingDatabase.class, "onboarding-db");
        dbBuilder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        dbBuilder.fallbackToDestructiveMigration();
        OnBoardingCallback callback = new OnBoardingCallback();
        dbBuilder.addCallback(callback);
        instance = (OnBoardingDatabase) dbBuilder.build();
    }
}
