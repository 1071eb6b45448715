package app.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ui.ExecutorsHolder;

/**
 * The seven databases on a new install. The class runs in a sandbox of its own (its
 * instrumentedPackages differ from the other tests'), so the holders build and create every
 * database here for the first time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "seed")
public class DatabasesTest {

    private static RoomDatabase[] databases() {
        return new RoomDatabase[]{DownloadDatabaseHolder.instance, UploadDatabaseHolder.instance,
                WebHistoryDatabaseHolder.database, WebBookmarkDatabaseHolder.INSTANCE,
                WebSearchDatabaseHolder.instance, HomePopularDatabaseHolder.instance,
                OnBoardingDatabaseHolder.instance};
    }

    private static String identity(SupportSQLiteDatabase db) {
        try (Cursor c = db.query("SELECT identity_hash FROM room_master_table")) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void sevenDatabasesCreateOpenAndValidateTheirSchema() throws Exception {
        List<String> before = new ArrayList<>();
        for (RoomDatabase database : databases()) {
            // Creating the file runs createAllTables; opening it checks the stored identity hash.
            before.add(identity(database.getOpenHelper().getWritableDatabase()));
        }
        Db.drain(ExecutorsHolder.executors.backgroundExecutor);
        int i = 0;
        for (RoomDatabase database : databases()) {
            // Without a master table Room validates every table against the schema's TableInfo on
            // the next open, and throws on any difference.
            database.getOpenHelper().getWritableDatabase().execSQL("DROP TABLE room_master_table");
            database.close();
            assertEquals(before.get(i++), identity(database.getOpenHelper().getWritableDatabase()));
        }
    }

    @Test
    public void firstCreationSeedsBookmarksAndOnboardingCards() throws Exception {
        WebBookmarkDatabaseHolder.INSTANCE.getOpenHelper().getWritableDatabase();
        OnBoardingDatabaseHolder.instance.getOpenHelper().getWritableDatabase();
        Db.drain(ExecutorsHolder.executors.backgroundExecutor);
        try (Cursor c = WebBookmarkDatabaseHolder.INSTANCE.query("SELECT file_url FROM webbookmark ORDER BY file_date DESC", null)) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals("https://www.google.com/", c.getString(0));
        }
        try (Cursor c = OnBoardingDatabaseHolder.instance.query("SELECT uid FROM onboarding WHERE file_seen = 0", null)) {
            assertEquals(3, c.getCount());
        }
    }
}
