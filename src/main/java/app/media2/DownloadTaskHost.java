package app.media2;

/**
 * What a download worker (DownloadTask) runs for: the per-download controller. The controller
 * classes (ResolveContext, DownloadItem, com.belvetia.firedown.manager.DownloadTask and
 * DownloadRunnable, one object under the names its callers use) implement it; workers cast their
 * host to the view they need.
 */
public interface DownloadTaskHost {

    /** The download's id (stable for one URL and type). */
    int getId();
}
