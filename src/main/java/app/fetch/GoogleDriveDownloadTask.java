/*
 * Passes URLs through after stripping a "gdrive:" marker, and takes its cookies from
 * WorkerHolder.worker for the HttpDownloadTask2 download.
 */
package app.fetch;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.media2.DownloadRunnable;

public final class GoogleDriveDownloadTask extends HttpDownloadTask2 {

    public GoogleDriveDownloadTask(DownloadRunnable httpDownloadRunnable) {
        super(httpDownloadRunnable);
        Object driveClient = DriveClient.instance;
        cookies = WorkerHolder.worker;
    }

    @Override
    public final String resolveUrl(String url) {
        // For example, "gdrive:abc" splits into "" and "abc", so "abc" is returned; text without
        // the marker comes back unchanged.
        String[] s = url.split("gdrive:");
        if (s.length >= 2) {
            return s[1];
        }
        return url;
    }

}
