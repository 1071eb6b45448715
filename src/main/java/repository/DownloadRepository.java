/*
 * Converts download requests into rows of the `download` table and reads rows back. fromItem
 * copies a request's fields into a DownloadItem2. append and save queue the write on the disk
 * executor, while write, delete, get and getUnfinished run on the calling thread. Writes fill
 * ContentValues by column name and insert with REPLACE inside Room's runInTransaction, so a row
 * with an existing uid is overwritten. Reads run raw SQL through query, which builds one
 * DownloadItem2 per cursor row, and all methods reach the database through
 * DownloadDatabaseHolder.instance.
 */
package repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.DownloadDatabaseHolder;
import app.media2.DownloadItem;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import model.DownloadItem2;

/**
 * The download engine's access to the `download` table (download-db): it stores the rows the
 * running downloads keep up to date, removes them, and reads the unfinished ones back after a
 * restart. Writes go through Room's transaction, so the lists observing the table refresh.
 */
public class DownloadRepository {

    /**
     * Read once from ExecutorsHolder when the repository is built; save depends on its diskIO
     * executor.
     */
    public final AppExecutors executors = ExecutorsHolder.executors;

    /** The stored row for a request as TaskStarter filled it. */
    public static DownloadItem2 fromItem(DownloadItem.Item item) {
        DownloadItem2 row = new DownloadItem2();
        row.uid = item.id;
        row.fileHeaders = item.headers;
        row.fileType = item.typeCode;
        row.fileUrl = item.url;
        row.fileName = item.fileName;
        row.fileImg = item.image;
        // A non-empty title wins, and a null or empty one falls back to the description: title ""
        // with description "Clip" stores "Clip".
        row.fileDesc = item.title != null && !item.title.isEmpty() ? item.title : item.description;
        // item.fileUrl is handled as a local path: it becomes file_path, and its parent directory
        // is the fallback storage path.
        row.filePath = item.fileUrl;
        // With folder null and fileUrl "/sdcard/Download/a.mp4" this gives "/sdcard/Download".
        // With both null it gives null.
        row.fileStoragePath = item.folder != null ? item.folder
                : (item.fileUrl != null ? new File(item.fileUrl).getParent() : null);
        row.fileMimeType = item.mimeType;
        row.fileOriginUrl = item.pageUrl;
        row.fileRefererUrl = item.referer;
        // A negative progress is stored as 0, so -1 becomes 0.
        row.fileProgress = Math.max(0, item.progress);
        row.fileDate = item.timestamp;
        row.fileSize = item.size;
        row.filePaused = item.paused;
        row.fileErrorMessage = item.errorCode;
        row.fileStatus = item.state;
        row.fileFiltered = item.isPrivate;
        return row;
    }

    /** Stores a new request (on the disk executor). */
    public void append(DownloadItem.Item item) {
        save(fromItem(item));
    }

    /** Inserts or replaces the row (on the disk executor). */
    public void save(DownloadItem2 row) {
        // The caller does not wait: the row lands in the table later, on the disk executor's
        // thread.
        executors.diskIO.execute(() -> write(row));
    }

