package app.database;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.belvetia.firedown.database.WebHistoryDatabase;



public final class WebHistoryDao {


    public Object insertAdapter;
    public Object clearAdapter;
    public Object database;
    public Object updateAdapter;
    public Object deleteAdapter;

    public WebHistoryDao() {
        super();
    }

    public WebHistoryDao(WebHistoryDatabase database) {
        super();
        this.database = database;
        this.insertAdapter = new InsertAdapter(this, database, 5);
        this.deleteAdapter = new DeleteAdapter(this, database, 5);
        this.clearAdapter = new WebHistoryStatement(database, 0);
        this.updateAdapter = new WebHistoryStatement(database, 1);
        this.db = database;
        this.insertionAdapter = insertAdapter;
        this.deletionAdapter = deleteAdapter;
        this.deleteStatement = clearAdapter;
    }

    // The same parts under the names other callers use: the database, the insert and delete
    // adapters, and the delete-by-uid statement (clearAdapter; updateAdapter clears the table).
    public Object db;
    public Object insertionAdapter;
    public Object deletionAdapter;
    public Object deleteStatement;

    /** The latest limit visits, newest first (all for a negative limit). */
    public LiveData loadLatest(int limit) {
        return queryHistory(limit);
    }

    public LiveData getAll(int limit) {
        return queryHistory(limit);
    }

    public LiveData getHistory(int limit) {
        return queryHistory(limit);
    }

    /** The visits whose url contains text, newest first. */
    public LiveData search(String text) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webhistory WHERE file_url LIKE ? ORDER BY file_date DESC", 1);
        query.bindString(1, "%" + text + "%");
        return ((l1.x_2) this.database).getInvalidationTracker().createLiveData(new String[]{"webhistory"}, new HistoryListQuery(this, query, 1));
    }

    public LiveData queryHistory(int limit) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webhistory ORDER BY file_date DESC LIMIT ?", 1);
        query.bindLong(1, limit);
        return ((l1.x_2) this.database).getInvalidationTracker().createLiveData(new String[]{"webhistory"}, new HistoryListQuery(this, query, 0));
    }
}
