package sites;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import model.DownloadItem;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Reddit videos: a v.redd.it HLS playlist or DASH file the player requested is offered as it is;
 * a post page is read for its HLS playlist, then its fallback MP4, then its Open Graph video, and
 * for its Open Graph title and image.
 */
public final class RedditExtractor extends SiteExtractor {

    public static final Pattern hlsPattern = Pattern.compile("\"hls_url\":\\s*\"(.*?)\"");
    public static final Pattern fallbackPattern = Pattern.compile("\"fallback_url\":\\s*\"(.*?)\"");
    public static final Pattern directPattern = Pattern.compile("https://v\\.redd\\.it/.*");

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        HashMap<String, String> headers = headers(headerMap, "https://www.reddit.com/");
        if (directPattern.matcher(url).matches()) {
            return build(url, headerMap != null ? headerMap.get("Referer") : null, null, null, headers, null);
        }
        try {
            String html = manifestContent != null ? manifestContent : fetch(url, headers);
            String video = find(hlsPattern, html);
            if (video == null) {
                video = find(fallbackPattern, html);
            }
            if (video == null) {
                return fromOpenGraph(url, html, headers);
            }
            // The post's title and image come from its Open Graph tags, video or not
            Document doc = Jsoup.parse(html, url);
            String title = meta(doc, "og:title");
            return build(video, url, title != null ? title : doc.title(), meta(doc, "og:image"), headers, null);
        } catch (IOException e) {
            return null;
        }
    }
}
