/*
 * Inserts entities into one of seven tables, chosen by kind. createQuery gives the INSERT OR
 * REPLACE text for that table, and bind copies one entity's fields into its placeholders. Room's
 * insert compiles the text once and then calls bind for each entity before executing it, so the
 * two switches must agree for the same kind. Because of OR REPLACE, a row that clashes with an
 * existing key or unique constraint replaces the old row instead of making the insert fail.
 * WebHistoryDao builds its instance with kind 5.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.BookmarkEntry;
import app.model.CloudTransfer;
import model.DownloadItem2;
import entity.FileEntity;
import entity.FileSearchEntity;
import entity.FileSeenEntity;
import app.model.HistoryEntry;

public final class InsertAdapter extends EntityInsertionAdapter<Object> {


    /**
     * Selects the table in createQuery and the entity class in bind. The values are 0 download, 1
     * home_popular, 2 onboarding, 3 upload, 4 webbookmark and 5 webhistory; any other value means
     * websearch.
     */
    public final int kind;
    public final Object owner;

    /** insert under the name the upload DAO's callers use. */
    public final void insertItem(final Object entity) {
        insert(entity);
    }

    /**
     * kind must match the entity type later passed to bind. A mismatch fails with ClassCastException
     * at the cast.
     */
    public InsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Each numbered argument is the 1-based position of that value's column in the text returned
     * by createQuery() for the same kind. Adding or reordering a column means changing both methods
     * together. Nullable text fields take a separate branch when null, so a null never reaches the
     * string call.
     */
    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {

        // No branch checks the class first; the cast at the top of each case is the only check.
        switch (this.kind) {
            case 0: {
                // Twenty columns at positions 1 to 20. The ten text fields sit at 2 and at 4 to
                // 12, and the numeric and flag fields fill 13 to 20.
                final DownloadItem2 downloadItem = (DownloadItem2) o;
                statement.bindLong(1, downloadItem.uid);
                if (downloadItem.fileHeaders == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, downloadItem.fileHeaders);
                }
                // fileType is numeric and sits between two text columns, so it takes bindLong at
                // 3.
                statement.bindLong(3, downloadItem.fileType);
                if (downloadItem.fileUrl == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, downloadItem.fileUrl);
                }
                if (downloadItem.fileName == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, downloadItem.fileName);
                }
                if (downloadItem.fileImg == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, downloadItem.fileImg);
                }
                if (downloadItem.fileDesc == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, downloadItem.fileDesc);
                }
                if (downloadItem.filePath == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, downloadItem.filePath);
                }
                if (downloadItem.fileStoragePath == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindString(9, downloadItem.fileStoragePath);
                }
                if (downloadItem.fileMimeType == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindString(10, downloadItem.fileMimeType);
                }
                if (downloadItem.fileOriginUrl == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindString(11, downloadItem.fileOriginUrl);
                }
                if (downloadItem.fileRefererUrl == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindString(12, downloadItem.fileRefererUrl);
                }
                // Progress, date and size go in as longs; narrower integer fields widen without
                // change.
                statement.bindLong(13, downloadItem.fileProgress);
                statement.bindLong(14, downloadItem.fileDate);
                statement.bindLong(15, downloadItem.fileSize);
                // Booleans are stored as 1 for true and 0 for false, as are filePaused at 17 and
                // fileFiltered at 20.
                statement.bindLong(16, (downloadItem.fileLive ? 1 : 0));
                statement.bindLong(17, (downloadItem.filePaused ? 1 : 0));
                // fileErrorMessage is a number, not text, and is bound as a long at 18.
                statement.bindLong(18, downloadItem.fileErrorMessage);
                statement.bindLong(19, downloadItem.fileStatus);
                statement.bindLong(20, (downloadItem.fileFiltered ? 1 : 0));
                return;
            }



            case 1: {
                // Seventeen columns for home_popular. This table has no file_desc or
                // file_storage_path, so positions after 6 differ from the download case: filePath
                // is 7 here, not 8.
                final FileEntity fileEntity = (FileEntity) o;
                statement.bindLong(1, fileEntity.uid);
                if (fileEntity.headers == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, fileEntity.headers);
                }
                statement.bindLong(3, fileEntity.type);
                if (fileEntity.url == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, fileEntity.url);
                }
                if (fileEntity.fileName == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, fileEntity.fileName);
                }
                if (fileEntity.fileImg == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, fileEntity.fileImg);
                }
                if (fileEntity.filePath == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, fileEntity.filePath);
                }
                if (fileEntity.fileMimeType == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, fileEntity.fileMimeType);
                }
                if (fileEntity.fileOriginUrl == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindString(9, fileEntity.fileOriginUrl);
                }
                if (fileEntity.fileRefererUrl == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindString(10, fileEntity.fileRefererUrl);
                }
                // date, size and status take the numeric run at 11 to 13. Then comes filtered as 1
                // or 0 at 14, and position, likeCount and count at 15 to 17.
                statement.bindLong(11, fileEntity.date);
                statement.bindLong(12, fileEntity.size);
                statement.bindLong(13, fileEntity.status);
                statement.bindLong(14, (fileEntity.filtered ? 1 : 0));
                statement.bindLong(15, fileEntity.position);
                statement.bindLong(16, fileEntity.likeCount);
                statement.bindLong(17, fileEntity.count);
                return;
            }



            case 2: {
                // Three columns: uid, the nullable url, and seen stored as 1 or 0.
                final FileSeenEntity fileSeenEntity = (FileSeenEntity) o;
                statement.bindLong(1, fileSeenEntity.uid);
                if (fileSeenEntity.url == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, fileSeenEntity.url);
                }
                statement.bindLong(3, (fileSeenEntity.seen ? 1 : 0));
                return;
            }



            case 3: {
                // Thirteen columns in upload order. That order puts fileType and fileDate at 2 and
                // 3, before any text, unlike the download case where position 2 is text.
                final CloudTransfer cloudTransfer = (CloudTransfer) o;
                statement.bindLong(1, cloudTransfer.uid);
                statement.bindLong(2, cloudTransfer.fileType);
                statement.bindLong(3, cloudTransfer.fileDate);
                // fileName, fileUrl, filePath, fileMimeType and fileParent fill the text positions
                // 4 to 8, each bound as NULL when absent.
                if (cloudTransfer.fileName == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, cloudTransfer.fileName);
                }
                if (cloudTransfer.fileUrl == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, cloudTransfer.fileUrl);
                }
                if (cloudTransfer.filePath == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, cloudTransfer.filePath);
                }
                if (cloudTransfer.fileMimeType == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, cloudTransfer.fileMimeType);
                }
                // fileParent fills file_parent at 8, a column that only upload has among these
                // tables.
                if (cloudTransfer.fileParent == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, cloudTransfer.fileParent);
                }
                // Progress and size go at 9 and 10 and paused as 1 or 0 at 11, then the numeric
                // error and status at 12 and 13.
                statement.bindLong(9, cloudTransfer.fileProgress);
                statement.bindLong(10, cloudTransfer.fileSize);
                statement.bindLong(11, (cloudTransfer.filePaused ? 1 : 0));
                statement.bindLong(12, cloudTransfer.fileErrorMessage);
                statement.bindLong(13, cloudTransfer.fileStatus);
                return;
            }



            case 4: {
                // The key field here is id, bound into the uid column at 1.
                final BookmarkEntry bookmarkEntry = (BookmarkEntry) o;
                statement.bindLong(1, bookmarkEntry.id);
                if (bookmarkEntry.title == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, bookmarkEntry.title);
                }
                if (bookmarkEntry.url == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, bookmarkEntry.url);
                }
                // date is numeric at 4, between url and iconUrl.
                statement.bindLong(4, bookmarkEntry.date);
                // iconUrl maps to file_icon and preview to file_preview; file_preview is the one
                // column webbookmark has that webhistory lacks.
                if (bookmarkEntry.iconUrl == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, bookmarkEntry.iconUrl);
                }
                if (bookmarkEntry.preview == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, bookmarkEntry.preview);
                }
                return;
            }



            case 5: {
                // Same first five columns as the bookmark case, with icon at 5 and no preview
                // column.
                final HistoryEntry historyEntry = (HistoryEntry) o;
                statement.bindLong(1, historyEntry.id);
                if (historyEntry.title == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, historyEntry.title);
                }
                if (historyEntry.url == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, historyEntry.url);
                }
                statement.bindLong(4, historyEntry.date);
                if (historyEntry.icon == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, historyEntry.icon);
                }
                return;
            }


            // Reached for kind 6 or any value outside 0 to 5, so a wrong kind casts to
            // FileSearchEntity and fails there.
            default: {
                final FileSearchEntity fileSearchEntity = (FileSearchEntity) o;
                statement.bindLong(1, fileSearchEntity.uid);
                if (fileSearchEntity.search == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, fileSearchEntity.search);
                }
                // The search text at 2 may be NULL; date at 3 is numeric.
                statement.bindLong(3, fileSearchEntity.date);
                return;
            }
        }
    }

    @Override
    public final String createQuery() {
        // Room calls this when it first needs a compiled statement for the adapter and then reuses
        // that statement, so the text must stay the same for a given kind.
        switch (this.kind) {
            case 0: {
                // download: uid plus nineteen file_ columns, matching positions 1 to 20 in bind.
                return "INSERT OR REPLACE INTO `download` (`uid`,`file_headers`,`file_type`,`file_url`,`file_name`,`file_img`,`file_desc`,`file_path`,`file_storage_path`,`file_mime_type`,`file_origin_url`,`file_referer_url`,`file_progress`,`file_date`,`file_size`,`file_live`,`file_paused`,`file_error_message`,`file_status`,`file_filtered`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }



            case 1: {
                // home_popular: seventeen columns, ending with file_position, file_like_count and
                // file_count.
                return "INSERT OR REPLACE INTO `home_popular` (`uid`,`file_headers`,`file_type`,`file_url`,`file_name`,`file_img`,`file_path`,`file_mime_type`,`file_origin_url`,`file_referer_url`,`file_date`,`file_size`,`file_status`,`file_filtered`,`file_position`,`file_like_count`,`file_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }



            case 2: {
                // onboarding: three columns, with file_seen bound as 1 or 0.
                return "INSERT OR REPLACE INTO `onboarding` (`uid`,`file_url`,`file_seen`) VALUES (?,?,?)";
            }



            case 3: {
                // upload: thirteen columns, including file_parent.
                return "INSERT OR REPLACE INTO `upload` (`uid`,`file_type`,`file_date`,`file_name`,`file_url`,`file_path`,`file_mime_type`,`file_parent`,`file_progress`,`file_size`,`file_paused`,`file_error_message`,`file_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }



            case 4: {
                // webbookmark: six columns, where file_icon takes iconUrl and file_preview takes
                // preview.
                return "INSERT OR REPLACE INTO `webbookmark` (`uid`,`file_title`,`file_url`,`file_date`,`file_icon`,`file_preview`) VALUES (?,?,?,?,?,?)";
            }



            case 5: {
                // webhistory: the five columns that HistoryListQuery reads back by name.
                return "INSERT OR REPLACE INTO `webhistory` (`uid`,`file_title`,`file_url`,`file_date`,`file_icon`) VALUES (?,?,?,?,?)";
            }


            default: {
                // websearch: three columns, used for kind 6 or any other unlisted value.
                return "INSERT OR REPLACE INTO `websearch` (`uid`,`file_search`,`file_date`) VALUES (?,?,?)";
            }
        }
    }
}
