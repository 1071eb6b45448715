/*
 * Gets the body from captured content or a fetch, takes the first m3u8 address in it, and reads
 * title and poster from JSON fields, filling gaps from Open Graph meta tags when the body is HTML.
 * With no playlist, an HTML body falls back to fromOpenGraph and a JSON body yields null.
 */
package sites;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import model.DownloadItem;

/**
 * Dailymotion videos: the video (or player) page, or the JSON the player asked for, is read for
 * its adaptive HLS playlist; title and picture come from the page's Open Graph data or the JSON.
 */
public final class DailymotionExtractor extends SiteExtractor {

    public static final Pattern hlsPattern = Pattern.compile("\"url\":\\s*\"(https?:[^\"]*?\\.m3u8[^\"]*)\"");
    public static final Pattern titlePattern = Pattern.compile("\"title\":\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    public static final Pattern posterPattern = Pattern.compile("\"(?:poster_url|thumbnail_url)\":\\s*\"(.*?)\"");

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        HashMap<String, String> headers = headers(headerMap, "https://www.dailymotion.com/");
        try {
            String body = manifestContent != null ? manifestContent : fetch(url, headers);
            String video = find(hlsPattern, body);
            if (video == null) {
                // A JSON body has no meta tags, so it gives null rather than an Open Graph
                // attempt.
                return body.trim().startsWith("{") ? null : fromOpenGraph(url, body, headers);
            }
            String title = find(titlePattern, body);
            String poster = find(posterPattern, body);
            if (!body.trim().startsWith("{")) {
                Document doc = Jsoup.parse(body, url);
                if (title == null) {
                    title = meta(doc, "og:title");
                }
                if (poster == null) {
                    poster = meta(doc, "og:image");
                }
            }
            // A caller's Referer becomes the origin, so a JSON request is credited to the page
            // that made it rather than to the request address.
            String page = headerMap != null && headerMap.get("Referer") != null ? headerMap.get("Referer") : url;
            return build(video, page, title, poster, headers, "application/x-mpegurl");
        } catch (IOException e) {
            return null;
        }
    }
}
