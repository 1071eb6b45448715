package repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.database.UploadDatabaseHolder;
import app.model.CloudTransfer;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

/**
 * The download engine's access to the `upload` table (upload-db): the rows of Drive uploads,
 * kept up to date while they run, removed when cancelled, read back after a restart. Writes go
 * through Room's transaction, so the upload lists refresh.
 */
public class TransferRepository {

    public final AppExecutors executors = ExecutorsHolder.executors;

    /** Inserts or replaces the row (on the disk executor). */
    public void save(CloudTransfer row) {
        executors.diskIO.execute(() -> write(row));
    }

    /** Inserts or replaces the row on the calling thread. */
    public void write(CloudTransfer row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.uid);
        values.put("file_type", row.fileType);
        values.put("file_date", row.fileDate);
        values.put("file_name", row.fileName);
        values.put("file_url", row.fileUrl);
        values.put("file_path", row.filePath);
        values.put("file_mime_type", row.fileMimeType);
        values.put("file_parent", row.fileParent);
        values.put("file_progress", row.fileProgress);
        values.put("file_size", row.fileSize);
        values.put("file_paused", row.filePaused ? 1 : 0);
        values.put("file_error_message", row.fileErrorMessage);
        values.put("file_status", row.fileStatus);
        RoomDatabase database = UploadDatabaseHolder.instance;
        database.runInTransaction(() -> database.getOpenHelper().getWritableDatabase()
                .insert("upload", SQLiteDatabase.CONFLICT_REPLACE, values));
    }

    /** Removes the row with this id (on the calling thread). */
    public void delete(int id) {
        RoomDatabase database = UploadDatabaseHolder.instance;
        database.runInTransaction(() -> database.getOpenHelper().getWritableDatabase()
                .delete("upload", "uid = ?", new Object[]{id}));
    }

    /** Uploads that did not end (running 0 or queued 2) and are not paused, oldest first. */
    public List<CloudTransfer> getUnfinished() {
        List<CloudTransfer> rows = new ArrayList<>();
        SupportSQLiteDatabase db = UploadDatabaseHolder.instance.getOpenHelper().getReadableDatabase();
        try (Cursor cursor = db.query("SELECT * FROM upload WHERE file_status IN (0, 2) AND file_paused = ? ORDER BY file_date ASC",
                new Object[]{0})) {
            while (cursor.moveToNext()) {
                CloudTransfer row = new CloudTransfer();
                row.uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
                row.fileType = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
                row.fileDate = cursor.getLong(cursor.getColumnIndexOrThrow("file_date"));
                row.fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                row.fileUrl = cursor.getString(cursor.getColumnIndexOrThrow("file_url"));
                row.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                row.fileMimeType = cursor.getString(cursor.getColumnIndexOrThrow("file_mime_type"));
                row.fileParent = cursor.getString(cursor.getColumnIndexOrThrow("file_parent"));
                row.fileProgress = cursor.getInt(cursor.getColumnIndexOrThrow("file_progress"));
                row.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                row.filePaused = cursor.getInt(cursor.getColumnIndexOrThrow("file_paused")) != 0;
                row.fileErrorMessage = cursor.getInt(cursor.getColumnIndexOrThrow("file_error_message"));
                row.fileStatus = cursor.getInt(cursor.getColumnIndexOrThrow("file_status"));
                rows.add(row);
            }
        }
        return rows;
    }
}
