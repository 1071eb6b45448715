package app.list;

import app.model.CloudTransfer;

/**
 * An upload (app.model.CloudTransfer) under the names the TV upload list binds; state is the
 * cloud service the file goes to (16 = Google Drive).
 */
public final class UploadRow {

    /** -1 error, 0 running, 1 finished, 2 queued. */
    public final int viewType;
    public final String mimeType;
    public final String fileName;
    public final String fileUrl;
    public final int progress;
    public final int state;
    public final long date;
    public final long fileSize;
    /** A string resource id, 0 when there is no error. */
    public final int errorRes;

    public UploadRow(CloudTransfer transfer) {
        viewType = transfer.fileStatus;
        mimeType = transfer.fileMimeType;
        fileName = transfer.fileName;
        fileUrl = transfer.fileUrl;
        progress = transfer.fileProgress;
        state = transfer.fileType;
        date = transfer.fileDate;
        fileSize = transfer.fileSize;
        errorRes = transfer.fileErrorMessage;
    }
}
