package app.database;

import entity.BookmarkEntry;
import entity.CloudTransfer;
import entity.DownloadItem2;
import entity.FileEntity;
import entity.FileSearchEntity;
import entity.FileSeenEntity;
import entity.HistoryEntry;

/**
 * Insert statement for seven tables, chosen by kind: 0 download, 1 home_popular, 2 onboarding, 3
 * upload, 4 webbookmark, 5 webhistory, and any other value websearch. WebHistoryDao builds it with
 * 5.
 */
public final class InsertAdapter extends l1.d_2 {


    public final int kind;
    public final Object owner;

    /**
     * kind must match the entity type later passed to F. A mismatch fails with ClassCastException
     * at the cast.
     */
    public InsertAdapter(Object owner, l1.x_2 database, int kind) {
        this.kind = kind;
        this.owner = owner;
        super(database, 1);
    }

    /**
     * Each numbered argument is the 1-based position of that value's column in the text returned
     * by o() for the same kind. Adding or reordering a column means changing both methods
     * together. Nullable text fields take a separate branch when null, so a null never reaches the
     * string call.
     */
    @Override
    public final void F(final q1.h_2 statement, final Object o) {

        switch (this.kind) {
            case 0: {
                // There are 20 positions here, matching the 20 columns and placeholders of the
                // download insert.
                final DownloadItem2 downloadItem = (DownloadItem2) o;
                statement.M(downloadItem.uid, 1);
                if (downloadItem.headers == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, downloadItem.headers);
                }
                statement.M(downloadItem.type, 3);
                if (downloadItem.url == null) {
                    statement.C(4);
                }
                else {
                    statement.r(4, downloadItem.url);
                }
                if (downloadItem.fileName == null) {
                    statement.C(5);
                }
                else {
                    statement.r(5, downloadItem.fileName);
                }
                if (downloadItem.fileImg == null) {
                    statement.C(6);
                }
                else {
                    statement.r(6, downloadItem.fileImg);
                }
                if (downloadItem.desc == null) {
                    statement.C(7);
                }
                else {
                    statement.r(7, downloadItem.desc);
                }
                if (downloadItem.filePath == null) {
                    statement.C(8);
                }
                else {
                    statement.r(8, downloadItem.filePath);
                }
                if (downloadItem.fileStoragePath == null) {
                    statement.C(9);
                }
                else {
                    statement.r(9, downloadItem.fileStoragePath);
                }
                if (downloadItem.fileMimeType == null) {
                    statement.C(10);
                }
                else {
                    statement.r(10, downloadItem.fileMimeType);
                }
                if (downloadItem.fileOriginUrl == null) {
                    statement.C(11);
                }
                else {
                    statement.r(11, downloadItem.fileOriginUrl);
                }
                if (downloadItem.fileRefererUrl == null) {
                    statement.C(12);
                }
                else {
                    statement.r(12, downloadItem.fileRefererUrl);
                }
                statement.M(downloadItem.progress, 13);
                statement.M(downloadItem.date, 14);
                statement.M(downloadItem.size, 15);
                // Booleans are stored as 1 or 0.
                statement.M((downloadItem.live ? 1 : 0), 16);
                statement.M((downloadItem.paused ? 1 : 0), 17);
                statement.M(downloadItem.errorMessage, 18);
                statement.M(downloadItem.status, 19);
                statement.M((downloadItem.filtered ? 1 : 0), 20);
                return;
            }



            case 1: {
                // There are 17 positions. Unlike download there is no desc or storage path, so
                // file_path sits at 7 here rather than 8.
                final FileEntity fileEntity = (FileEntity) o;
                statement.M(fileEntity.uid, 1);
                if (fileEntity.headers == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, fileEntity.headers);
                }
                statement.M(fileEntity.type, 3);
                if (fileEntity.url == null) {
                    statement.C(4);
                }
                else {
                    statement.r(4, fileEntity.url);
                }
                if (fileEntity.fileName == null) {
                    statement.C(5);
                }
                else {
                    statement.r(5, fileEntity.fileName);
                }
                if (fileEntity.fileImg == null) {
                    statement.C(6);
                }
                else {
                    statement.r(6, fileEntity.fileImg);
                }
                if (fileEntity.filePath == null) {
                    statement.C(7);
                }
                else {
                    statement.r(7, fileEntity.filePath);
                }
                if (fileEntity.fileMimeType == null) {
                    statement.C(8);
                }
                else {
                    statement.r(8, fileEntity.fileMimeType);
                }
                if (fileEntity.fileOriginUrl == null) {
                    statement.C(9);
                }
                else {
                    statement.r(9, fileEntity.fileOriginUrl);
                }
                if (fileEntity.fileRefererUrl == null) {
                    statement.C(10);
                }
                else {
                    statement.r(10, fileEntity.fileRefererUrl);
                }
                statement.M(fileEntity.date, 11);
                statement.M(fileEntity.size, 12);
                statement.M(fileEntity.status, 13);
                statement.M((fileEntity.filtered ? 1 : 0), 14);
                statement.M(fileEntity.position, 15);
                statement.M(fileEntity.likeCount, 16);
                statement.M(fileEntity.count, 17);
                return;
            }



