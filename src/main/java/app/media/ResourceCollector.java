package app.media;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;

import model.DownloadItem;
import app.database.repository.DownloadTracker;
import app.database.repository.TrackerHolder;
import video.sites.UrlType;
import tasks.QueuedRunnable;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import java.util.Iterator;

/**
     * Collects media items found while browsing and runs the related work on a background executor.
     */
    public final class ResourceCollector{

    public final DownloadTracker store;

    public final AppExecutors config;

    public final AdBlocker cache;

    /**
     * One shared map, filled once when the class loads.
     */
    public static final SiteParserMap PARSERS = new SiteParserMap();

    /**
     * Volatile so that stop() on one thread is seen by onRequest and onPage on others.
     */
    public volatile boolean stopped;

    public ResourceCollector() {
        config = ExecutorsHolder.executors;
        cache = AdBlockerHolder.adBlocker;
        store = TrackerHolder.instance;
        stopped = false;
    }

    /**
     * Silently drops a null candidate, or one with no title, URL or thumbnail, an invalid URL, or
     * a title containing "about:blank".
     */
    public synchronized void addItem(UrlType type, DownloadItem candidate) {
        if (candidate == null) return;

        String itemName = candidate.title;
        String itemThumb = candidate.thumbnailUrl;
        String itemUrl = candidate.url;

        boolean isBadMeta = TextUtils.isEmpty(itemName)
                || TextUtils.isEmpty(itemUrl)
                || !URLUtil.isValidUrl(itemUrl)
                || TextUtils.isEmpty(itemThumb)
                || itemName.contains("about:blank");
        if (isBadMeta) return;

        // The result of the lookup is not used here.
        cache.isBlocked(itemUrl);

        candidate.type = type.type;
        type.name();
        // Add the item only if no pending item has the same id.
        boolean isDeleteable = true;
        // A linear scan by id. When ids match, the item already pending is kept and the new one is
        // ignored.
        Iterator iterator = store.pending.iterator();
        while (iterator.hasNext())
            if (((DownloadItem) iterator.next()).id == candidate.id) {
                isDeleteable = false;
                break;
            }
        if (isDeleteable) {
            store.pending.add(candidate);
            // The whole pending list is dispatched after each addition.
            store.dispatcher.dispatch(store.pending);
        }
    }

    /**
     * Queues the handling of an intercepted request on the executor.
     */
    public void onRequest(Uri incomingUrl, WebResourceRequest request,
                          String referrerHeader) {
        // Once stopped, requests are no longer queued. Nothing in this class clears the flag
        // again.
        if (stopped) return;
        config.executor.execute(new QueuedRunnable(this, incomingUrl, request, referrerHeader, 1));
    }

    /**
     * Queues the handling of a loaded page on the executor.
     */
    public void onPage(String pageUrl, String html) {
        if (stopped) return;
        config.executor.execute(new androidx.emoji2.text.n_2(this, pageUrl, html, 7));
    }

    public void stop() {
        // Queued futures are cancelled before the flag is set.
        ExecutorsHolder.executors.cancelQueuedFutures();
        stopped = true;
    }
}
