/*
 * Probes one media URL on a background thread and, when the probe is valid, fills a DownloadItem
 * with duration, size, titles, headers and thumbnail before handing it to
 * ResourceCollector.addItem. Release of the collector's tracker and of the reader happens in every
 * case.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;

import core.AppBootstrap;
import model.DownloadItem;
import metadata.MetadataResult;
import video.sites.UrlType;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class MetadataTask implements Runnable {

    public final Uri uri;
    public final Map<String, String> headers;
    public final String pageUrl;
    public final String mimeType;
    public final DownloadItem item;
    public final String referrer;
    public final String fileName;
    public final String overrideTitle;
    public final UrlType site;
    public final FFmpegMetaDataReader reader;

    public final ResourceCollector owner;

    public MetadataTask(ResourceCollector collector, FFmpegMetaDataReader reader,
                 Uri uri, Map<String, String> headers, String pageUrl,
                 String referrer, String mimeType, DownloadItem item,
                 String fileName, long contentLength, String overrideTitle, UrlType site) {
        owner = collector;
        this.reader = reader;
        this.uri = uri;
        this.headers = headers;
        this.pageUrl = pageUrl;
        this.mimeType = mimeType;
        this.item = item;
        this.referrer = referrer;
        this.fileName = fileName;
        this.overrideTitle = overrideTitle;
        this.site = site;
    }

    @Override
    public void run() {
        MetadataResult metadataResult = null;
        String createdTitle = null;
        String finalTitle = null;
        String thumbnailUrl = null;
        try {
            // An IOException from probing or from the later reader calls skips the rest of the
            // block; an invalid result also leaves the item untouched and unreported.
            metadataResult = reader.probe(uri.toString(), headers);
            if (metadataResult.isValid()) {
                createdTitle = reader.getTitle(uri.toString());
                thumbnailUrl = reader.getThumbnail(pageUrl);
                finalTitle = WebPageUtils.findSiteName(referrer);
                // The title falls back to the extension derived from the MIME type when no site
                // name is found for the referrer.
                boolean shouldCreateTitle = TextUtils.isEmpty(finalTitle);
                if (shouldCreateTitle)
                    finalTitle = AppBootstrap.getExtensionFromMime(mimeType);
                item.setDuration(metadataResult.duration);
                item.setSize(reader.getSize());
                item.title = finalTitle;
                item.setMimeType(mimeType);
                item.fileName = fileName;
                item.referer = referrer;
                item.thumbnailUrl = thumbnailUrl;
                item.setHeaders(headers);
                // The override wins only when non-empty; otherwise the name is the title the
                // reader built from the URL.
                item.name = TextUtils.isEmpty(overrideTitle) ? createdTitle : overrideTitle;
                // addItem may still drop the item, for example when the thumbnail is empty or the
                // URL is invalid.
                owner.addItem(site, item);
            }
        } catch (IOException exception) {
            Objects.toString(uri);
        } finally {
            // The finally block runs after success, an invalid probe or a failure, so the reader
            // is reset and released and cannot be reused after run.
            owner.store.release();
            reader.reset();
            reader.release();
        }
    }
}
