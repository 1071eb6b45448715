/*
 * Runs a prepared web-history query and turns each row into a HistoryEntry, serving as the
 * Callable behind Room's LiveData. WebHistoryDao builds it with mode 0 for the latest-visits query
 * and mode 1 for the url search. Both modes run the same row mapping, because the SQL and its
 * argument were bound before this object was made. Room can call call() again whenever the
 * webhistory table changes, reusing the same bound query. So the query goes back to Room's pool
 * only in finalize, not after each run.
 */
package app.database;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import app.model.HistoryEntry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class HistoryListQuery implements Callable
{

    public final int mode;

    /**
     * Owned by this object: it is read on every call and released once, in finalize.
     */
    public final RoomSQLiteQuery query;
    public final WebHistoryDao dao;

    public HistoryListQuery(WebHistoryDao dao, RoomSQLiteQuery query, int mode) {
        this.mode = mode;
        this.dao = dao;
        this.query = query;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0: {
                return queryEntries();
            }
            default: {
                return queryEntries();
            }
        }
    }

    @Override // java.lang.Object
    public final void finalize() {
        // Releasing returns the query to Room's shared pool. Doing it any earlier would let a
        // later call run a query object that another caller may have rebound.
        switch (this.mode) {
            case 0: {
                this.query.release();
                return;
            }
            default: {
                this.query.release();
                return;
            }
        }
    }

    public final ArrayList queryEntries() {
        switch (this.mode) {
            case 0: {
                // Runs with no cancellation signal. The cursor must be closed, which the finally
                // block below does even when a column lookup throws.
                final Cursor cursor = DBUtil.query((l1.x_2) dao.database, this.query, false, null);
                try {
                    // Columns are found by name, so SELECT * works whatever the table's column
                    // order. A column that is missing throws IllegalArgumentException here, before
                    // any row is read.
                    final int column = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    final int column2 = CursorUtil.getColumnIndexOrThrow(cursor, "file_title");
                    final int column3 = CursorUtil.getColumnIndexOrThrow(cursor, "file_url");
                    final int column4 = CursorUtil.getColumnIndexOrThrow(cursor, "file_date");
                    final int column5 = CursorUtil.getColumnIndexOrThrow(cursor, "file_icon");
                    // The list is presized to the row count, and rows are added in cursor order,
                    // so the file_date DESC ordering of the SQL carries through. For example,
                    // visits dated 300, 200 and 100 come back as a list in that same order.
                    final ArrayList<HistoryEntry> list = new ArrayList<HistoryEntry>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final HistoryEntry entry = new HistoryEntry();
                        entry.id = cursor.getInt(column);
                        // Title, url and icon may hold NULL, so each is checked first and left as
                        // null. The uid and file_date columns are read straight as numbers.
                        if (cursor.isNull(column2)) {
                            entry.title = null;
                        }
                        else {
                            entry.title = cursor.getString(column2);
                        }
                        if (cursor.isNull(column3)) {
                            entry.url = null;
                        }
                        else {
                            entry.url = cursor.getString(column3);
                        }
                        entry.date = cursor.getLong(column4);
                        if (cursor.isNull(column5)) {
                            entry.icon = null;
                        }
                        else {
                            entry.icon = cursor.getString(column5);
                        }
                        list.add(entry);
                    }
                    return list;
                }
                finally {
                    cursor.close();
                }
            }
            default: {
                // Same mapping as mode 0, reached by the url search query.
                final Cursor cursor2 = DBUtil.query((l1.x_2) dao.database, this.query, false, null);
                try {
                    final int column6 = CursorUtil.getColumnIndexOrThrow(cursor2, "uid");
                    final int column7 = CursorUtil.getColumnIndexOrThrow(cursor2, "file_title");
                    final int column8 = CursorUtil.getColumnIndexOrThrow(cursor2, "file_url");
                    final int column9 = CursorUtil.getColumnIndexOrThrow(cursor2, "file_date");
                    final int column10 = CursorUtil.getColumnIndexOrThrow(cursor2, "file_icon");
                    final ArrayList<HistoryEntry> list2 = new ArrayList<HistoryEntry>(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        final HistoryEntry entry2 = new HistoryEntry();
                        entry2.id = cursor2.getInt(column6);
                        if (cursor2.isNull(column7)) {
                            entry2.title = null;
                        }
                        else {
                            entry2.title = cursor2.getString(column7);
                        }
                        if (cursor2.isNull(column8)) {
                            entry2.url = null;
                        }
                        else {
                            entry2.url = cursor2.getString(column8);
                        }
                        entry2.date = cursor2.getLong(column9);
                        if (cursor2.isNull(column10)) {
                            entry2.icon = null;
                        }
                        else {
                            entry2.icon = cursor2.getString(column10);
                        }
                        list2.add(entry2);
                    }
                    return list2;
                }
                finally {
                    cursor2.close();
                }
            }
        }
    }
}
