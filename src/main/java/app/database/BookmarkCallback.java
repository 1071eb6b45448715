package app.database;

import com.belvetia.firedown.App;

import java.io.IOException;
import java.io.InputStream;

import app.ui.AppExecutors;
import executors.ExecutorSettings;
import seed.SeedTask;
import sqlite.SqlDatabase;
import storage.DatabaseCallback;

public final class BookmarkCallback extends DatabaseCallback {

    public static final int VERSION;

    static {
        // Assigned once in the static block and always 0.
        VERSION = 0;
    }

    public static String readBookmarkJson() throws IOException {
        // The whole asset is read in one call into a buffer sized by available(), then decoded
        // with the platform default charset.
        final InputStream raw = App.context.getAssets().open("db/bookmark.json");
        final byte[] bytes = new byte[raw.available()];
        raw.read(bytes);
        raw.close();
        return new String(bytes);
    }

    @Override
    public final void onCreate(SqlDatabase db) {
        int poolSize = ExecutorSettings.poolSize;
        AppExecutors.instance.background.execute(new SeedTask(2));
    }
}
