/*
 * Room creation callback that queues a SeedTask of kind 2 on the shared background executor when
 * the database is first created. readBookmarkJson returns the bundled db/bookmark.json asset as
 * text.
 */
package app.database;

import com.belvetia.firedown.App;

import java.io.IOException;
import java.io.InputStream;

import app.ui.ExecutorsHolder;
import executors.ExecutorSettings;
import seed.SeedTask;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.RoomDatabase;

public final class BookmarkCallback extends RoomDatabase.Callback {

    public static final int VERSION;

    static {
        VERSION = 0;
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes the bytes with the
     * platform default charset.
     */
    public static String readBookmarkJson() throws IOException {
        final InputStream raw = App.instance.getAssets().open("db/bookmark.json");
        final byte[] bytes = new byte[raw.available()];
        raw.read(bytes);
        raw.close();
        return new String(bytes);
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        int poolSize = ExecutorSettings.poolSize;
        ExecutorsHolder.executors.backgroundExecutor.execute(new SeedTask(2));
    }
}
