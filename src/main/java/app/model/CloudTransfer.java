package app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One queued or finished upload to cloud storage: a row of the `upload` table in upload-db (see
 * app.database.SchemaOpenCallback), in the CREATE statement's column order. Passed to the
 * download service as the Serializable extra "upload_id".
 */
@Entity(tableName = "upload")
public class CloudTransfer implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    public int uid;
    /** The cloud service id (16 = Google Drive). */
    @ColumnInfo(name = "file_type")
    public int fileType;
    @ColumnInfo(name = "file_date")
    public long fileDate;
    @ColumnInfo(name = "file_name")
    public String fileName;
    @ColumnInfo(name = "file_url")
    public String fileUrl;
    @ColumnInfo(name = "file_path")
    public String filePath;
    @ColumnInfo(name = "file_mime_type")
    public String fileMimeType;
    /** The id of the cloud folder the file goes to. */
    @ColumnInfo(name = "file_parent")
    public String fileParent;
    @ColumnInfo(name = "file_progress")
    public int fileProgress;
    @ColumnInfo(name = "file_size")
    public long fileSize;
    @ColumnInfo(name = "file_paused")
    public boolean filePaused;
    /** A string resource id, 0 when there is no error. */
    @ColumnInfo(name = "file_error_message")
    public int fileErrorMessage;
    /** -1 error, 0 running, 1 finished, 2 queued. */
    @ColumnInfo(name = "file_status")
    public int fileStatus;

    public CloudTransfer() {
    }

    public CloudTransfer(CloudTransfer other) {
        uid = other.uid;
        fileType = other.fileType;
        fileDate = other.fileDate;
        fileName = other.fileName;
        fileUrl = other.fileUrl;
        filePath = other.filePath;
        fileMimeType = other.fileMimeType;
        fileParent = other.fileParent;
        fileProgress = other.fileProgress;
        fileSize = other.fileSize;
        filePaused = other.filePaused;
        fileErrorMessage = other.fileErrorMessage;
        fileStatus = other.fileStatus;
    }

    public int getId() {
        return uid;
    }

    public int getStatus() {
        return fileStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return fileMimeType;
    }
}
