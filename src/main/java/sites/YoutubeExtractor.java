/*
 * Cuts ytInitialPlayerResponse out of the watch page, reads title and thumbnail from videoDetails,
 * then takes streamingData's hlsManifestUrl or else the tallest format with a plain url. A page
 * without the response, without streamingData or without any usable url gives null, with no Open
 * Graph fallback as the other extractors have.
 */
package sites;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.DownloadItem;

/**
 * YouTube videos: the watch page's player response is read for the live HLS playlist, or else
 * the progressive format (audio and video in one file) of the highest resolution whose address
 * is given plainly (formats whose address is ciphered are skipped); title and the largest
 * thumbnail come from the video details.
 */
public final class YoutubeExtractor extends SiteExtractor {

    /**
     * The lazy {.+?} ends at the first "}" that is followed by ";" and then "var " or "</script>";
     * DOTALL lets the object span lines.
     */
    public static final Pattern playerPattern = Pattern.compile("ytInitialPlayerResponse\\s*=\\s*(\\{.+?\\})\\s*;\\s*(?:var\\s|</script>)", Pattern.DOTALL);

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        HashMap<String, String> headers = headers(headerMap, "https://www.youtube.com/");
        try {
            String html = manifestContent != null ? manifestContent : fetch(url, headers);
            Matcher matcher = playerPattern.matcher(html);
            if (!matcher.find()) {
                return null;
            }
            JSONObject player = new JSONObject(matcher.group(1));
            JSONObject details = player.optJSONObject("videoDetails");
            String title = details != null ? details.optString("title", null) : null;
            String thumbnail = null;
            if (details != null && details.optJSONObject("thumbnail") != null) {
                JSONArray thumbnails = details.getJSONObject("thumbnail").optJSONArray("thumbnails");
                if (thumbnails != null && thumbnails.length() > 0) {
                    // The last entry of the thumbnails list is taken.
                    thumbnail = thumbnails.getJSONObject(thumbnails.length() - 1).optString("url", null);
                }
            }
            JSONObject streaming = player.optJSONObject("streamingData");
            if (streaming == null) {
                return null;
            }
            // An HLS manifest, when present, wins over every progressive format.
            String video = streaming.optString("hlsManifestUrl", null);
            String mimeType = "application/x-mpegurl";
            if (video == null) {
                JSONArray formats = streaming.optJSONArray("formats");
                int bestHeight = -1;
                // The loop guard also covers a missing formats array, leaving video null.
                for (int i = 0; formats != null && i < formats.length(); i++) {
                    JSONObject format = formats.getJSONObject(i);
                    // Formats without a url key, such as ciphered ones, are skipped; strict
                    // comparison keeps the first of equal heights.
                    if (format.has("url") && format.optInt("height", 0) > bestHeight) {
                        bestHeight = format.optInt("height", 0);
                        video = format.getString("url");
                        String type = format.optString("mimeType", "video/mp4");
                        // Codec parameters are cut off, e.g. "video/mp4; codecs=\"avc1.42001E\""
                        // becomes "video/mp4".
                        mimeType = type.contains(";") ? type.substring(0, type.indexOf(';')) : type;
                    }
                }
            }
            return video == null ? null : build(video, url, title, thumbnail, headers, mimeType);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
