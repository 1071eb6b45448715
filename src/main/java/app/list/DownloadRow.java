package app.list;

import model.DownloadItem2;

/**
 * A stored download (model.DownloadItem2) under the names the TV and the phone download lists
 * (app.list.DownloadAdapter, app.ui.lists.DownloadListAdapter) bind. A live
 * stream has no known size, so its row is indeterminate and shows the bytes fetched so far
 * (kept in fileSize while it runs) instead of a percentage.
 */
public final class DownloadRow {

    public final int id;
    /** -1 error, 0 running, 1 finished, 2 queued. */
    public final int viewType;
    public final String mimeType;
    public final String fileName;
    public final String fileUrl;
    /** The url type of the request: 2 magnet, 3 torrent. */
    public final int requestType;
    /** A string resource id, 0 when there is no error. */
    public final int errorCode;
    public final boolean indeterminate;
    public final boolean paused;
    public final long downloadedSize;
    public final int progress;
    /** The phone list's names: name, url, status (the request type), image path. */
    public final String name;
    public final String url;
    public final int status;
    public final String iconPath;
    /** Seconds left; the record keeps no estimate, so -1 (shown as unknown). */
    public final long eta = -1;

    public DownloadRow(DownloadItem2 item) {
        id = item.uid;
        viewType = item.fileStatus;
        mimeType = item.fileMimeType;
        fileName = item.fileName;
        fileUrl = item.fileUrl;
        requestType = item.fileType;
        errorCode = item.fileErrorMessage;
        indeterminate = item.fileLive;
        paused = item.filePaused;
        downloadedSize = item.fileSize;
        progress = item.fileProgress;
        name = item.fileName;
        url = item.fileUrl;
        status = item.fileType;
        iconPath = item.fileImg;
    }
}
