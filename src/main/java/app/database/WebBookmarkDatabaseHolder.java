package app.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.WebBookmarkDatabase;

/**
 * Holds the one bookmark database ("webbookmark-db"), built when this class first loads. The
 * BookmarkCallback seeds the default bookmarks when the file is first created.
 */
public abstract class WebBookmarkDatabaseHolder {

    public static volatile WebBookmarkDatabase INSTANCE;

    static {
        final RoomDatabase.Builder builder = Room.databaseBuilder(App.instance, WebBookmarkDatabase.class, "webbookmark-db");
        builder.addMigrations(WebBookmarkDatabase.MIGRATION_1_2);
        builder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC);
        builder.fallbackToDestructiveMigration();
        builder.addCallback(new BookmarkCallback());
        INSTANCE = (WebBookmarkDatabase) builder.build();
    }
}
