/*
 * Each instance captures a target object, an id and a kind, and run dispatches on the kind. Kind 2
 * reads a download row, deletes it by id, then drops the row's image from the image cache and from
 * disk and deletes its file or folder. Kind 4 reads an upload row and deletes it through the
 * upload DAO when it is found. Kind 5 deletes a bookmark, and every other kind deletes a history
 * entry, both by id through a shared delete statement.
 */
package app.color;

import android.database.Cursor;
import android.view.View;

import com.belvetia.firedown.database.UploadDatabase;
import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;

import app.bootstrap.AppBootstrap;
import app.database.Request;
import app.database.WebBookmarkDao2;
import app.database.WebHistoryDao;
import app.database.repository.BookmarkRepository;
import app.database.repository.DownloadDao;
import app.database.repository.HistoryRepository;
import app.database.repository.UploadDao;
import app.dbutil.CursorUtils;
import app.image.ImageConstants;
import app.image.ImageLoaderProvider;
import app.model.CloudTransfer;
import model.DownloadItem2;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import java.io.File;

/**
 * Runs one deferred action. kind decides what target is cast to, and uid is the single argument.
 * Kind 3 updates a list row. The other kinds hit the database and assert that they are
 * off the main thread.
 */
public final class DatabaseTaskRunnable implements Runnable {
    public final Object target;
    public final int uid;
    /**
     * Values 2 to 5 select a branch in run; any other value takes the history delete in the
     * default branch, so target must then be a HistoryRepository or the cast throws
     * ClassCastException.
     */
    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 2:
                {
                    // The download row is loaded before it is deleted because the image and file
                    // paths it holds are still needed after the row is gone.
                    DownloadDao repository = (DownloadDao) target;
                    int id = uid;
                    app.database.DownloadDao dao = repository.database.downloadDao();
                    // The query matches uid with LIKE against a bound integer and keeps at most
                    // one row.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE uid LIKE ? LIMIT 1", 1);
                    // The id widened to long is also bound to the delete statement further down.
                    long uidValue = id;
                    query.bindLong(1, uidValue);
                    RoomDatabase database = (RoomDatabase) dao.database;
                    database.assertNotMainThread();
                    Cursor cursor = DBUtil.query(database, query, false, null);
                    DownloadItem2 item;
                    try {
                        // Column positions are looked up by name once, before the row is read.
                        int uidIndex = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
                        int fileHeaders = CursorUtils.getColumnIndexOrThrow(cursor, "file_headers");
                        int fileType = CursorUtils.getColumnIndexOrThrow(cursor, "file_type");
                        int fileUrl = CursorUtils.getColumnIndexOrThrow(cursor, "file_url");
                        int fileName = CursorUtils.getColumnIndexOrThrow(cursor, "file_name");
                        int fileImg = CursorUtils.getColumnIndexOrThrow(cursor, "file_img");
                        int fileDesc = CursorUtils.getColumnIndexOrThrow(cursor, "file_desc");
                        int filePath = CursorUtils.getColumnIndexOrThrow(cursor, "file_path");
                        int fileStoragePath = CursorUtils.getColumnIndexOrThrow(cursor, "file_storage_path");
                        int fileMimeType = CursorUtils.getColumnIndexOrThrow(cursor, "file_mime_type");
                        int fileOriginUrl = CursorUtils.getColumnIndexOrThrow(cursor, "file_origin_url");
                        int fileRefererUrl = CursorUtils.getColumnIndexOrThrow(cursor, "file_referer_url");
                        int fileProgress = CursorUtils.getColumnIndexOrThrow(cursor, "file_progress");
                        int fileDate = CursorUtils.getColumnIndexOrThrow(cursor, "file_date");
                        int fileSize = CursorUtils.getColumnIndexOrThrow(cursor, "file_size");
                        int fileLive = CursorUtils.getColumnIndexOrThrow(cursor, "file_live");
                        int filePaused = CursorUtils.getColumnIndexOrThrow(cursor, "file_paused");
                        int fileErrorMessage = CursorUtils.getColumnIndexOrThrow(cursor, "file_error_message");
                        int fileStatus = CursorUtils.getColumnIndexOrThrow(cursor, "file_status");
                        int fileFiltered = CursorUtils.getColumnIndexOrThrow(cursor, "file_filtered");
                        // When no row matches, item stays null; the delete below still runs, but
                        // no files are removed.
                        if (cursor.moveToFirst()) {
                            item = new DownloadItem2();
                            item.uid = cursor.getInt(uidIndex);
                            // Text columns are checked with isNull so that SQL NULL stays null;
                            // integer columns used as flags become true for any non-zero value.
                            item.fileHeaders = cursor.isNull(fileHeaders) ? null : cursor.getString(fileHeaders);
                            item.fileType = cursor.getInt(fileType);
                            item.fileUrl = cursor.isNull(fileUrl) ? null : cursor.getString(fileUrl);
                            item.fileName = cursor.isNull(fileName) ? null : cursor.getString(fileName);
                            item.fileImg = cursor.isNull(fileImg) ? null : cursor.getString(fileImg);
                            item.fileDesc = cursor.isNull(fileDesc) ? null : cursor.getString(fileDesc);
                            item.filePath = cursor.isNull(filePath) ? null : cursor.getString(filePath);
                            item.fileStoragePath = cursor.isNull(fileStoragePath) ? null : cursor.getString(fileStoragePath);
                            item.fileMimeType = cursor.isNull(fileMimeType) ? null : cursor.getString(fileMimeType);
                            item.fileOriginUrl = cursor.isNull(fileOriginUrl) ? null : cursor.getString(fileOriginUrl);
                            item.fileRefererUrl = cursor.isNull(fileRefererUrl) ? null : cursor.getString(fileRefererUrl);
                            item.fileProgress = cursor.getInt(fileProgress);
                            // Dates and sizes are read as long so that large values are not
                            // truncated to int.
                            item.fileDate = cursor.getLong(fileDate);
                            item.fileSize = cursor.getLong(fileSize);
                            item.fileLive = cursor.getInt(fileLive) != 0;
                            item.filePaused = cursor.getInt(filePaused) != 0;
                            // The error message column holds an integer code and is read with
                            // getInt, not as text.
                            item.fileErrorMessage = cursor.getInt(fileErrorMessage);
                            item.fileStatus = cursor.getInt(fileStatus);
                            item.fileFiltered = cursor.getInt(fileFiltered) != 0;
                        } else {
                            item = null;
                        }
                    } finally {
                        // The cursor is closed and the query returned to Room's pool even when
                        // reading a column throws.
                        cursor.close();
                        query.release();
                    }
                    // The delete runs in its own transaction on a pooled statement. If
                    // executeUpdateDelete throws, setTransactionSuccessful is skipped,
                    // endTransaction rolls the transaction back, and the statement still goes back
                    // to the pool.
                    app.database.DownloadDao deleteDao = repository.database.downloadDao();
                    RoomDatabase deleteDatabase = (RoomDatabase) deleteDao.database;
                    deleteDatabase.assertNotMainThread();
                    SharedSQLiteStatement pool = (SharedSQLiteStatement) deleteDao.deleteStatement;
                    SupportSQLiteStatement statement = pool.acquire();
                    statement.bindLong(1, uidValue);
                    deleteDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        deleteDatabase.setTransactionSuccessful();
                    } finally {
                        deleteDatabase.endTransaction();
                        pool.release(statement);
                    }
                    // File cleanup starts only after the row delete has committed, and it uses the
                    // values read earlier.
                    if (item != null) {
                        String imagePath = item.fileImg;
                        if (imagePath != null) {
                            File file = new File(imagePath);
                            // The image is evicted from the loader's cache under its path and
                            // derived key before the file itself is deleted; if the file is
                            // already gone, the delete is skipped.
                            String key = ImageConstants.keyFor(imagePath);
                            ImageLoaderProvider.instance.evict(imagePath, key);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        String path = item.filePath;
                        if (path != null) {
                            File file2 = new File(path);
                            // A directory is emptied recursively first because File.delete removes
                            // only empty directories; the path itself is then deleted, whether it
                            // was a file or a folder.
                            if (file2.isDirectory()) {
                                AppBootstrap.deleteRecursively(file2);
                            }
                            boolean z = file2.delete();
                            if (!z) {
                                file2.getAbsolutePath();
                            }
                        }
                    }
                    return;
                }
            // Touches no database and makes no thread check; it only passes the id to the
            // adapter's updateItem.
            case 3:
                ((DownloadFragmentPhone) target).downloadAdapter.updateItem(uid);
                return;
            case 4:
                {
                    // Unlike kind 2, the upload is removed through the DAO's entity delete and
                    // only when the row was found, and no files are touched.
                    UploadDatabase uploadDatabase = ((UploadDao) target).uploadDatabase;
                    Request uploadRepository = uploadDatabase.uploadDao();
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload WHERE uid LIKE ? LIMIT 1", 1);
                    query.bindLong(1, uid);
                    ((RoomDatabase) uploadRepository.database).assertNotMainThread();
                    // Room's main-thread check runs before the query is sent, so a call from the
                    // main thread fails before any read.
                    Cursor cursor = DBUtil.query((RoomDatabase) uploadRepository.database, query, false, null);
                    CloudTransfer transfer;
                    try {
                        int uidIndex = CursorUtils.getColumnIndexOrThrow(cursor, "uid");
                        int fileType = CursorUtils.getColumnIndexOrThrow(cursor, "file_type");
                        int fileDate = CursorUtils.getColumnIndexOrThrow(cursor, "file_date");
                        int fileName = CursorUtils.getColumnIndexOrThrow(cursor, "file_name");
                        int fileUrl = CursorUtils.getColumnIndexOrThrow(cursor, "file_url");
                        int filePath = CursorUtils.getColumnIndexOrThrow(cursor, "file_path");
                        int fileMimeType = CursorUtils.getColumnIndexOrThrow(cursor, "file_mime_type");
                        int fileParent = CursorUtils.getColumnIndexOrThrow(cursor, "file_parent");
                        int fileProgress = CursorUtils.getColumnIndexOrThrow(cursor, "file_progress");
                        int fileSize = CursorUtils.getColumnIndexOrThrow(cursor, "file_size");
                        int filePaused = CursorUtils.getColumnIndexOrThrow(cursor, "file_paused");
                        int fileErrorMessage = CursorUtils.getColumnIndexOrThrow(cursor, "file_error_message");
                        int fileStatus = CursorUtils.getColumnIndexOrThrow(cursor, "file_status");
                        // When no row matches, transfer stays null and the branch returns without
                        // deleting anything.
                        if (cursor.moveToFirst()) {
                            transfer = new CloudTransfer();
                            transfer.uid = cursor.getInt(uidIndex);
                            transfer.fileType = cursor.getInt(fileType);
                            transfer.fileDate = cursor.getLong(fileDate);
                            // As in the download branch, nullable text columns keep SQL NULL as
                            // null.
                            transfer.fileName = cursor.isNull(fileName) ? null : cursor.getString(fileName);
                            transfer.fileUrl = cursor.isNull(fileUrl) ? null : cursor.getString(fileUrl);
                            transfer.filePath = cursor.isNull(filePath) ? null : cursor.getString(filePath);
                            transfer.fileMimeType = cursor.isNull(fileMimeType) ? null : cursor.getString(fileMimeType);
                            transfer.fileParent = cursor.isNull(fileParent) ? null : cursor.getString(fileParent);
                            transfer.fileProgress = cursor.getInt(fileProgress);
                            transfer.fileSize = cursor.getLong(fileSize);
                            transfer.filePaused = cursor.getInt(filePaused) != 0;
                            transfer.fileErrorMessage = cursor.getInt(fileErrorMessage);
                            transfer.fileStatus = cursor.getInt(fileStatus);
                        } else {
                            transfer = null;
                        }
                    } finally {
                        // The cursor and query are released whether or not reading the row
                        // succeeded.
                        cursor.close();
                        query.release();
                    }
                    if (transfer != null) {
                        uploadDatabase.uploadDao().delete(transfer);
                    }
                    return;
                }
            case 5:
                {
                    // Binds the id to the bookmark DAO's shared delete statement and runs it in a
                    // transaction; an id with no matching row deletes nothing and raises no error.
                    WebBookmarkDao2 webBookmarkDao2 = ((BookmarkRepository) target).database.webBookmarkDao();
                    ((RoomDatabase) webBookmarkDao2.database).assertNotMainThread();
                    SupportSQLiteStatement statement = ((SharedSQLiteStatement) webBookmarkDao2.deleteStatement).acquire();
                    statement.bindLong(1, uid);
                    ((RoomDatabase) webBookmarkDao2.database).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((RoomDatabase) webBookmarkDao2.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) webBookmarkDao2.database).endTransaction();
                        ((SharedSQLiteStatement) webBookmarkDao2.deleteStatement).release(statement);
                    }
                    return;
                }
            default:
                {
                    // Same pattern as kind 5, applied to the history DAO's delete statement.
                    // endTransaction in finally rolls back when the delete throws, and the
                    // statement is released either way.
                    WebHistoryDao webHistoryDao = ((HistoryRepository) target).database.webHistoryDao();
                    ((RoomDatabase) webHistoryDao.database).assertNotMainThread();
                    SupportSQLiteStatement statement = ((SharedSQLiteStatement) webHistoryDao.deleteStatement).acquire();
                    statement.bindLong(1, uid);
                    ((RoomDatabase) webHistoryDao.database).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((RoomDatabase) webHistoryDao.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) webHistoryDao.database).endTransaction();
                        ((SharedSQLiteStatement) webHistoryDao.deleteStatement).release(statement);
                    }
                    return;
                }
        }
    }

    /**
     * The arguments come in the order target, id, kind; run switches on kind and casts target to
     * the class that kind expects.
     */
    public DatabaseTaskRunnable(Object target, int uid, int kind) {
        this.kind = kind;
        this.target = target;
        this.uid = uid;
    }
}
