/*
 * Stores and reads rows of the download table. insert hands each item to a RunnableTask on the
 * shared background executor. getAll and getByStatus run a Room query on the calling thread and
 * copy every row through the private DownloadItem buffer into a DownloadItem2. Both reads use the
 * same column-to-field mapping and both return the newest file_date first. The database and the
 * executors are read from static holders once, in the constructor, so those holders need their
 * values before the first DownloadDao is built.
 */
package app.database.repository;

import android.database.Cursor;

import com.belvetia.firedown.database.DownloadDatabase;

import app.database.DownloadDatabaseHolder;
import model.DownloadItem;
import model.DownloadItem2;
import app.task.RunnableTask;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import java.util.ArrayList;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import l1.x_2;

public final class DownloadDao {

    public final static int NO_FLAGS = 0;
    public final static int VERSION = 0;

    /**
     * Read once when the DAO is built, and both reads go through it. A later change to
     * DownloadDatabaseHolder.instance is not seen by an existing DAO.
     */
    public final DownloadDatabase database = DownloadDatabaseHolder.instance;
    /**
     * Taken from ExecutorsHolder at construction; only insert uses it.
     */
    public final AppExecutors executor;

    public DownloadDao() {
        int flags = AppExecutors.processorCount;
        this.executor = ExecutorsHolder.executors;
    }

    /**
     * Returns before anything is written: the item, this DAO and the code 10 go to a RunnableTask
     * on the background executor. A read made right after insert may not yet see the row, and an
     * exception thrown inside that task does not reach the caller.
     */
    public void insert(final DownloadItem2 item) {
        executor.backgroundExecutor.execute(new RunnableTask(this, 10, item));
    }

