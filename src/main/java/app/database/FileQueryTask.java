/*
 * Runs one prepared Room query against the owning DAO's database and turns every result row into a
 * DownloadItem2, returning them as an ArrayList. The mode fixed at construction picks a branch in
 * load(). Modes 0 to 2 map rows inline, modes 3 to 6 go to readFilesOne through readFilesFour, and
 * any other value goes to readFilesFive. All eight paths read the same twenty columns in the same
 * way, so every mode gives the same list for the same query. call() exposes load() through
 * Callable, and finalize() hands the shared query back to Room with release(), so the query stays
 * usable only while this task is still reachable.
 */
package app.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import cursors.CursorUtils;
import androidx.room.util.DBUtil;
import model.DownloadItem2;

/**
 * A Callable whose result is the list built by load(). The three final fields are set once in the
 * constructor and only read afterwards. Each call runs the query again on a new cursor and builds
 * a new list, so repeated calls can return different contents if the table changed in between.
 */
public final class FileQueryTask implements Callable {
    /**
     * The prepared statement that every read path passes to DBUtil.query. finalize() releases it
     * back to Room in every mode, so nothing may read it after that. It is shared by reference, so
     * the caller must not release it while this task can still run.
     */
    public final RoomSQLiteQuery query;
    /**
     * Selects the branch in load(), call() and finalize(). Values 0 to 6 have their own cases, and
     * every other int, negative ones included, takes the default branch.
     */
    public final int mode;
    /**
     * Supplies the database through its database field. Each read path casts that field to
     * RoomDatabase because DBUtil.query needs one, so a value of any other type fails there with a
     * ClassCastException.
     */
    public final DownloadDao owner;

