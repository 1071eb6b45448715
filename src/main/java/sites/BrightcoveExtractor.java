/*
 * Turns a Brightcove player address into a download item with one call, getApiCall. Four pieces
 * must all be found: the account from the address, the video id from its query or the page, and
 * the policy key and playback endpoint from the player text. Only then is the video asked for. The
 * regex patterns each feed one piece, and any missing piece ends the lookup with null.
 */
package sites;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import model.DownloadItem;

/**
 * Brightcove-hosted videos: the player (its page or script) names the account's policy key and
 * the playback service it asks; the video id comes from the player address or, for a player
 * script, from the page embedding it. The playback answer lists the sources: the HLS one is
 * preferred, else the MP4 of the highest resolution; name and poster come with it.
 */
public final class BrightcoveExtractor extends SiteExtractor {

    /**
     * The lazy group stops at the first closing quote, so "policyKey": "abc" and policyKey:"abc"
     * both give abc.
     */
    public static final Pattern policyKeyPattern = Pattern.compile("policyKey\"?\\s*:\\s*\"(.*?)\"");
    public static final Pattern playbackPattern = Pattern.compile("(https://[\\w.-]+/playback/v1)");
    /**
     * An address containing players.brightcove.net/123/ gives account 123.
     */
    public static final Pattern accountPattern = Pattern.compile("players\\.brightcove\\.net/(\\d+)/");
    public static final Pattern videoIdPattern = Pattern.compile("data-video-id=\"(\\d+)\"");

    public static DownloadItem getApiCall(String url, String manifestContent, Map<String, String> headerMap) {
        // The Referer header is taken as the embedding page. Without it, the video id can only
        // come from the address's videoId parameter.
        String page = headerMap != null ? headerMap.get("Referer") : null;
        HashMap<String, String> headers = headers(headerMap, page);
        try {
            String account = find(accountPattern, url);
            String videoId = Uri.parse(url).getQueryParameter("videoId");
            if (TextUtils.isEmpty(videoId) && page != null) {
                videoId = find(videoIdPattern, fetch(page, headers));
            }
            // When manifestContent is given, it is used as the player text and no request is made
            // for it.
            String player = manifestContent != null ? manifestContent : fetch(url, headers);
            String policyKey = find(policyKeyPattern, player);
            String playback = find(playbackPattern, player);
            if (account == null || TextUtils.isEmpty(videoId) || policyKey == null || playback == null) {
                return null;
            }
            HashMap<String, String> apiHeaders = new HashMap<>(headers);
            // The policy key travels as the pk parameter of the Accept header.
            apiHeaders.put("Accept", "application/json;pk=" + policyKey);
            JSONObject video = new JSONObject(fetch(playback + "/accounts/" + account + "/videos/" + videoId, apiHeaders));
            JSONArray sources = video.optJSONArray("sources");
            String src = null;
            String mimeType = "video/mp4";
            int best = -1;
            for (int i = 0; sources != null && i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                String address = source.optString("src", "");
                if (!address.startsWith("https")) {
                    continue;
                }
                String type = source.optString("type", "");
                // The first HLS source ends the loop and replaces any MP4 picked before it. For
                // example, [mp4 at 720, hls] gives the HLS address.
                if (type.toLowerCase().contains("mpegurl")) {
                    src = address;
                    mimeType = "application/x-mpegurl";
                    break;
                }
                // best starts at -1, so an MP4 with no height (read as 0) still counts. With equal
                // heights, the earlier source is kept.
                if ("video/mp4".equals(source.optString("container", type)) || address.contains(".mp4")) {
                    if (source.optInt("height", 0) > best) {
                        best = source.optInt("height", 0);
                        src = address;
                    }
                }
            }
            // If no source qualifies, src is null and the MIME type stays video/mp4; build
            // receives both as they are.
            return build(src, page != null ? page : url, video.optString("name", null),
                    video.optString("poster", null), headers, mimeType);
        } catch (IOException | JSONException e) {
            // A network or JSON failure gives null, the same as a missing piece.
            return null;
        }
    }
}