    /**
     * Blocks the calling thread until every row has been read. An empty table gives an empty list,
     * not null.
     */
    public ArrayList<DownloadItem2> getAll() {
        app.database.DownloadDao dao = this.database.downloadDao();
        // The query has no placeholders, hence the argument count 0. The query object comes from
        // Room's pool and goes back to it in the finally block. The ORDER BY returns file_date
        // values 100, 300, 200 as 300, 200, 100.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download ORDER BY file_date DESC", 0);
        x_2 roomDatabase = (x_2) dao.database;
        roomDatabase.b();
        // Copying is turned off, so rows are read straight from this open cursor until the finally
        // block closes it.
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        ArrayList<DownloadItem2> list;
        try {
            // Column positions are looked up once, before the loop. Each lookup throws if the
            // result lacks that column, and the finally block still closes the cursor and returns
            // the query in that case.
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int headersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_headers");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_url");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_img");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_desc");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            int storagePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_storage_path");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_mime_type");
            int originUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_origin_url");
            int refererUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_referer_url");
            int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_progress");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_date");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            int liveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_live");
            int pausedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_paused");
            int errorMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_error_message");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_status");
            int filteredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_filtered");
            // Sized to the row count so the list does not grow while rows are added.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.id = cursor.getInt(uidIndex);
                // Text columns are checked for NULL so a missing value stays null in the record;
                // integer columns are read without that check.
                item.headers = cursor.isNull(headersIndex) ? null : cursor.getString(headersIndex);
                item.type = cursor.getInt(typeIndex);
                item.url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                item.name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                item.image = cursor.isNull(imageIndex) ? null : cursor.getString(imageIndex);
                item.description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.storagePath = cursor.isNull(storagePathIndex) ? null : cursor.getString(storagePathIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.originUrl = cursor.isNull(originUrlIndex) ? null : cursor.getString(originUrlIndex);
                item.refererUrl = cursor.isNull(refererUrlIndex) ? null : cursor.getString(refererUrlIndex);
                item.progress = cursor.getInt(progressIndex);
                item.date = cursor.getLong(dateIndex);
                item.size = cursor.getLong(sizeIndex);
                // Flags are stored as integers: 0 becomes false and any other value, such as 1 or
                // 2, becomes true.
                item.live = cursor.getInt(liveIndex) != 0;
                item.paused = cursor.getInt(pausedIndex) != 0;
                item.errorMessage = cursor.getInt(errorMessageIndex);
                item.status = cursor.getInt(statusIndex);
                item.filtered = cursor.getInt(filteredIndex) != 0;
                // Each row gets a fresh buffer and a fresh record, so no objects are shared
                // between list entries.
                list.add(item.toRecord());
            }
        } finally {
            // Runs on success and on any exception, so the cursor is closed and the pooled query
            // is returned on both paths.
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Does the same as getAll but keeps only rows whose file_status equals status. With no match
     * the list is empty, not null, and it also blocks the calling thread.
     */
    public ArrayList<DownloadItem2> getByStatus(int status) {
        app.database.DownloadDao dao = this.database.downloadDao();
        // One placeholder, so the query is acquired with an argument count of 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE file_status=? ORDER BY file_date DESC", 1);
        // Bind the status to the first placeholder.
        query.bindLong(1, status);
        x_2 roomDatabase = (x_2) dao.database;
        roomDatabase.b();
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        ArrayList<DownloadItem2> list;
        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int headersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_headers");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_url");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_img");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_desc");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            int storagePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_storage_path");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_mime_type");
            int originUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_origin_url");
            int refererUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_referer_url");
            int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_progress");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_date");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            int liveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_live");
            int pausedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_paused");
            int errorMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_error_message");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_status");
            int filteredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_filtered");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.id = cursor.getInt(uidIndex);
                item.headers = cursor.isNull(headersIndex) ? null : cursor.getString(headersIndex);
                item.type = cursor.getInt(typeIndex);
                item.url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                item.name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                item.image = cursor.isNull(imageIndex) ? null : cursor.getString(imageIndex);
                item.description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.storagePath = cursor.isNull(storagePathIndex) ? null : cursor.getString(storagePathIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.originUrl = cursor.isNull(originUrlIndex) ? null : cursor.getString(originUrlIndex);
                item.refererUrl = cursor.isNull(refererUrlIndex) ? null : cursor.getString(refererUrlIndex);
                item.progress = cursor.getInt(progressIndex);
                item.date = cursor.getLong(dateIndex);
                item.size = cursor.getLong(sizeIndex);
                item.live = cursor.getInt(liveIndex) != 0;
                item.paused = cursor.getInt(pausedIndex) != 0;
                item.errorMessage = cursor.getInt(errorMessageIndex);
                item.status = cursor.getInt(statusIndex);
                item.filtered = cursor.getInt(filteredIndex) != 0;
                list.add(item.toRecord());
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * The row buffer the two reads fill column by column (named as the column reads use it); each
     * row leaves this class as the stored record, model.DownloadItem2, through toRecord().
     */
    private static final class DownloadItem {
        int id;
        String headers;
        int type;
        String url;
        String name;
        String image;
        String description;
        String path;
        String storagePath;
        String mimeType;
        String originUrl;
        String refererUrl;
        int progress;
        long date;
        long size;
        boolean live;
        boolean paused;
        int errorMessage;
        int status;
        boolean filtered;

        /**
         * Copies each buffered field one to one into a new DownloadItem2 with no conversion; for
         * example, id 7 becomes uid 7 and live true becomes fileLive true.
         */
        DownloadItem2 toRecord() {
            final DownloadItem2 record = new DownloadItem2();
            record.uid = id;
            record.fileHeaders = headers;
            record.fileType = type;
            record.fileUrl = url;
            record.fileName = name;
            record.fileImg = image;
            record.fileDesc = description;
            record.filePath = path;
            record.fileStoragePath = storagePath;
            record.fileMimeType = mimeType;
            record.fileOriginUrl = originUrl;
            record.fileRefererUrl = refererUrl;
            record.fileProgress = progress;
            record.fileDate = date;
            record.fileSize = size;
            record.fileLive = live;
            record.filePaused = paused;
            record.fileErrorMessage = errorMessage;
            record.fileStatus = status;
            record.fileFiltered = filtered;
            return record;
        }
    }
}
