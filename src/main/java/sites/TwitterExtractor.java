package sites;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.DownloadItem;

/**
 * Twitter videos: a video file or playlist of the site's video host is offered as it is (the
 * page that played it is its origin); the JSON of the site's own tweet queries is read for the
 * MP4 variant with the highest bitrate, the tweet's text and its picture; a tweet page for its
 * Open Graph video.
 */
public final class TwitterExtractor extends SiteExtractor {

    public static final Pattern directPattern = Pattern.compile("https?://video\\.twimg\\.com/.*\\.(?:mp4|m3u8).*");
    public static final Pattern variantPattern = Pattern.compile("\"bitrate\":\\s*(\\d+),\\s*\"content_type\":\\s*\"video/mp4\",\\s*\"url\":\\s*\"(.*?)\"");
    public static final Pattern textPattern = Pattern.compile("\"full_text\":\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    public static final Pattern imagePattern = Pattern.compile("\"media_url_https\":\\s*\"(.*?)\"");

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        String referer = headerMap != null ? headerMap.get("Referer") : null;
        HashMap<String, String> headers = headers(headerMap, "https://twitter.com/");
        if (directPattern.matcher(url).matches()) {
            return build(url, referer, null, null, headers, null);
        }
        try {
            String body = manifestContent != null ? manifestContent : fetch(url, headers);
            Matcher matcher = variantPattern.matcher(body);
            long best = -1;
            String video = null;
            while (matcher.find()) {
                long bitrate = Long.parseLong(matcher.group(1));
                if (bitrate > best) {
                    best = bitrate;
                    video = unescape(matcher.group(2));
                }
            }
            if (video == null) {
                return body.trim().startsWith("{") ? null : fromOpenGraph(url, body, headers);
            }
            String text = find(textPattern, body);
            if (text != null && text.length() > 80) {
                text = text.substring(0, 80);
            }
            return build(video, referer != null ? referer : url, text, find(imagePattern, body), headers, "video/mp4");
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
