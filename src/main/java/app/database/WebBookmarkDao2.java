package app.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.e0_2;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.belvetia.firedown.database.WebBookmarkDatabase;

import app.model.BookmarkEntry;
import app.viewmodel2.ItemListBuilder;
import database.BookmarkListQuery;

/**
 * Two classes R8 merged under one name, as the tree uses it: (1) the webbookmark table's DAO, as
 * WebBookmarkDatabase_Impl builds it (database, insert/delete adapters, delete statements and the
 * LiveData queries); (2) the home screen's observer of the bookmark source (HomeViewModel), which
 * rebuilds the home list with the new bookmarks in the second slot.
 */
public final class WebBookmarkDao2 implements e0_2 {

    // DAO form
    public Object database;
    /** The database again, under the name some callers use. */
    public Object db;
    public Object insertionAdapter;
    public Object deleteAdapter;
    /** DELETE one row by a bound uid. */
    public Object deleteStatement;
    /** DELETE every row. */
    public Object clearStatement;

    // observer form
    public Object sourceA;
    public Object sourceB;
    public Object sourceC;
    public Object result;
    public Object combiner;

    public WebBookmarkDao2(WebBookmarkDatabase database) {
        this.database = database;
        this.db = database;
        this.insertionAdapter = new InsertAdapter(this, database, 4);
        this.deleteAdapter = new DeleteAdapter(this, database, 4);
        this.deleteStatement = new WebBookmarkDao(database, 0);
        this.clearStatement = new WebBookmarkDao(database, 1);
    }

    /** Observer form: history, popular and onboarding sources, the merged list and its builder. */
    public WebBookmarkDao2(final LiveData sourceA, final LiveData sourceB, final LiveData sourceC, final b0_2 result, final ItemListBuilder combiner) {
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.sourceC = sourceC;
        this.result = result;
        this.combiner = combiner;
    }

    /** The changed bookmarks take the second slot; history, popular and onboarding their own. */
    @Override
    public final void q(final Object x) {
        ((b0_2) result).k(ItemListBuilder.buildItemList(
                ((LiveData) sourceA).getValue(),
                x,
                ((LiveData) sourceB).getValue(),
                ((LiveData) sourceC).getValue()));
    }

    /** Inserts or replaces one bookmark in a transaction. Not on the main thread. */
    public final void insert(final BookmarkEntry entry) {
        ((RoomDatabase) database).assertNotMainThread();
        ((RoomDatabase) database).beginTransaction();
        try {
            ((EntityInsertionAdapter) insertionAdapter).insert(entry);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }

    /** Deletes one bookmark (by its id) in a transaction. Not on the main thread. */
    public final void delete(final BookmarkEntry entry) {
        ((RoomDatabase) database).assertNotMainThread();
        ((RoomDatabase) database).beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) deleteAdapter).handle(entry);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }

    /** The bookmarks, newest first, at most limit of them (all for a negative limit). */
    public final LiveData getBookmarks(final int limit) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webbookmark ORDER BY file_date DESC LIMIT ?", 1);
        query.bindLong(1, limit);
        return ((RoomDatabase) database).getInvalidationTracker().createLiveData(new String[]{"webbookmark"}, new BookmarkListQuery(this, query, 0));
    }

    public final LiveData getAll(final int limit) {
        return getBookmarks(limit);
    }

    public final LiveData loadLatest(final int limit) {
        return getBookmarks(limit);
    }

    /** The bookmarks whose url contains text. */
    public final LiveData search(final String text) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webbookmark WHERE file_url LIKE ?", 1);
        query.bindString(1, "%" + text + "%");
        return ((RoomDatabase) database).getInvalidationTracker().createLiveData(new String[]{"webbookmark"}, new BookmarkListQuery(this, query, 1));
    }
}