    /**
     * The mode 3 path: runs the query once, copies each row into a new DownloadItem2 and closes
     * the cursor before returning. It applies the same mapping as the inline cases in load(), so a
     * change to the columns or fields must be made here and in every other copy as well.
     */
    private ArrayList readFilesOne() {
        // Executes the query with maybeCopy set to false and no cancellation signal, so the
        // returned cursor is the live result and is closed by the finally block below.
        Cursor cursor = DBUtil.query((RoomDatabase) this.owner.database, this.query, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so each row is then
            // read by position. The names must match the columns the query selects.
            int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
            int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
            int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
            int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
            int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
            int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
            int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
            int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
            int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
            int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
            int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
            int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
            int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
            int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
            int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
            int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
            int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
            int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
            int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
            int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
            // The list is presized to the row count, so adding rows never grows it. A query with
            // no rows yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            // A fresh cursor starts before the first row, so the first moveToNext() lands on row
            // one. The loop ends once moveToNext() returns false after the last row.
            while (cursor.moveToNext()) {
                DownloadItem2 downloadItem2 = new DownloadItem2();
                // uid is read as a plain int, with no null check, unlike the text columns below.
                downloadItem2.uid = cursor.getInt(uidColumn);
                boolean isNull = cursor.isNull(headersColumn);
                // str is declared inside the loop, so it is null again for every row. It is used
                // only for the referer, which keeps one row's referer from leaking into the next.
                String str = null;
                // Text columns are checked with isNull first, so an SQL NULL becomes a Java null
                // field instead of relying on what getString returns for NULL.
                if (isNull) {
                    downloadItem2.fileHeaders = null;
                } else {
                    downloadItem2.fileHeaders = cursor.getString(headersColumn);
                }
                // file_type is read as an int with no null check, so a NULL there is read the way
                // getInt reads NULL.
                downloadItem2.fileType = cursor.getInt(typeColumn);
                if (cursor.isNull(urlColumn)) {
                    downloadItem2.fileUrl = null;
                } else {
                    downloadItem2.fileUrl = cursor.getString(urlColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    downloadItem2.fileName = null;
                } else {
                    downloadItem2.fileName = cursor.getString(nameColumn);
                }
                if (cursor.isNull(imgColumn)) {
                    downloadItem2.fileImg = null;
                } else {
                    downloadItem2.fileImg = cursor.getString(imgColumn);
                }
                if (cursor.isNull(descColumn)) {
                    downloadItem2.fileDesc = null;
                } else {
                    downloadItem2.fileDesc = cursor.getString(descColumn);
                }
                if (cursor.isNull(pathColumn)) {
                    downloadItem2.filePath = null;
                } else {
                    downloadItem2.filePath = cursor.getString(pathColumn);
                }
                if (cursor.isNull(storagePathColumn)) {
                    downloadItem2.fileStoragePath = null;
                } else {
                    downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                }
                if (cursor.isNull(mimeTypeColumn)) {
                    downloadItem2.fileMimeType = null;
                } else {
                    downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                }
                if (cursor.isNull(originUrlColumn)) {
                    downloadItem2.fileOriginUrl = null;
                } else {
                    downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                }
                // The referer uses the inverted test. str stays null for a NULL column and takes
                // the string otherwise, which gives the same result as the if/else blocks above.
                if (!cursor.isNull(refererUrlColumn)) {
                    str = cursor.getString(refererUrlColumn);
                }
                downloadItem2.fileRefererUrl = str;
                // Progress, status and the error field are stored as ints straight from the row,
                // with no range check, so whatever integer the table holds is passed on unchanged.
                downloadItem2.fileProgress = cursor.getInt(progressColumn);
                // Date and size are read with getLong. For example, a 5,000,000,000-byte file
                // exceeds the int maximum of 2,147,483,647 and would not fit in getInt.
                downloadItem2.fileDate = cursor.getLong(dateColumn);
                downloadItem2.fileSize = cursor.getLong(sizeColumn);
                // The flag columns hold integers, and any nonzero value counts as true: 1 and 2
                // both give true, and only 0 gives false.
                downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                // file_error_message is read as an int, so the item holds a numeric value, not
                // text.
                downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                downloadItem2.fileStatus = cursor.getInt(statusColumn);
                downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                arrayList.add(downloadItem2);
            }
            // The returned list belongs to the caller. This method keeps no reference to it or to
            // the cursor.
            return arrayList;
        } finally {
            // The finally block closes the cursor on both the normal return and any exception
            // thrown while reading a row, so a failed getter does not leave the cursor open.
            cursor.close();
        }
    }

    /**
     * The mode 4 path. Its steps are the same as readFilesOne: one query, twenty column lookups by
     * name, one DownloadItem2 per row, and the cursor closed in finally.
     */
    private ArrayList readFilesTwo() {
        // Each call opens its own cursor from the shared query, so two calls never share cursor
        // position.
        Cursor cursor = DBUtil.query((RoomDatabase) this.owner.database, this.query, false, null);
        try {
            int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
            int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
            int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
            int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
            int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
            int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
            int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
            int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
            int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
            int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
            int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
            int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
            int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
            int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
            int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
            int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
            int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
            int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
            int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
            int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
            // Capacity equals the number of rows. For a result of 3 rows the list is created with
            // room for 3 and ends with exactly 3 items.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem2 downloadItem2 = new DownloadItem2();
                downloadItem2.uid = cursor.getInt(uidColumn);
                boolean isNull = cursor.isNull(headersColumn);
                // str is reset to null for each row and is read only by the referer assignment
                // further down.
                String str = null;
                if (isNull) {
                    downloadItem2.fileHeaders = null;
                } else {
                    // This branch runs only when the column holds a value, including an empty
                    // string, which is stored as is.
                    downloadItem2.fileHeaders = cursor.getString(headersColumn);
                }
                downloadItem2.fileType = cursor.getInt(typeColumn);
                if (cursor.isNull(urlColumn)) {
                    downloadItem2.fileUrl = null;
                } else {
                    downloadItem2.fileUrl = cursor.getString(urlColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    downloadItem2.fileName = null;
                } else {
                    downloadItem2.fileName = cursor.getString(nameColumn);
                }
                if (cursor.isNull(imgColumn)) {
                    downloadItem2.fileImg = null;
                } else {
                    downloadItem2.fileImg = cursor.getString(imgColumn);
                }
                if (cursor.isNull(descColumn)) {
                    downloadItem2.fileDesc = null;
                } else {
                    downloadItem2.fileDesc = cursor.getString(descColumn);
                }
                if (cursor.isNull(pathColumn)) {
                    downloadItem2.filePath = null;
                } else {
                    downloadItem2.filePath = cursor.getString(pathColumn);
                }
                if (cursor.isNull(storagePathColumn)) {
                    downloadItem2.fileStoragePath = null;
                } else {
                    downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                }
                if (cursor.isNull(mimeTypeColumn)) {
                    downloadItem2.fileMimeType = null;
                } else {
                    downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                }
                if (cursor.isNull(originUrlColumn)) {
                    downloadItem2.fileOriginUrl = null;
                } else {
                    downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                }
                // When file_referer_url is NULL this test fails, str keeps its null from the start
                // of the row, and fileRefererUrl becomes null.
                if (!cursor.isNull(refererUrlColumn)) {
                    str = cursor.getString(refererUrlColumn);
                }
                downloadItem2.fileRefererUrl = str;
                downloadItem2.fileProgress = cursor.getInt(progressColumn);
                downloadItem2.fileDate = cursor.getLong(dateColumn);
                // getLong keeps sizes above the int range intact. A row holding 3,000,000,000
                // gives fileSize 3,000,000,000, not a wrapped negative number.
                downloadItem2.fileSize = cursor.getLong(sizeColumn);
                // A stored 0 gives false, and any other integer gives true.
                downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                downloadItem2.fileStatus = cursor.getInt(statusColumn);
                downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                arrayList.add(downloadItem2);
            }
            return arrayList;
        } finally {
            // The cursor is closed whatever the outcome. The query itself stays unreleased here,
            // because only finalize() releases it.
            cursor.close();
        }
    }

    /**
     * The mode 5 path. It applies the same column-to-field mapping as the other read methods and
     * returns a new list for every call.
     */
    private ArrayList readFilesThree() {
        // The database comes from the owner on every call, so the task always reads the database
        // that owner holds at call time.
        Cursor cursor = DBUtil.query((RoomDatabase) this.owner.database, this.query, false, null);
        try {
            int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
            int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
            int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
            int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
            int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
            int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
            int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
            int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
            int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
            int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
            int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
            int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
            int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
            int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
            int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
            int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
            int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
            int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
            int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
            int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
            // An empty result still builds and returns a list of capacity 0.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem2 downloadItem2 = new DownloadItem2();
                downloadItem2.uid = cursor.getInt(uidColumn);
                boolean isNull = cursor.isNull(headersColumn);
                // The per-row local str starts at null and is overwritten only when the referer
                // column is not NULL.
                String str = null;
                if (isNull) {
                    downloadItem2.fileHeaders = null;
                } else {
                    downloadItem2.fileHeaders = cursor.getString(headersColumn);
                }
                // file_type is an int column read without a null check, like uid and the numeric
                // fields below.
                downloadItem2.fileType = cursor.getInt(typeColumn);
                if (cursor.isNull(urlColumn)) {
                    downloadItem2.fileUrl = null;
                } else {
                    downloadItem2.fileUrl = cursor.getString(urlColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    downloadItem2.fileName = null;
                } else {
                    downloadItem2.fileName = cursor.getString(nameColumn);
                }
                if (cursor.isNull(imgColumn)) {
                    downloadItem2.fileImg = null;
                } else {
                    downloadItem2.fileImg = cursor.getString(imgColumn);
                }
                if (cursor.isNull(descColumn)) {
                    downloadItem2.fileDesc = null;
                } else {
                    downloadItem2.fileDesc = cursor.getString(descColumn);
                }
                if (cursor.isNull(pathColumn)) {
                    downloadItem2.filePath = null;
                } else {
                    downloadItem2.filePath = cursor.getString(pathColumn);
                }
                if (cursor.isNull(storagePathColumn)) {
                    downloadItem2.fileStoragePath = null;
                } else {
                    downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                }
                if (cursor.isNull(mimeTypeColumn)) {
                    downloadItem2.fileMimeType = null;
                } else {
                    downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                }
                if (cursor.isNull(originUrlColumn)) {
                    downloadItem2.fileOriginUrl = null;
                } else {
                    downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                }
                // The inverted isNull test assigns the referer only when a value is present, and
                // leaves str null otherwise.
                if (!cursor.isNull(refererUrlColumn)) {
                    str = cursor.getString(refererUrlColumn);
                }
                downloadItem2.fileRefererUrl = str;
                downloadItem2.fileProgress = cursor.getInt(progressColumn);
                downloadItem2.fileDate = cursor.getLong(dateColumn);
                downloadItem2.fileSize = cursor.getLong(sizeColumn);
                // Booleans are derived by comparing with zero: a stored 1 sets fileLive to true.
                downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                downloadItem2.fileStatus = cursor.getInt(statusColumn);
                downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                arrayList.add(downloadItem2);
            }
            // The list keeps the cursor's row order, which is whatever order the query gives.
            return arrayList;
        } finally {
            // Closing in finally means a failure on the tenth of twenty rows still closes the
            // cursor, and the partial list is discarded with the exception.
            cursor.close();
        }
    }

    /**
     * The mode 6 path, built the same way as the other read methods: look up columns, loop over
     * rows, map each row, close the cursor.
     */
    private ArrayList readFilesFour() {
        // DBUtil.query is given no cancellation signal, so this read cannot be cancelled through
        // it once started.
        Cursor cursor = DBUtil.query((RoomDatabase) this.owner.database, this.query, false, null);
        try {
            int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
            int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
            int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
            int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
            int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
            int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
            int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
            int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
            int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
            int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
            int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
            int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
            int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
            int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
            int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
            int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
            int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
            int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
            int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
            int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
            // Presizing from getCount() means the list holds exactly as many items as rows once
            // the loop ends.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem2 downloadItem2 = new DownloadItem2();
                downloadItem2.uid = cursor.getInt(uidColumn);
                boolean isNull = cursor.isNull(headersColumn);
                // str is scoped to one iteration, so the referer of row n is never reused for row
                // n+1.
                String str = null;
                if (isNull) {
                    downloadItem2.fileHeaders = null;
                } else {
                    downloadItem2.fileHeaders = cursor.getString(headersColumn);
                }
                // The int column is read directly. Only the text columns get the isNull guard.
                downloadItem2.fileType = cursor.getInt(typeColumn);
                if (cursor.isNull(urlColumn)) {
                    downloadItem2.fileUrl = null;
                } else {
                    downloadItem2.fileUrl = cursor.getString(urlColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    downloadItem2.fileName = null;
                } else {
                    downloadItem2.fileName = cursor.getString(nameColumn);
                }
                if (cursor.isNull(imgColumn)) {
                    downloadItem2.fileImg = null;
                } else {
                    downloadItem2.fileImg = cursor.getString(imgColumn);
                }
                if (cursor.isNull(descColumn)) {
                    downloadItem2.fileDesc = null;
                } else {
                    downloadItem2.fileDesc = cursor.getString(descColumn);
                }
                if (cursor.isNull(pathColumn)) {
                    downloadItem2.filePath = null;
                } else {
                    downloadItem2.filePath = cursor.getString(pathColumn);
                }
                if (cursor.isNull(storagePathColumn)) {
                    downloadItem2.fileStoragePath = null;
                } else {
                    downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                }
                if (cursor.isNull(mimeTypeColumn)) {
                    downloadItem2.fileMimeType = null;
                } else {
                    downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                }
                if (cursor.isNull(originUrlColumn)) {
                    downloadItem2.fileOriginUrl = null;
                } else {
                    downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                }
                // The referer assignment goes through str. A NULL column leaves str null, so
                // fileRefererUrl ends up null.
                if (!cursor.isNull(refererUrlColumn)) {
                    str = cursor.getString(refererUrlColumn);
                }
                downloadItem2.fileRefererUrl = str;
                downloadItem2.fileProgress = cursor.getInt(progressColumn);
                // Date is a long, so values larger than the int range survive the read.
                downloadItem2.fileDate = cursor.getLong(dateColumn);
                downloadItem2.fileSize = cursor.getLong(sizeColumn);
                downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                // Paused follows the same nonzero rule: 0 gives false, and any other stored
                // integer gives true.
                downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                downloadItem2.fileStatus = cursor.getInt(statusColumn);
                downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                arrayList.add(downloadItem2);
            }
            // A new ArrayList is returned on every call, so the caller may change it without
            // affecting later calls.
            return arrayList;
        } finally {
            // The cursor is closed in finally. The query object is released separately, in
            // finalize().
            cursor.close();
        }
    }

    /**
     * The path for every mode outside 0 to 6, reached through the default branch of load(). It
     * maps rows the same way as the other read methods.
     */
    private ArrayList readFilesFive() {
        // Like every path here, it runs the shared query on the owner's database without copying
        // the cursor.
        Cursor cursor = DBUtil.query((RoomDatabase) this.owner.database, this.query, false, null);
        try {
            int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
            int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
            int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
            int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
            int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
            int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
            int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
            int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
            int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
            int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
            int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
            int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
            int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
            int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
            int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
            int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
            int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
            int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
            int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
            int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
            // The list starts with capacity equal to the cursor's row count.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem2 downloadItem2 = new DownloadItem2();
                downloadItem2.uid = cursor.getInt(uidColumn);
                boolean isNull = cursor.isNull(headersColumn);
                // str holds only the referer for the current row and starts at null each time.
                String str = null;
                if (isNull) {
                    downloadItem2.fileHeaders = null;
                } else {
                    downloadItem2.fileHeaders = cursor.getString(headersColumn);
                }
                // file_type is read as an int with no null handling.
                downloadItem2.fileType = cursor.getInt(typeColumn);
                if (cursor.isNull(urlColumn)) {
                    downloadItem2.fileUrl = null;
                } else {
                    downloadItem2.fileUrl = cursor.getString(urlColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    downloadItem2.fileName = null;
                } else {
                    downloadItem2.fileName = cursor.getString(nameColumn);
                }
                if (cursor.isNull(imgColumn)) {
                    downloadItem2.fileImg = null;
                } else {
                    downloadItem2.fileImg = cursor.getString(imgColumn);
                }
                if (cursor.isNull(descColumn)) {
                    downloadItem2.fileDesc = null;
                } else {
                    downloadItem2.fileDesc = cursor.getString(descColumn);
                }
                if (cursor.isNull(pathColumn)) {
                    downloadItem2.filePath = null;
                } else {
                    downloadItem2.filePath = cursor.getString(pathColumn);
                }
                if (cursor.isNull(storagePathColumn)) {
                    downloadItem2.fileStoragePath = null;
                } else {
                    downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                }
                if (cursor.isNull(mimeTypeColumn)) {
                    downloadItem2.fileMimeType = null;
                } else {
                    downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                }
                if (cursor.isNull(originUrlColumn)) {
                    downloadItem2.fileOriginUrl = null;
                } else {
                    downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                }
                // Only a non-NULL referer replaces the null in str.
                if (!cursor.isNull(refererUrlColumn)) {
                    str = cursor.getString(refererUrlColumn);
                }
                downloadItem2.fileRefererUrl = str;
                downloadItem2.fileProgress = cursor.getInt(progressColumn);
                downloadItem2.fileDate = cursor.getLong(dateColumn);
                // fileSize uses a long read. A value of 4,294,967,296 stays exact instead of being
                // truncated.
                downloadItem2.fileSize = cursor.getLong(sizeColumn);
                downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                downloadItem2.fileStatus = cursor.getInt(statusColumn);
                // Filtered is true for any nonzero stored value and false for 0.
                downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                arrayList.add(downloadItem2);
            }
            // The result is returned before the finally block closes the cursor. Every item has
            // already been copied out of the cursor, so closing it does not affect the list.
            return arrayList;
        } finally {
            // The cursor is closed on both return and exception.
            cursor.close();
        }
    }

    /**
     * Runs the query and returns its rows as DownloadItem2 objects, choosing the code path by
     * mode. Cases 0, 1 and 2 map rows inline, cases 3 to 6 call readFilesOne to readFilesFour in
     * order, and every other mode calls readFilesFive. Every path applies the same mapping, so the
     * list depends only on the query and the data, not on which branch ran.
     */
    public final ArrayList load() {
        // The fields are copied into locals once, so each case reads the same mode, query and
        // owner.
        int currentMode = this.mode;
        RoomSQLiteQuery cancellableResource = this.query;
        DownloadDao downloadDao = this.owner;
        // Each case returns, so no case falls through into the next.
        switch (currentMode) {
            // Mode 0 maps rows inline, with no helper call.
            case 0: {
                // The query runs without a copied cursor and without a cancellation signal, as in
                // the helper methods.
                Cursor cursor = DBUtil.query((RoomDatabase) downloadDao.database, cancellableResource, false, null);
                try {
                    // Column indices are resolved once per query by name. A column renamed in the
                    // query but not here would break this lookup.
                    int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
                    int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
                    int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
                    int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
                    int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
                    int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
                    int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
                    int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
                    int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
                    int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
                    int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
                    int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
                    int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
                    int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
                    int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
                    int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
                    int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
                    int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
                    int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
                    int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
                    // The list is sized to the row count. Zero rows gives an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        DownloadItem2 downloadItem2 = new DownloadItem2();
                        downloadItem2.uid = cursor.getInt(uidColumn);
                        // The inline cases test isNull directly for every text column, including
                        // the referer, instead of using a shared local.
                        if (cursor.isNull(headersColumn)) {
                            downloadItem2.fileHeaders = null;
                        } else {
                            downloadItem2.fileHeaders = cursor.getString(headersColumn);
                        }
                        downloadItem2.fileType = cursor.getInt(typeColumn);
                        if (cursor.isNull(urlColumn)) {
                            downloadItem2.fileUrl = null;
                        } else {
                            downloadItem2.fileUrl = cursor.getString(urlColumn);
                        }
                        if (cursor.isNull(nameColumn)) {
                            downloadItem2.fileName = null;
                        } else {
                            downloadItem2.fileName = cursor.getString(nameColumn);
                        }
                        if (cursor.isNull(imgColumn)) {
                            downloadItem2.fileImg = null;
                        } else {
                            downloadItem2.fileImg = cursor.getString(imgColumn);
                        }
                        if (cursor.isNull(descColumn)) {
                            downloadItem2.fileDesc = null;
                        } else {
                            downloadItem2.fileDesc = cursor.getString(descColumn);
                        }
                        if (cursor.isNull(pathColumn)) {
                            downloadItem2.filePath = null;
                        } else {
                            downloadItem2.filePath = cursor.getString(pathColumn);
                        }
                        if (cursor.isNull(storagePathColumn)) {
                            downloadItem2.fileStoragePath = null;
                        } else {
                            downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                        }
                        if (cursor.isNull(mimeTypeColumn)) {
                            downloadItem2.fileMimeType = null;
                        } else {
                            downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                        }
                        if (cursor.isNull(originUrlColumn)) {
                            downloadItem2.fileOriginUrl = null;
                        } else {
                            downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                        }
                        // Unlike the helpers, the referer here uses the same if/else form as the
                        // other text fields. Both forms give null for NULL and the string
                        // otherwise.
                        if (cursor.isNull(refererUrlColumn)) {
                            downloadItem2.fileRefererUrl = null;
                        } else {
                            downloadItem2.fileRefererUrl = cursor.getString(refererUrlColumn);
                        }
                        downloadItem2.fileProgress = cursor.getInt(progressColumn);
                        // Date and size are longs. For example, a size of 2,147,483,648 is one
                        // more than the int maximum and still reads exactly.
                        downloadItem2.fileDate = cursor.getLong(dateColumn);
                        downloadItem2.fileSize = cursor.getLong(sizeColumn);
                        // Flag columns map 0 to false and every other integer to true.
                        downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                        downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                        // The error field is copied as an int, as in every other path.
                        downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                        downloadItem2.fileStatus = cursor.getInt(statusColumn);
                        downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                        arrayList.add(downloadItem2);
                    }
                    // The method returns from inside try, and the finally block below still runs
                    // and closes the cursor.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Mode 1 repeats the inline mapping of mode 0 step for step.
            case 1: {
                // A new cursor per call, closed in the finally block of this case.
                Cursor cursor = DBUtil.query((RoomDatabase) downloadDao.database, cancellableResource, false, null);
                try {
                    int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
                    int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
                    int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
                    int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
                    int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
                    int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
                    int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
                    int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
                    int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
                    int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
                    int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
                    int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
                    int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
                    int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
                    int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
                    int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
                    int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
                    int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
                    int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
                    int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
                    // The capacity comes from getCount() on this case's own cursor.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        DownloadItem2 downloadItem2 = new DownloadItem2();
                        downloadItem2.uid = cursor.getInt(uidColumn);
                        // SQL NULL becomes a Java null, and any present value, including an empty
                        // string, is stored unchanged.
                        if (cursor.isNull(headersColumn)) {
                            downloadItem2.fileHeaders = null;
                        } else {
                            downloadItem2.fileHeaders = cursor.getString(headersColumn);
                        }
                        downloadItem2.fileType = cursor.getInt(typeColumn);
                        if (cursor.isNull(urlColumn)) {
                            downloadItem2.fileUrl = null;
                        } else {
                            downloadItem2.fileUrl = cursor.getString(urlColumn);
                        }
                        if (cursor.isNull(nameColumn)) {
                            downloadItem2.fileName = null;
                        } else {
                            downloadItem2.fileName = cursor.getString(nameColumn);
                        }
                        if (cursor.isNull(imgColumn)) {
                            downloadItem2.fileImg = null;
                        } else {
                            downloadItem2.fileImg = cursor.getString(imgColumn);
                        }
                        if (cursor.isNull(descColumn)) {
                            downloadItem2.fileDesc = null;
                        } else {
                            downloadItem2.fileDesc = cursor.getString(descColumn);
                        }
                        if (cursor.isNull(pathColumn)) {
                            downloadItem2.filePath = null;
                        } else {
                            downloadItem2.filePath = cursor.getString(pathColumn);
                        }
                        if (cursor.isNull(storagePathColumn)) {
                            downloadItem2.fileStoragePath = null;
                        } else {
                            downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                        }
                        if (cursor.isNull(mimeTypeColumn)) {
                            downloadItem2.fileMimeType = null;
                        } else {
                            downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                        }
                        if (cursor.isNull(originUrlColumn)) {
                            downloadItem2.fileOriginUrl = null;
                        } else {
                            downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                        }
                        // The referer gets the same if/else null handling as the other text
                        // columns.
                        if (cursor.isNull(refererUrlColumn)) {
                            downloadItem2.fileRefererUrl = null;
                        } else {
                            downloadItem2.fileRefererUrl = cursor.getString(refererUrlColumn);
                        }
                        downloadItem2.fileProgress = cursor.getInt(progressColumn);
                        downloadItem2.fileDate = cursor.getLong(dateColumn);
                        // A long read keeps file sizes beyond the int range exact.
                        downloadItem2.fileSize = cursor.getLong(sizeColumn);
                        downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                        downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                        downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                        downloadItem2.fileStatus = cursor.getInt(statusColumn);
                        downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                        arrayList.add(downloadItem2);
                    }
                    // The list is handed to the caller, and nothing here keeps a reference to it.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Mode 2 is the last inline case and maps rows exactly like modes 0 and 1.
            case 2: {
                // It runs the shared query again on the owner's database. Reusing the query object
                // is possible only because it is not released until finalize().
                Cursor cursor = DBUtil.query((RoomDatabase) downloadDao.database, cancellableResource, false, null);
                try {
                    int uidColumn = CursorUtils.getColumnIndex(cursor, "uid");
                    int headersColumn = CursorUtils.getColumnIndex(cursor, "file_headers");
                    int typeColumn = CursorUtils.getColumnIndex(cursor, "file_type");
                    int urlColumn = CursorUtils.getColumnIndex(cursor, "file_url");
                    int nameColumn = CursorUtils.getColumnIndex(cursor, "file_name");
                    int imgColumn = CursorUtils.getColumnIndex(cursor, "file_img");
                    int descColumn = CursorUtils.getColumnIndex(cursor, "file_desc");
                    int pathColumn = CursorUtils.getColumnIndex(cursor, "file_path");
                    int storagePathColumn = CursorUtils.getColumnIndex(cursor, "file_storage_path");
                    int mimeTypeColumn = CursorUtils.getColumnIndex(cursor, "file_mime_type");
                    int originUrlColumn = CursorUtils.getColumnIndex(cursor, "file_origin_url");
                    int refererUrlColumn = CursorUtils.getColumnIndex(cursor, "file_referer_url");
                    int progressColumn = CursorUtils.getColumnIndex(cursor, "file_progress");
                    int dateColumn = CursorUtils.getColumnIndex(cursor, "file_date");
                    int sizeColumn = CursorUtils.getColumnIndex(cursor, "file_size");
                    int liveColumn = CursorUtils.getColumnIndex(cursor, "file_live");
                    int pausedColumn = CursorUtils.getColumnIndex(cursor, "file_paused");
                    int errorMessageColumn = CursorUtils.getColumnIndex(cursor, "file_error_message");
                    int statusColumn = CursorUtils.getColumnIndex(cursor, "file_status");
                    int filteredColumn = CursorUtils.getColumnIndex(cursor, "file_filtered");
                    // Presized list. An empty result returns an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        DownloadItem2 downloadItem2 = new DownloadItem2();
                        downloadItem2.uid = cursor.getInt(uidColumn);
                        // NULL-checked string read, as in every other path.
                        if (cursor.isNull(headersColumn)) {
                            downloadItem2.fileHeaders = null;
                        } else {
                            downloadItem2.fileHeaders = cursor.getString(headersColumn);
                        }
                        downloadItem2.fileType = cursor.getInt(typeColumn);
                        if (cursor.isNull(urlColumn)) {
                            downloadItem2.fileUrl = null;
                        } else {
                            downloadItem2.fileUrl = cursor.getString(urlColumn);
                        }
                        if (cursor.isNull(nameColumn)) {
                            downloadItem2.fileName = null;
                        } else {
                            downloadItem2.fileName = cursor.getString(nameColumn);
                        }
                        if (cursor.isNull(imgColumn)) {
                            downloadItem2.fileImg = null;
                        } else {
                            downloadItem2.fileImg = cursor.getString(imgColumn);
                        }
                        if (cursor.isNull(descColumn)) {
                            downloadItem2.fileDesc = null;
                        } else {
                            downloadItem2.fileDesc = cursor.getString(descColumn);
                        }
                        if (cursor.isNull(pathColumn)) {
                            downloadItem2.filePath = null;
                        } else {
                            downloadItem2.filePath = cursor.getString(pathColumn);
                        }
                        if (cursor.isNull(storagePathColumn)) {
                            downloadItem2.fileStoragePath = null;
                        } else {
                            downloadItem2.fileStoragePath = cursor.getString(storagePathColumn);
                        }
                        if (cursor.isNull(mimeTypeColumn)) {
                            downloadItem2.fileMimeType = null;
                        } else {
                            downloadItem2.fileMimeType = cursor.getString(mimeTypeColumn);
                        }
                        if (cursor.isNull(originUrlColumn)) {
                            downloadItem2.fileOriginUrl = null;
                        } else {
                            downloadItem2.fileOriginUrl = cursor.getString(originUrlColumn);
                        }
                        // The referer again maps NULL to null and any value to its string.
                        if (cursor.isNull(refererUrlColumn)) {
                            downloadItem2.fileRefererUrl = null;
                        } else {
                            downloadItem2.fileRefererUrl = cursor.getString(refererUrlColumn);
                        }
                        downloadItem2.fileProgress = cursor.getInt(progressColumn);
                        downloadItem2.fileDate = cursor.getLong(dateColumn);
                        downloadItem2.fileSize = cursor.getLong(sizeColumn);
                        // fileLive is true when the stored integer is nonzero, so 1 gives true and
                        // 0 gives false.
                        downloadItem2.fileLive = cursor.getInt(liveColumn) != 0;
                        downloadItem2.filePaused = cursor.getInt(pausedColumn) != 0;
                        downloadItem2.fileErrorMessage = cursor.getInt(errorMessageColumn);
                        downloadItem2.fileStatus = cursor.getInt(statusColumn);
                        downloadItem2.fileFiltered = cursor.getInt(filteredColumn) != 0;
                        arrayList.add(downloadItem2);
                    }
                    // A fresh list per call, returned after the mapping loop.
                    return arrayList;
                } finally {
                    // The cursor is closed even if a column read throws partway through.
                    cursor.close();
                }
            }
            // Modes 3 to 6 call the private readers in order: 3 to readFilesOne, 4 to
            // readFilesTwo, 5 to readFilesThree, 6 to readFilesFour.
            case 3:
                return this.readFilesOne();
            case 4:
                return this.readFilesTwo();
            case 5:
                return this.readFilesThree();
            case 6:
                return this.readFilesFour();
            // Every mode not listed, such as -1 or 7, reaches readFilesFive, so load() never ends
            // without a result for any int mode.
            default:
                return this.readFilesFive();
        }
    }

    /**
     * Callable entry point, declared with a raw Object result that holds the ArrayList from
     * load(). Each case either returns load() or breaks to the load() call after the switch, so
     * every mode, including the default, gives the same result as calling load() directly.
     * Exceptions from the query or from the cursor reads propagate out of call() unchanged.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Only case 0 returns inside the switch. Every other case breaks out and reaches the
        // load() call below.
        switch (this.mode) {
            case 0:
                return load();
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                break;
        }
        // Reached by every mode except 0, and gives the same list load() would give on its own.
        return load();
    }

    /**
     * Runs when the task is garbage-collected and calls release() on the query in every branch,
     * including the default one. RoomSQLiteQuery.release() returns the statement to Room's shared
     * pool, so the query may not be read after this. Tying release to collection keeps the query
     * valid as long as this task is reachable, which is what lets load() and call() run it more
     * than once.
     */
    @Override
    public final void finalize() {
        // Mode is read only to pick a case, and each case performs the same release.
        int currentMode = this.mode;
        RoomSQLiteQuery cancellableResource = this.query;
        // Each case ends in return, so release() runs exactly once per finalize() call.
        switch (currentMode) {
            case 0:
                cancellableResource.release();
                return;
            case 1:
                cancellableResource.release();
                return;
            case 2:
                cancellableResource.release();
                return;
            case 3:
                cancellableResource.release();
                return;
            case 4:
                cancellableResource.release();
                return;
            case 5:
                cancellableResource.release();
                return;
            case 6:
                cancellableResource.release();
                return;
            default:
                // Modes outside 0 to 6 also release the query, so no mode value leaves it
                // unreturned.
                cancellableResource.release();
                return;
        }
    }

    /**
     * Stores the DAO, query and mode with no checks. A null owner or query fails only later, when
     * load() or finalize() dereferences it. The caller hands over the query here, and this task
     * releases it in finalize().
     */
    public FileQueryTask(DownloadDao downloadDao, RoomSQLiteQuery cancellableResource, int mode) {
        // Mode is stored first, but the order does not matter, because the constructor only
        // assigns fields and reads none of them.
        this.mode = mode;
        this.owner = downloadDao;
        this.query = cancellableResource;
    }
}
