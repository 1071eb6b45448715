package tasks;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.media.MetadataTask;
import app.media.MimeTypes;
import app.media.ResourceCollector;
import app.media2.UrlClassifier;
import bootstrap.AppBootstrap;
import model.DownloadItem;
import video.sites.UrlType;

/**
 * Kind 1: one request the browser made while a page loads, looked at on the collector's
 * executor: a request of a known site (a player API call, a post or video page) goes to that
 * site's extractor, a media file or stream is probed with FFmpeg (MetadataTask); what they find
 * is offered in the page's download list. Other requests are ignored.
 */
public final class QueuedRunnable implements Runnable {

    public final ResourceCollector collector;
    public final Uri uri;
    public final WebResourceRequest request;
    public final String referrer;
    public final int kind;

    public QueuedRunnable(ResourceCollector collector, Uri uri, WebResourceRequest request, String referrer, int kind) {
        this.collector = collector;
        this.uri = uri;
        this.request = request;
        this.referrer = referrer;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (collector.stopped || uri == null) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        if (request != null && request.getRequestHeaders() != null) {
            headers.putAll(request.getRequestHeaders());
        }
        if (!TextUtils.isEmpty(referrer) && !headers.containsKey("Referer")) {
            headers.put("Referer", referrer);
        }
        String url = uri.toString();
        UrlType type = UrlClassifier.classify(url, null);
        if (ResourceCollector.PARSERS.containsKey(type)) {
            extract(collector, url, referrer, headers);
        } else if (type == UrlType.MEDIA || type == UrlType.FACEBOOK_MEDIA || type == UrlType.TIKTOK_MEDIA) {
            probe(collector, uri, headers, referrer, type);
        }
    }

    /** Runs the extractor of the URL's site (if it has one) and offers what it finds. */
    public static void extract(ResourceCollector collector, String url, String pageUrl, Map<String, String> headers) {
        if (collector.stopped || url == null) {
            return;
        }
        UrlType type = UrlClassifier.classify(url, null);
        Class<?> extractor = ResourceCollector.PARSERS.get(type);
        if (extractor == null) {
            return;
        }
        collector.store.acquire();
        try {
            Method getApiCall = extractor.getMethod("getApiCall", String.class, String.class, Map.class);
            DownloadItem item = (DownloadItem) getApiCall.invoke(null, url, null, headers);
            if (item != null) {
                if (TextUtils.isEmpty(item.originUrl)) {
                    item.originUrl = pageUrl;
                }
                collector.addItem(type, item);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the site gave nothing usable
        } finally {
            collector.store.release();
        }
    }

    /** Probes a media address with FFmpeg (MetadataTask), which offers it when it is valid. */
    public static void probe(ResourceCollector collector, Uri uri, Map<String, String> headers, String pageUrl, UrlType type) {
        String url = uri.toString();
        DownloadItem item = new DownloadItem();
        item.setUrl(url);
        item.originUrl = pageUrl;
        item.type = type.code;
        String mimeType = MimeTypes.getMimeFromUrl(url);
        String fileName = AppBootstrap.guessFileName(url);
        collector.store.acquire();
        // MetadataTask releases the store when it ends
        new MetadataTask(collector, new FFmpegMetaDataReader(), uri, headers, pageUrl, pageUrl, mimeType, item,
                fileName, 0L, null, type).run();
    }
}
