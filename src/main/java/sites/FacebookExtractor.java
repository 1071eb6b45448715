package sites;

import android.webkit.CookieManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.fetch.FacebookDownloadTask;
import model.DownloadItem;

/**
 * Facebook videos: a CDN video file the page requested is offered as it is; a watch or post page
 * is read (with the browser's Facebook cookies, so what the user may see is found) for its HD,
 * then SD, then Open Graph video.
 */
public final class FacebookExtractor extends SiteExtractor {

    public static final Pattern sdPattern = Pattern.compile("\"(?:playable_url|browser_native_sd_url|sd_src)\":\"(.*?)\"");
    public static final Pattern hdPattern = Pattern.compile("\"(?:playable_url_quality_hd|browser_native_hd_url|hd_src)\":\"(.*?)\"");
    public static final Pattern imagePattern = Pattern.compile("\"(?:preferred_thumbnail|thumbnailImage)\":\\{\"image\":\\{\"uri\":\"(.*?)\"");

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        HashMap<String, String> headers = headers(headerMap, "https://www.facebook.com/");
        if (FacebookDownloadTask.directUrlPattern.matcher(url).find()) {
            return build(url, headerMap != null ? headerMap.get("Referer") : null, null, null, headers, "video/mp4");
        }
        try {
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                headers.put("Cookie", cookies);
            }
            String html = manifestContent != null ? manifestContent : fetch(url, headers);
            String video = find(hdPattern, html);
            if (video == null) {
                video = find(sdPattern, html);
            }
            if (video == null) {
                return fromOpenGraph(url, html, headers);
            }
            String title = find(FacebookDownloadTask.titlePattern, html);
            DownloadItem og = fromOpenGraph(url, html, headers);
            String thumbnail = find(imagePattern, html);
            return build(video, url, title != null ? title : (og != null ? og.title : null),
                    thumbnail != null ? thumbnail : (og != null ? og.thumbnailUrl : null), headers, "video/mp4");
        } catch (IOException e) {
            return null;
        }
    }
}
