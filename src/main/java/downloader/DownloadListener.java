package downloader;

/** Told by the native FFmpeg downloader (FFmpegDownloader) how a stream download goes. */
public interface DownloadListener {

    void onDownloadStarted();

    /** Bytes written so far, and the media time reached (ms). */
    void onDownloadProgress(long downloadedSize, long currentTime);

    void onDownloadFinished();
}
