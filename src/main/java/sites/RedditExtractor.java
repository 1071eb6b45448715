package sites;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import model.DownloadItem;

/**
 * Reddit videos: a v.redd.it HLS playlist or DASH file the player requested is offered as it is;
 * a post page is read for its HLS playlist, then its fallback MP4, then its Open Graph video.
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
            DownloadItem og = fromOpenGraph(url, html, headers);
            String video = find(hlsPattern, html);
            if (video == null) {
                video = find(fallbackPattern, html);
            }
            if (video == null) {
                return og;
            }
            return build(video, url, og != null ? og.title : null, og != null ? og.thumbnailUrl : null, headers, null);
        } catch (IOException e) {
            return null;
        }
    }
}