            case 2: {
                // There are 3 positions: uid, file_url and file_seen.
                final FileSeenEntity fileSeenEntity = (FileSeenEntity) o;
                statement.M(fileSeenEntity.uid, 1);
                if (fileSeenEntity.url == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, fileSeenEntity.url);
                }
                statement.M((fileSeenEntity.seen ? 1 : 0), 3);
                return;
            }



            case 3: {
                // There are 13 positions. Numeric fields come first here, with type and date at 2
                // and 3, unlike download.
                final CloudTransfer cloudTransfer = (CloudTransfer) o;
                statement.M(cloudTransfer.uid, 1);
                statement.M(cloudTransfer.fileType, 2);
                statement.M(cloudTransfer.fileDate, 3);
                if (cloudTransfer.fileName == null) {
                    statement.C(4);
                }
                else {
                    statement.r(4, cloudTransfer.fileName);
                }
                if (cloudTransfer.fileUrl == null) {
                    statement.C(5);
                }
                else {
                    statement.r(5, cloudTransfer.fileUrl);
                }
                if (cloudTransfer.filePath == null) {
                    statement.C(6);
                }
                else {
                    statement.r(6, cloudTransfer.filePath);
                }
                if (cloudTransfer.fileMimeType == null) {
                    statement.C(7);
                }
                else {
                    statement.r(7, cloudTransfer.fileMimeType);
                }
                if (cloudTransfer.fileParent == null) {
                    statement.C(8);
                }
                else {
                    statement.r(8, cloudTransfer.fileParent);
                }
                statement.M(cloudTransfer.fileProgress, 9);
                statement.M(cloudTransfer.fileSize, 10);
                statement.M((cloudTransfer.filePaused ? 1 : 0), 11);
                statement.M(cloudTransfer.fileErrorMessage, 12);
                statement.M(cloudTransfer.fileStatus, 13);
                return;
            }



            case 4: {
                // There are 6 positions, ending with file_icon at 5 and file_preview at 6.
                final BookmarkEntry bookmarkEntry = (BookmarkEntry) o;
                statement.M(bookmarkEntry.uid, 1);
                if (bookmarkEntry.title == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, bookmarkEntry.title);
                }
                if (bookmarkEntry.url == null) {
                    statement.C(3);
                }
                else {
                    statement.r(3, bookmarkEntry.url);
                }
                statement.M(bookmarkEntry.date, 4);
                if (bookmarkEntry.icon == null) {
                    statement.C(5);
                }
                else {
                    statement.r(5, bookmarkEntry.icon);
                }
                if (bookmarkEntry.preview == null) {
                    statement.C(6);
                }
                else {
                    statement.r(6, bookmarkEntry.preview);
                }
                return;
            }



            case 5: {
                // There are 5 positions, matching the columns HistoryListQuery reads back: uid,
                // file_title, file_url, file_date and file_icon.
                final HistoryEntry historyEntry = (HistoryEntry) o;
                statement.M(historyEntry.uid, 1);
                if (historyEntry.title == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, historyEntry.title);
                }
                if (historyEntry.url == null) {
                    statement.C(3);
                }
                else {
                    statement.r(3, historyEntry.url);
                }
                statement.M(historyEntry.date, 4);
                if (historyEntry.icon == null) {
                    statement.C(5);
                }
                else {
                    statement.r(5, historyEntry.icon);
                }
                return;
            }


            default: {
                // Any kind above 5 lands here, so the object must be a FileSearchEntity.
                final FileSearchEntity fileSearchEntity = (FileSearchEntity) o;
                statement.M(fileSearchEntity.uid, 1);
                if (fileSearchEntity.search == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, fileSearchEntity.search);
                }
                statement.M(fileSearchEntity.date, 3);
                return;
            }
        }
    }

    /**
     * Because of OR REPLACE, a row whose uid already exists is replaced rather than rejected.
     */
    @Override
    public final String o() {
        switch (this.kind) {
            case 0: {
                return "INSERT OR REPLACE INTO `download` (`uid`,`file_headers`,`file_type`,`file_url`,`file_name`,`file_img`,`file_desc`,`file_path`,`file_storage_path`,`file_mime_type`,`file_origin_url`,`file_referer_url`,`file_progress`,`file_date`,`file_size`,`file_live`,`file_paused`,`file_error_message`,`file_status`,`file_filtered`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }



            case 1: {
                return "INSERT OR REPLACE INTO `home_popular` (`uid`,`file_headers`,`file_type`,`file_url`,`file_name`,`file_img`,`file_path`,`file_mime_type`,`file_origin_url`,`file_referer_url`,`file_date`,`file_size`,`file_status`,`file_filtered`,`file_position`,`file_like_count`,`file_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }



            case 2: {
                return "INSERT OR REPLACE INTO `onboarding` (`uid`,`file_url`,`file_seen`) VALUES (?,?,?)";
            }



            case 3: {
                return "INSERT OR REPLACE INTO `upload` (`uid`,`file_type`,`file_date`,`file_name`,`file_url`,`file_path`,`file_mime_type`,`file_parent`,`file_progress`,`file_size`,`file_paused`,`file_error_message`,`file_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }



            case 4: {
                return "INSERT OR REPLACE INTO `webbookmark` (`uid`,`file_title`,`file_url`,`file_date`,`file_icon`,`file_preview`) VALUES (?,?,?,?,?,?)";
            }



            case 5: {
                return "INSERT OR REPLACE INTO `webhistory` (`uid`,`file_title`,`file_url`,`file_date`,`file_icon`) VALUES (?,?,?,?,?)";
            }


            default: {
                return "INSERT OR REPLACE INTO `websearch` (`uid`,`file_search`,`file_date`) VALUES (?,?,?)";
            }
        }
    }
}
