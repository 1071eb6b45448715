/*
 * Finds the player configuration either by fetching the config_url the page names or by cutting an
 * inline object out of its script. It then picks an address from request.files: the HLS url of the
 * default CDN, or else the tallest progressive file. Title and thumbnail come from the config's
 * video object, and any fetch or JSON error gives null.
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
 * Vimeo videos: the player configuration (inline in the player page, or at the config address
 * the video page names) is read for the HLS playlist of its default CDN, or else the progressive
 * file of the highest resolution; title and thumbnail come from its video part.
 */
public final class VimeoExtractor extends SiteExtractor {

    public static final Pattern configUrlPattern = Pattern.compile("\"config_url\":\\s*\"(.*?)\"");
    /**
     * Covers both "playerConfig = {...}" and the clip page config's "player": object. The lazy
     * {.+?} ends at the first "}" that is followed by an optional ";" and then "var ", "</script>"
     * or a newline, and DOTALL lets it span lines.
     */
    public static final Pattern inlineConfigPattern = Pattern.compile("(?:playerConfig|window\\.vimeo\\.clip_page_config\\s*=\\s*\\{.*?\"player\":)\\s*=?\\s*(\\{.+?\\})\\s*;?\\s*(?:var\\s|</script>|\\n)", Pattern.DOTALL);

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        // The video url itself is the Referer, and the same headers go with the config fetch
        // below.
        HashMap<String, String> headers = headers(headerMap, url);
        try {
            String html = manifestContent != null ? manifestContent : fetch(url, headers);
            JSONObject config = null;
            String configUrl = find(configUrlPattern, html);
            if (configUrl != null) {
                config = new JSONObject(fetch(configUrl, headers));
            } else {
                Matcher matcher = inlineConfigPattern.matcher(html);
                if (matcher.find()) {
                    config = new JSONObject(matcher.group(1));
                }
            }
            // Only a config without a request part falls back to Open Graph; an inline match that
            // is not valid JSON throws and gives null.
            if (config == null || config.optJSONObject("request") == null) {
                return fromOpenGraph(url, html, headers);
            }
            JSONObject files = config.getJSONObject("request").optJSONObject("files");
            String video = null;
            String mimeType = "application/x-mpegurl";
            JSONObject hls = files != null ? files.optJSONObject("hls") : null;
            if (hls != null && hls.optJSONObject("cdns") != null) {
                JSONObject cdns = hls.getJSONObject("cdns");
                JSONObject cdn = cdns.optJSONObject(hls.optString("default_cdn", ""));
                // With no default_cdn named, or one missing from cdns, the first key the cdns
                // object yields is used.
                if (cdn == null && cdns.keys().hasNext()) {
                    cdn = cdns.optJSONObject(cdns.keys().next());
                }
                video = cdn != null ? cdn.optString("url", null) : null;
            }
            JSONArray progressive = files != null ? files.optJSONArray("progressive") : null;
            if (video == null && progressive != null) {
                int best = -1;
                for (int i = 0; i < progressive.length(); i++) {
                    JSONObject file = progressive.getJSONObject(i);
                    // Strict comparison keeps the first of equal heights; a file without a height
                    // counts as 0, which still beats the start of -1.
                    if (file.optInt("height", 0) > best) {
                        best = file.optInt("height", 0);
                        video = file.optString("url", null);
                        mimeType = file.optString("mime", "video/mp4");
                    }
                }
            }
            JSONObject details = config.optJSONObject("video");
            String title = details != null ? details.optString("title", null) : null;
            String thumbnail = null;
            if (details != null && details.optJSONObject("thumbs") != null) {
                JSONObject thumbs = details.getJSONObject("thumbs");
                thumbnail = thumbs.optString("base", thumbs.optString("640", null));
            }
            // build returns null for an empty address, so a config with neither an HLS nor a
            // progressive url gives no item.
            return build(video, url, title, thumbnail, headers, mimeType);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
