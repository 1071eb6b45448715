/*
 * Turns the rows of a held RoomSQLiteQuery into a list of BookmarkEntry objects. Call opens a
 * cursor on the DAO's database, resolves six column indices by name, copies each row and closes
 * the cursor, while finalize releases the query.
 */
package database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.database.WebBookmarkDao2;
import app.model.BookmarkEntry;

/**
 * Callable behind the webbookmark LiveData queries (as Room generates it): runs the held query
 * and maps each row to a BookmarkEntry, in cursor order. The query is released when the task is
 * collected, since Room re-runs the callable on every table change.
 */
public final class BookmarkListQuery implements Callable<ArrayList<BookmarkEntry>> {

    public final WebBookmarkDao2 dao;
    public final RoomSQLiteQuery query;
    public final int mode;

    public BookmarkListQuery(WebBookmarkDao2 dao, RoomSQLiteQuery query, int mode) {
        this.dao = dao;
        this.query = query;
        this.mode = mode;
    }

    @Override
    public ArrayList<BookmarkEntry> call() {
        // The DAO's database is cast to RoomDatabase, and false tells DBUtil not to copy the
        // cursor into memory first.
        final Cursor cursor = DBUtil.query((RoomDatabase) dao.database, query, false, null);
        try {
            // getColumnIndexOrThrow throws when a column is absent, so a query lacking any of
            // these six columns fails before any row is read.
            final int uid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            final int title = CursorUtil.getColumnIndexOrThrow(cursor, "file_title");
            final int url = CursorUtil.getColumnIndexOrThrow(cursor, "file_url");
            final int date = CursorUtil.getColumnIndexOrThrow(cursor, "file_date");
            final int icon = CursorUtil.getColumnIndexOrThrow(cursor, "file_icon");
            final int preview = CursorUtil.getColumnIndexOrThrow(cursor, "file_preview");
            // The list is sized to the row count, and an empty result gives an empty list rather
            // than null.
            final ArrayList<BookmarkEntry> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final BookmarkEntry entry = new BookmarkEntry();
                entry.id = cursor.getInt(uid);
                // Text columns turn SQL NULL into null, while uid and file_date are read without a
                // null check.
                entry.title = cursor.isNull(title) ? null : cursor.getString(title);
                entry.url = cursor.isNull(url) ? null : cursor.getString(url);
                entry.date = cursor.getLong(date);
                entry.iconUrl = cursor.isNull(icon) ? null : cursor.getString(icon);
                entry.preview = cursor.isNull(preview) ? null : cursor.getString(preview);
                list.add(entry);
            }
            return list;
        } finally {
            // Closing in finally frees the cursor even when a column lookup throws.
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
