/*
 * Reads and writes the stored cloud uploads. The two write methods post work to the shared
 * background executor and return at once, while the two reads query the upload table on the
 * calling thread and turn each row into a CloudTransfer. Both reads follow the same steps: acquire
 * a RoomSQLiteQuery, call b() on the database, open a cursor with DBUtil.query, resolve every
 * column index once, and copy the rows into a list sized from the cursor count. They then close
 * the cursor and release the query in finally.
 */
package app.database.repository;

import android.database.Cursor;

import app.database.CloudTransferDao;
import app.database.UploadDatabaseHolder;
import app.model.CloudTransfer;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import com.belvetia.firedown.database.UploadDatabase;

import java.util.ArrayList;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import l1.x_2;

public final class UploadDao {

    /**
     * Read once from UploadDatabaseHolder.instance in the constructor; a later change to that
     * holder field is not seen here.
     */
    public final UploadDatabase uploadDatabase;

    /**
     * Taken from ExecutorsHolder.executors; only its backgroundExecutor is used, by the two write
     * methods.
     */
    public final AppExecutors dispatcher;

    /** Removes one upload row on the background executor. */
    public final void deleteUploadRecord(CloudTransfer transfer) {
        // DatabaseTask gets mode 0 and this DAO; the write happens only when the executor runs it,
        // so a read straight after this call may still see the row.
        dispatcher.backgroundExecutor.execute(new DatabaseTask(this, transfer, 0));
    }

    /**
     * The upload list's "clear finished uploads" row (TV CloudUploadFragment, status-3 row): removes
     * every finished upload (status 1) on the background executor, through the DAO's statement for
     * it, in a Room transaction so the list's LiveData updates.
     */
    public final void uploadCheck() {
        // Like deleteUploadRecord, this returns before the statement runs, and it hands the DAO's
        // execute the clearFinishedStatement with null as the second argument.
        dispatcher.backgroundExecutor.execute(() -> uploadDatabase.uploadDao()
                .execute(uploadDatabase.uploadDao().clearFinishedStatement, null));
    }

    public UploadDao() {
        uploadDatabase = UploadDatabaseHolder.instance;
        dispatcher = ExecutorsHolder.executors;

    }

    /**
     * Runs synchronously on the calling thread and returns a non-null list, empty when the table
     * has no rows, ordered newest file_date first.
     */
    public final ArrayList<CloudTransfer> getAllUploads() {
        CloudTransferDao dao = uploadDatabase.uploadDao();
        // The 0 is the bound-argument count, since the SQL has no placeholders; the pooled query
        // object is given back by release() in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload ORDER BY file_date DESC", 0);
        ((x_2) dao.database).b();
        // false asks Room not to copy the cursor into memory and null passes no cancellation
        // signal; every read of the cursor sits inside try so it is closed on any failure.
        Cursor cursor = DBUtil.query((x_2) dao.database, query, false, null);
        ArrayList<CloudTransfer> list;
        try {
            // Indexes are looked up once before the loop; a missing or renamed column throws here
            // instead of mapping the wrong data.
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
            int fileDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_date");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_url");
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            int fileMimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_mime_type");
            int fileParentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_parent");
            int fileProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_progress");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            int filePausedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_paused");
            int fileErrorMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_error_message");
            int fileStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_status");
            // getCount() only presizes the list; rows are still added one per moveToNext().
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudTransfer transfer = new CloudTransfer();
                transfer.uid = cursor.getInt(uidIndex);
                transfer.fileType = cursor.getInt(fileTypeIndex);
                transfer.fileDate = cursor.getLong(fileDateIndex);
                // Each text column is checked with isNull first, so a NULL column gives a null
                // field.
                if (cursor.isNull(fileNameIndex)) {
                    transfer.fileName = null;
                } else {
                    transfer.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(fileUrlIndex)) {
                    transfer.fileUrl = null;
                } else {
                    transfer.fileUrl = cursor.getString(fileUrlIndex);
                }
                if (cursor.isNull(filePathIndex)) {
                    transfer.filePath = null;
                } else {
                    transfer.filePath = cursor.getString(filePathIndex);
                }
                if (cursor.isNull(fileMimeTypeIndex)) {
                    transfer.fileMimeType = null;
                } else {
                    transfer.fileMimeType = cursor.getString(fileMimeTypeIndex);
                }
                if (cursor.isNull(fileParentIndex)) {
                    transfer.fileParent = null;
                } else {
                    transfer.fileParent = cursor.getString(fileParentIndex);
                }
                transfer.fileProgress = cursor.getInt(fileProgressIndex);
                transfer.fileSize = cursor.getLong(fileSizeIndex);
                // The column is stored as an integer: 0 gives false and any other value, such as 1
                // or 2, gives true.
                transfer.filePaused = cursor.getInt(filePausedIndex) != 0;
                // file_error_message is read as an int, the same column getPending filters with
                // file_error_message=0.
                transfer.fileErrorMessage = cursor.getInt(fileErrorMessageIndex);
                transfer.fileStatus = cursor.getInt(fileStatusIndex);
                list.add(transfer);
            }
        } finally {
            // Both run even when mapping throws, so no cursor stays open and the query returns to
            // Room's pool.
            cursor.close();
            query.release();
        }
        return list;
    }

    // Uploads with status 0 and no error, newest first.
    public final ArrayList<CloudTransfer> getPending() {
        // Uses the same row mapping as getAllUploads, and only the WHERE clause differs, so a
        // column added to the table must be mapped in both methods.
        CloudTransferDao dao = uploadDatabase.uploadDao();
        // Example: a row with file_status 0 and file_error_message 2 is left out, as is one with
        // file_status 1 and file_error_message 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM upload WHERE file_status=0 AND file_error_message=0 ORDER BY file_date DESC", 0);
        ((x_2) dao.database).b();
        Cursor cursor = DBUtil.query((x_2) dao.database, query, false, null);
        ArrayList<CloudTransfer> list;
        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
            int fileDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_date");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_url");
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            int fileMimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_mime_type");
            int fileParentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_parent");
            int fileProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_progress");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            int filePausedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_paused");
            int fileErrorMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_error_message");
            int fileStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_status");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudTransfer transfer = new CloudTransfer();
                transfer.uid = cursor.getInt(uidIndex);
                transfer.fileType = cursor.getInt(fileTypeIndex);
                transfer.fileDate = cursor.getLong(fileDateIndex);
                if (cursor.isNull(fileNameIndex)) {
                    transfer.fileName = null;
                } else {
                    transfer.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(fileUrlIndex)) {
                    transfer.fileUrl = null;
                } else {
                    transfer.fileUrl = cursor.getString(fileUrlIndex);
                }
                if (cursor.isNull(filePathIndex)) {
                    transfer.filePath = null;
                } else {
                    transfer.filePath = cursor.getString(filePathIndex);
                }
                if (cursor.isNull(fileMimeTypeIndex)) {
                    transfer.fileMimeType = null;
                } else {
                    transfer.fileMimeType = cursor.getString(fileMimeTypeIndex);
                }
                if (cursor.isNull(fileParentIndex)) {
                    transfer.fileParent = null;
                } else {
                    transfer.fileParent = cursor.getString(fileParentIndex);
                }
                transfer.fileProgress = cursor.getInt(fileProgressIndex);
                transfer.fileSize = cursor.getLong(fileSizeIndex);
                transfer.filePaused = cursor.getInt(filePausedIndex) != 0;
                transfer.fileErrorMessage = cursor.getInt(fileErrorMessageIndex);
                transfer.fileStatus = cursor.getInt(fileStatusIndex);
                list.add(transfer);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

}