    /** Inserts or replaces the row on the calling thread. */
    public void write(DownloadItem2 row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.uid);
        values.put("file_headers", row.fileHeaders);
        values.put("file_type", row.fileType);
        values.put("file_url", row.fileUrl);
        values.put("file_name", row.fileName);
        values.put("file_img", row.fileImg);
        values.put("file_desc", row.fileDesc);
        values.put("file_path", row.filePath);
        values.put("file_storage_path", row.fileStoragePath);
        values.put("file_mime_type", row.fileMimeType);
        values.put("file_origin_url", row.fileOriginUrl);
        values.put("file_referer_url", row.fileRefererUrl);
        values.put("file_progress", row.fileProgress);
        values.put("file_date", row.fileDate);
        values.put("file_size", row.fileSize);
        // Booleans are stored as 1 or 0, and query reads them back with != 0.
        values.put("file_live", row.fileLive ? 1 : 0);
        values.put("file_paused", row.filePaused ? 1 : 0);
        values.put("file_error_message", row.fileErrorMessage);
        values.put("file_status", row.fileStatus);
        values.put("file_filtered", row.fileFiltered ? 1 : 0);
        RoomDatabase database = DownloadDatabaseHolder.instance;
        // CONFLICT_REPLACE removes any row with the same uid before inserting, so saving again
        // under the same id updates the download instead of failing.
        database.runInTransaction(() -> database.getOpenHelper().getWritableDatabase()
                .insert("download", SQLiteDatabase.CONFLICT_REPLACE, values));
    }

    /** Removes the row with this id (on the calling thread). */
    public void delete(int id) {
        RoomDatabase database = DownloadDatabaseHolder.instance;
        // An id with no row deletes nothing and raises no error.
        database.runInTransaction(() -> database.getOpenHelper().getWritableDatabase()
                .delete("download", "uid = ?", new Object[]{id}));
    }

    /** The row with this id, or null. */
    public DownloadItem2 get(int id) {
        List<DownloadItem2> rows = query("SELECT * FROM download WHERE uid = ?", new Object[]{id});
        // uid is the primary key, so at most one row can match.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Downloads that did not end: running (0) or queued (2), oldest first; paused ones only when
     * includePaused.
     */
    public List<DownloadItem2> getUnfinished(boolean includePaused) {
        // The paused filter binds 0, so when includePaused is false a queued row with file_paused
        // = 1 is left out. When it is true, that row is returned in file_date order with the rest.
        return query(includePaused
                        ? "SELECT * FROM download WHERE file_status IN (0, 2) ORDER BY file_date ASC"
                        : "SELECT * FROM download WHERE file_status IN (0, 2) AND file_paused = ? ORDER BY file_date ASC",
                includePaused ? new Object[0] : new Object[]{0});
    }

    private List<DownloadItem2> query(String sql, Object[] args) {
        List<DownloadItem2> rows = new ArrayList<>();
        // Reads bypass runInTransaction. The try-with-resources closes the cursor even when a
        // column lookup throws.
        SupportSQLiteDatabase db = DownloadDatabaseHolder.instance.getOpenHelper().getReadableDatabase();
        try (Cursor cursor = db.query(sql, args)) {
            while (cursor.moveToNext()) {
                DownloadItem2 row = new DownloadItem2();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the
                // column, so the schema must keep every name read here.
                row.uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
                row.fileHeaders = cursor.getString(cursor.getColumnIndexOrThrow("file_headers"));
                row.fileType = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
                row.fileUrl = cursor.getString(cursor.getColumnIndexOrThrow("file_url"));
                row.fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                row.fileImg = cursor.getString(cursor.getColumnIndexOrThrow("file_img"));
                row.fileDesc = cursor.getString(cursor.getColumnIndexOrThrow("file_desc"));
                row.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                row.fileStoragePath = cursor.getString(cursor.getColumnIndexOrThrow("file_storage_path"));
                row.fileMimeType = cursor.getString(cursor.getColumnIndexOrThrow("file_mime_type"));
                row.fileOriginUrl = cursor.getString(cursor.getColumnIndexOrThrow("file_origin_url"));
                row.fileRefererUrl = cursor.getString(cursor.getColumnIndexOrThrow("file_referer_url"));
                row.fileProgress = cursor.getInt(cursor.getColumnIndexOrThrow("file_progress"));
                row.fileDate = cursor.getLong(cursor.getColumnIndexOrThrow("file_date"));
                row.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                row.fileLive = cursor.getInt(cursor.getColumnIndexOrThrow("file_live")) != 0;
                row.filePaused = cursor.getInt(cursor.getColumnIndexOrThrow("file_paused")) != 0;
                row.fileErrorMessage = cursor.getInt(cursor.getColumnIndexOrThrow("file_error_message"));
                row.fileStatus = cursor.getInt(cursor.getColumnIndexOrThrow("file_status"));
                row.fileFiltered = cursor.getInt(cursor.getColumnIndexOrThrow("file_filtered")) != 0;
                rows.add(row);
            }
        }
        // An empty list, never null, when no row matches.
        return rows;
    }
}
