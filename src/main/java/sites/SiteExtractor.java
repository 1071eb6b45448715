package sites;

import android.text.TextUtils;

import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;

import org.apache.commons.text.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.MimeTypes;
import metadata.MetadataResult;
import app.media.UserAgent;
import app.media.WebPageUtils;
import model.DownloadItem;

/**
 * What the site extractors share: the page fetch with the browser's headers, the Open Graph and
 * embedded-JSON lookups, and the found-media item (probed with FFmpeg for its tags and streams,
 * as the Twitch and TikTok extractors do). Each extractor only reads the addresses it is given
 * and the ones the site's own pages name.
 */
public abstract class SiteExtractor {

    protected SiteExtractor() {
    }

    /** The browser's request headers, with the app's user agent and the given referer when missing. */
    public static HashMap<String, String> headers(Map<String, String> given, String referer) {
        HashMap<String, String> headers = new HashMap<>();
        if (given != null) {
            headers.putAll(given);
        }
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent", UserAgent.getUserAgent());
        }
        if (referer != null && !headers.containsKey("Referer")) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    public static String fetch(String url, Map<String, String> headers) throws IOException {
        return WebPageUtils.fetchBody(url, headers);
    }

    /** A page's meta content by property or name ("og:video", "twitter:image"); null if absent. */
    public static String meta(Document doc, String key) {
        Element element = doc.selectFirst("meta[property=" + key + "]");
        if (element == null) {
            element = doc.selectFirst("meta[name=" + key + "]");
        }
        String content = element != null ? element.attr("content") : null;
        return TextUtils.isEmpty(content) ? null : unescape(content);
    }

    /** HTML entities and JSON/Java escapes undone ("\/" too). */
    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        return StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(text)).replace("\\/", "/");
    }

    /** Group 1 of the first match, unescaped; null when there is none. */
    public static String find(Pattern pattern, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? unescape(matcher.group(1)) : null;
    }

    /**
     * The page's Open Graph video (og:video, its secure_url, or twitter:player:stream) with the
     * page's title and image; null when the page names no video.
     */
    public static DownloadItem fromOpenGraph(String pageUrl, String html, HashMap<String, String> headers) {
        Document doc = Jsoup.parse(html, pageUrl);
        String video = meta(doc, "og:video:secure_url");
        if (video == null) {
            video = meta(doc, "og:video:url");
        }
        if (video == null) {
            video = meta(doc, "og:video");
        }
        if (video == null) {
            video = meta(doc, "twitter:player:stream");
        }
        if (video == null) {
            return null;
        }
        String title = meta(doc, "og:title");
        return build(video, pageUrl, title != null ? title : doc.title(), meta(doc, "og:image"), headers, null);
    }

    /**
     * The found-media item of a media address: probed for its tags and streams, with the page, a
     * title, a thumbnail (the site's icon when the page has no image) and the headers it is
     * fetched with.
     */
    public static DownloadItem build(String mediaUrl, String pageUrl, String title, String thumbnail,
                                     HashMap<String, String> headers, String mimeType) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return null;
        }
        DownloadItem item = new DownloadItem();
        FFmpegMetaDataReader reader = null;
        try {
            reader = new FFmpegMetaDataReader();
            MetadataResult result = reader.readMetadata(mediaUrl, headers);
            item.setMetadata(result.metadata);
            item.setStreamInfo(reader.getStreamInfo());
            item.duration = result.duration;
        } catch (IOException ignored) {
            // the item is offered without its tags
        } finally {
            if (reader != null) {
                reader.release();
            }
        }
        item.setFileUrl(mediaUrl);
        item.originUrl = pageUrl;
        item.title = TextUtils.isEmpty(title) ? WebPageUtils.findSiteName(pageUrl) : title;
        item.name = item.title;
        item.fileName = item.title;
        item.thumbnailUrl = !TextUtils.isEmpty(thumbnail) ? thumbnail : WebPageUtils.buildFaviconUrl(pageUrl);
        item.setHeaders(headers);
        String type = mimeType != null ? mimeType : MimeTypes.getMimeFromUrl(mediaUrl);
        item.mimeType = MimeTypes.isUnknown(type) ? "video/mp4" : type;
        item.valid = true;
        return item;
    }
}
