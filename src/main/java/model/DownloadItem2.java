package model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import entity.ItemEntity;

/**
 * One stored download: a row of the `download` table in download-db (see
 * app.database.SchemaOpenCallback). Fields follow the CREATE statement's column order. The row is
 * passed between screens and the download service as a Serializable extra ("download_id").
 */
@Entity(tableName = "download")
public class DownloadItem2 implements Serializable, ItemEntity {
    private static final long serialVersionUID = 1L;

    /** Set by the app (not generated): the insert binds it and REPLACE overwrites the old row. */
    @PrimaryKey
    public int uid;
    @ColumnInfo(name = "file_headers")
    public String fileHeaders;
    @ColumnInfo(name = "file_type")
    public int fileType;
    @ColumnInfo(name = "file_url")
    public String fileUrl;
    @ColumnInfo(name = "file_name")
    public String fileName;
    @ColumnInfo(name = "file_img")
    public String fileImg;
    @ColumnInfo(name = "file_desc")
    public String fileDesc;
    @ColumnInfo(name = "file_path")
    public String filePath;
    @ColumnInfo(name = "file_storage_path")
    public String fileStoragePath;
    @ColumnInfo(name = "file_mime_type")
    public String fileMimeType;
    @ColumnInfo(name = "file_origin_url")
    public String fileOriginUrl;
    @ColumnInfo(name = "file_referer_url")
    public String fileRefererUrl;
    @ColumnInfo(name = "file_progress")
    public int fileProgress;
    @ColumnInfo(name = "file_date")
    public long fileDate;
    @ColumnInfo(name = "file_size")
    public long fileSize;
    @ColumnInfo(name = "file_live")
    public boolean fileLive;
    @ColumnInfo(name = "file_paused")
    public boolean filePaused;
    /** A string resource id, 0 when there is no error. */
    @ColumnInfo(name = "file_error_message")
    public int fileErrorMessage;
    /** -1 error, 0 running, 1 finished, 2 queued. */
    @ColumnInfo(name = "file_status")
    public int fileStatus;
    @ColumnInfo(name = "file_filtered")
    public boolean fileFiltered;

    public DownloadItem2() {
    }

    public DownloadItem2(DownloadItem2 other) {
        uid = other.uid;
        fileHeaders = other.fileHeaders;
        fileType = other.fileType;
        fileUrl = other.fileUrl;
        fileName = other.fileName;
        fileImg = other.fileImg;
        fileDesc = other.fileDesc;
        filePath = other.filePath;
        fileStoragePath = other.fileStoragePath;
        fileMimeType = other.fileMimeType;
        fileOriginUrl = other.fileOriginUrl;
        fileRefererUrl = other.fileRefererUrl;
        fileProgress = other.fileProgress;
        fileDate = other.fileDate;
        fileSize = other.fileSize;
        fileLive = other.fileLive;
        filePaused = other.filePaused;
        fileErrorMessage = other.fileErrorMessage;
        fileStatus = other.fileStatus;
        fileFiltered = other.fileFiltered;
    }

    public int getId() {
        return uid;
    }

    public int getStatus() {
        return fileStatus;
    }

    public String getUrl() {
        return fileUrl;
    }

    /** The page the download was started from. */
    public String getSourceUrl() {
        return fileOriginUrl;
    }

    public String getName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return fileMimeType;
    }

    public boolean isPaused() {
        return filePaused;
    }

    public int getProgress() {
        return fileProgress;
    }
}
