package app.ffmpeg;

import downloader.DownloadListener;

/**
 * A worker that hands a stream to the FFmpeg downloader: it is told when the native download
 * starts and finishes, and its progress goes to onProgress (total unknown while streaming).
 */
public interface FFmpegListener extends DownloadListener {

    void onStarted();

    void onFinished();

    void onProgress(long totalDownloaded, long expectedLength);

    @Override
    default void onDownloadStarted() {
        onStarted();
    }

    @Override
    default void onDownloadProgress(long downloadedSize, long currentTime) {
        onProgress(downloadedSize, -1L);
    }

    @Override
    default void onDownloadFinished() {
        onFinished();
    }
}
