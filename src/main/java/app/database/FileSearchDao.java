package app.database;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvetia.firedown.database.WebSearchDatabase;

import app.tasks.DataTask;
import entity.FileSearchEntity;

/**
 * The websearch table's DAO (websearch-db), as WebSearchDatabase_Impl builds it: insert, delete,
 * update, the two delete statements and the live list of saved search terms (app.tasks.DataTask
 * kind 7 maps the rows).
 */
public final class FileSearchDao {

    public final WebSearchDatabase database;
    /** The database again, under the name some callers use. */
    public final WebSearchDatabase db;
    public final InsertAdapter insertAdapter;
    public final WebSearchWriteAdapter deleteAdapter;
    public final WebSearchWriteAdapter updateAdapter;
    /** DELETE one row by a bound uid. */
    public final WebSearchDao deleteStatement;
    /** DELETE every row. */
    public final WebSearchDao clearStatement;

    public FileSearchDao(WebSearchDatabase database) {
        this.database = database;
        this.db = database;
        this.insertAdapter = new InsertAdapter(this, database, 6);
        this.deleteAdapter = new WebSearchWriteAdapter(database, 0);
        this.updateAdapter = new WebSearchWriteAdapter(database, 1);
        this.deleteStatement = new WebSearchDao(database, 0);
        this.clearStatement = new WebSearchDao(database, 1);
    }

    /** Inserts or replaces a search term in a transaction. Not on the main thread. */
    public void insert(FileSearchEntity entity) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            ((EntityInsertionAdapter) insertAdapter).insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insertFileSearch(FileSearchEntity entity) {
        insert(entity);
    }

    public void delete(FileSearchEntity entity) {
        write(deleteAdapter, entity);
    }

    public void update(FileSearchEntity entity) {
        write(updateAdapter, entity);
    }

    private void write(EntityDeletionOrUpdateAdapter adapter, FileSearchEntity entity) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            adapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes every saved search term. Not on the main thread. */
    public void deleteAll() {
        database.assertNotMainThread();
        final SupportSQLiteStatement statement = ((SharedSQLiteStatement) clearStatement).acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(statement);
        }
    }

    /** The latest limit search terms, newest first. */
    public LiveData getLatest(int limit) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM websearch ORDER BY file_date DESC LIMIT ?", 1);
        query.bindLong(1, limit);
        return database.getInvalidationTracker().createLiveData(new String[]{"websearch"}, new DataTask(this, 7, query));
    }
}
