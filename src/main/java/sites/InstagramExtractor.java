package sites;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import model.DownloadItem;

/**
 * Instagram videos (posts, reels): the post page, or the JSON of the site's own query the page
 * made, is read for the video address ("video_url"), its picture ("display_url") and caption;
 * else the page's Open Graph video.
 */
public final class InstagramExtractor extends SiteExtractor {

    public static final Pattern videoPattern = Pattern.compile("\"video_url\":\\s*\"(.*?)\"");
    public static final Pattern imagePattern = Pattern.compile("\"display_url\":\\s*\"(.*?)\"");
    public static final Pattern captionPattern = Pattern.compile("\"edge_media_to_caption\":\\{\"edges\":\\[\\{\"node\":\\{\"text\":\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        HashMap<String, String> headers = headers(headerMap, "https://www.instagram.com/");
        try {
            String body = manifestContent != null ? manifestContent : fetch(url, headers);
            String video = find(videoPattern, body);
            if (video == null) {
                return body.trim().startsWith("{") ? null : fromOpenGraph(url, body, headers);
            }
            String page = headerMap != null && headerMap.get("Referer") != null && url.contains("/graphql/")
                    ? headerMap.get("Referer") : url;
            String caption = find(captionPattern, body);
            if (caption != null && caption.length() > 80) {
                caption = caption.substring(0, 80);
            }
            return build(video, page, caption, find(imagePattern, body), headers, "video/mp4");
        } catch (IOException e) {
            return null;
        }
    }
}
