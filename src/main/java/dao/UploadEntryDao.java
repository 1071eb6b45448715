package dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;

import com.belvetia.firedown.database.UploadDatabase;

import app.database.DeleteAdapter;
import app.database.InsertAdapter;
import app.database.UploadDao;
import app.model.CloudTransfer;

/**
 * The upload table's DAO (upload-db), written as Room's generated DAO would be. It is built by
 * UploadDatabase_Impl as app.database.Request; the code names it also as app.database.
 * CloudTransferDao and dao.UploadEntryDao, which is why the parts live in this base class.
 * Reads (all rows, pending rows) are run by app.database.repository.UploadDao and app.tasks.
 * DataTask kind 6 on `database`.
 */
public class UploadEntryDao {

    public final UploadDatabase database;
    /** The same database, under the name some callers use. */
    public final UploadDatabase db;
    /** INSERT OR REPLACE of a CloudTransfer. */
    public final InsertAdapter itemDao;
    /** DELETE by uid of a CloudTransfer. */
    public final DeleteAdapter deleteAdapter;
    /** DELETE one row by a bound uid. */
    public final UploadDao deleteStatement;
    /** DELETE the finished rows (file_status = 1). */
    public final UploadDao clearFinishedStatement;
    /** DELETE every row. */
    public final UploadDao clearStatement;

    public UploadEntryDao(UploadDatabase database) {
        this.database = database;
        this.db = database;
        this.itemDao = new InsertAdapter(this, database, 3);
        this.deleteAdapter = new DeleteAdapter(this, database, 3);
        this.deleteStatement = new UploadDao(database, 0);
        this.clearFinishedStatement = new UploadDao(database, 1);
        this.clearStatement = new UploadDao(database, 2);
    }

    /** Inserts or replaces one upload in a transaction. Not on the main thread. */
    public void insert(CloudTransfer transfer) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            itemDao.insert(transfer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes one upload (by its uid) in a transaction. Not on the main thread. */
    public void delete(CloudTransfer transfer) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) deleteAdapter).handle(transfer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteItem(CloudTransfer transfer) {
        delete(transfer);
    }

    /** Runs one of the delete statements (by uid when uid is given) in a transaction. */
    public int execute(SharedSQLiteStatement statement, Integer uid) {
        database.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteStatement compiled = statement.acquire();
        if (uid != null) {
            compiled.bindLong(1, uid);
        }
        database.beginTransaction();
        try {
            int count = compiled.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            statement.release(compiled);
        }
    }
}
