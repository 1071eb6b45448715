/*
 * Turns a Twitch video or channel link into a DownloadItem through Twitch's GraphQL endpoint and
 * its usher HLS playlists. getApiCall classifies the link with getUrlType, extracts the video ID
 * or channel name with the matching pattern, and asks fetchMetadata for a title and cover. A
 * second GraphQL query then returns a playback token and signature, which are packed into the
 * query string of an usher .m3u8 URL. FFmpegMetaDataReader probes that playlist for metadata and
 * stream info. The type codes 1 (video) and 2 (channel) from getUrlType are what both other
 * methods branch on.
 */
package video.sites;

import androidx.annotation.Nullable;

import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;

import org.apache.commons.text.WordUtils;
import app.media.UserAgent;
import app.media.WebPageUtils;

import bootstrap.AppBootstrap;

import model.DownloadItem;

import info.VideoInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TwitchExtractor {

    /**
     * Allows an optional scheme and host prefix on twitch or ttvnw, then /videos/ or /vod/ and a
     * numeric ID in group 1; anything after the ID is accepted.
     */
    public static final Pattern videoPattern = Pattern.compile("(?:https?://)?(?:www|go|m|usher|player|cliip)?\\.?(?:twitch|ttvnw)\\.(?:tv|net)/(?:videos|vod)/(\\d+).*");
    /**
     * Group 1 is a channel name of lowercase letters, digits and underscores, which must be
     * followed by end of string, '?' or '.m3u8'; the last form lets
     * usher.ttvnw.net/api/channel/hls/somechannel.m3u8 classify as a channel too.
     */
    public static final Pattern channelPattern = Pattern.compile("(?:https?://)?(?:www\\.|go|m|usher\\.)?(?:twitch|ttvnw)\\.(?:tv|net)/(?:api\\/channel\\/hls\\/)?([a-z0-9_]+)($|\\?|\\.m3u8).*");
    /**
     * Matches an http(s) URL that reaches a .mp4 or .m3u8 extension, with an optional tail of URL
     * characters after it.
     */
    public static final Pattern directUrlPattern = Pattern.compile("(https?)://.*\\.(mp4|m3u8)([-a-zA-Z0-9+&@,/%?:!#=~_|\\.]*[-a-zA-Z0-9+&@/%?:!=~_|\\.])?");


    public static VideoInfo fetchMetadata(int type, String sourceUrl) throws IOException, JSONException {
        String response;
        String query;
        String title;
        String coverImageUrl;
        // Type 1 sends the value as videoID with an empty channelLogin, any other type sends it as
        // channelLogin with an empty videoID; the response is a JSON array whose first element
        // holds the result.
        query = String.format("[{\"operationName\": \"VideoMetadata\", \"variables\": {\"channelLogin\": \"%s\", \"videoID\": \"%s\"}, \"extensions\": {\"persistedQuery\": {\"version\": 1, \"sha256Hash\": \"226edb3e692509f727fd56821f5653c05740242c82b0388883e0c0e75dcbf687\"}}}]",
                type == 1 ? "" : sourceUrl, type == 1 ? sourceUrl : "");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", UserAgent.getUserAgent());
        headers.put("Client-Id", "YOUR_TWITCH_CLIENT_ID");
        headers.put("Content-Type", "text/plain;charset=UTF-8");
        headers.put("Content-Length", String.valueOf(query.length()));
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        // Network and JSON failures are not caught here, so they propagate to the catch in
        // getApiCall.
        response = WebPageUtils.postBody("https://gql.twitch.tv/gql", query, headers);
        if(type == 1){
            JSONArray jsonArray = new JSONArray(response);
            // For a video, title and preview thumbnail come from data.video; the thumbnail is a
            // template whose {width} and {height} placeholders are filled as 600 and 400.
            coverImageUrl = jsonArray.getJSONObject(0).getJSONObject("data").getJSONObject("video").getString("previewThumbnailURL");
            title = jsonArray.getJSONObject(0).getJSONObject("data").getJSONObject("video").getString("title");
            coverImageUrl = coverImageUrl.replace("{width}","600").replace("{height}","400");
        }else{
            JSONArray jsonArray = new JSONArray(response);
            // A channel has no fixed title, so one is built from the capitalized name, today's
            // date in the default locale and the last broadcast ID: "somechannel" with broadcast
            // 42 gives "Somechannel (Twitch-Live) <d MMM yyyy>-42".
            final String dateText = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
            final String broadcastId = jsonArray.getJSONObject(0).getJSONObject("data").getJSONObject("user").getJSONObject("lastBroadcast").getString("id");
            title = String.format("%s (Twitch-Live) %s-%s", WordUtils.capitalizeFully(sourceUrl, ' '), dateText, broadcastId);
            // No cover for channels; getApiCall takes the channel thumbnail from the stream
            // instead.
            coverImageUrl = "";
        }
        return new VideoInfo(title, coverImageUrl);
    }

    public static DownloadItem getApiCall(String url, @Nullable String manifestContent, @Nullable Map<String,String> headerMap) {
        FFmpegMetaDataReader metaDataReader = null;
        String token;
        String signature;
        String requestUrl;
        String fileUrl;
        String pageUrl;
        String query;
        String response;
        DownloadItem downloadItem = new DownloadItem();
        try {
            // Type 0 ends in the default case with null, while a failure inside either branch
            // lands in the catch and returns the partly filled item.
            int type = getUrlType(url);
            HashMap<String, String> headers;
            switch (type) {
                case 1 -> {
                    Matcher match = videoPattern.matcher(url);
                    if (match.find())
                    {
                        url = match.group(1);
                    } else {
                        url = null;
                    }
                    // requestUrl names the GraphQL field both in the query and when reading the
                    // response, so the two uses must stay equal.
                    requestUrl ="videoPlaybackAccessToken";
                    final String baseUrl = "vod";
                    // The GraphQL document is embedded as a JSON string, hence the escaped inner
                    // quotes around the ID.
                    query = String.format("{\"query\": \"{ %s( %s: \\\"%s\\\", params: { platform: \\\"web\\\", playerBackend: \\\"mediaplayer\\\", playerType: \\\"site\\\"}){ value signature }}\"}",
                            requestUrl, "id", url);

                    VideoInfo videoInfo = fetchMetadata(type, url);

                    headers = new HashMap<>();
                    headers.put("User-Agent", UserAgent.getUserAgent());
                    headers.put("Client-Id", "YOUR_TWITCH_CLIENT_ID");
                    headers.put("Content-Type", "text/plain;charset=UTF-8");
                    headers.put("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
                    headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                    headers.put("Content-Length", String.valueOf(query.length()));
                    response = WebPageUtils.postBody("https://gql.twitch.tv/gql", query, headers);

                    JSONObject jsonObject = new JSONObject(response);
                    // value is the playback token and signature its signature; a missing key
                    // throws JSONException and skips the rest of the branch.
                    signature = jsonObject.getJSONObject("data").getJSONObject(requestUrl).getString("signature");
                    token = jsonObject.getJSONObject("data").getJSONObject(requestUrl).getString("value");

                    //https://usher.ttvnw.net/vod/([0-9]+)\.m3u8\?nauth\=\"&nauthsig=[0-9];
                    pageUrl = String.format("https://twitch.tv/videos/%s", url);
                    // A fresh map with only User-Agent and a Referer of the page is used for the
                    // playlist probe and stored on the item, so later downloads send these rather
                    // than the GraphQL headers.
                    headers = new HashMap();
                    headers.put("User-Agent", UserAgent.getUserAgent());
                    headers.put("Referer", pageUrl);
                    fileUrl = String.format("https://twitch.tv/videos/%s", url);
                    // For videos the token and signature travel as nauth and nauthsig; the output
                    // of AppBootstrap.sanitizeParams is appended after '?' of
                    // usher.ttvnw.net/vod/<id>.m3u8.
                    String params = String.format("{'allow_source': 'true','allow_audio_only': 'true','allow_spectre': 'true', 'player': 'twitchweb', 'playlist_include_framerate': 'true', 'nauth': %s, 'nauthsig': %s}", token, signature);
                    AppBootstrap.sanitizeParams(params);
                    fileUrl = String.format("https://usher.ttvnw.net/%s/%s.m3u8?%s", baseUrl, url, AppBootstrap.sanitizeParams(params));
                    metaDataReader = new FFmpegMetaDataReader();
                    // The reader opens the playlist with these headers; release() in finally runs
                    // whether or not this succeeds.
                    downloadItem.setMetadata(metaDataReader.readMetadata(fileUrl, headers).metadata);
                    downloadItem.setStreamInfo(metaDataReader.getStreamInfo());
                    downloadItem.thumbnailUrl = videoInfo.thumbnailUrl;
                    downloadItem.title = videoInfo.title;
                    downloadItem.setFileUrl(fileUrl);
                    downloadItem.originUrl = pageUrl;
                    downloadItem.setHeaders(headers);
                    downloadItem.mimeType = "video/mp4";
                    downloadItem.valid = true;
                }
                case 2 -> {
                    Matcher match = channelPattern.matcher(url);
                    if (match.find()) {
                        url = match.group(1);
                    } else {
                        url = null;
                    }
                    // Live streams use streamPlaybackAccessToken keyed by channelName instead of
                    // the video ID.
                    requestUrl = "streamPlaybackAccessToken";
                    final String baseUrl = "api/channel/hls";
                    query = String.format("{\"query\": \"{ %s( %s: \\\"%s\\\", params: { platform: \\\"web\\\", playerBackend: \\\"mediaplayer\\\", playerType: \\\"site\\\"}){ value signature }}\"}",
                            requestUrl, "channelName", url);

                    VideoInfo videoInfo = fetchMetadata(type, url);

                    headers = new HashMap<>();
                    headers.put("User-Agent", UserAgent.getUserAgent());
                    headers.put("Client-Id", "YOUR_TWITCH_CLIENT_ID");
                    headers.put("Content-Type", "text/plain;charset=UTF-8");
                    headers.put("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
                    headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                    headers.put("Content-Length", String.valueOf(query.length()));
                    response = WebPageUtils.postBody("https://gql.twitch.tv/gql", query, headers);

                    JSONObject jsonObject = new JSONObject(response);
                    signature = jsonObject.getJSONObject("data").getJSONObject(requestUrl).getString("signature");
                    token = jsonObject.getJSONObject("data").getJSONObject(requestUrl).getString("value");

                    pageUrl = String.format("https://twitch.tv/%s", url);
                    headers = new HashMap();
                    headers.put("User-Agent", UserAgent.getUserAgent());
                    headers.put("Referer", pageUrl);
                    fileUrl = String.format("https://twitch.tv/%s", url);
                    // Live playlists take the values under the names sig and token, with
                    // segment_preference added.
                    String params = String.format("{'allow_source': 'true','allow_audio_only': 'true','allow_spectre': 'true', 'player': 'twitchweb', 'playlist_include_framerate': 'true', 'segment_preference': '4', 'sig': %s, 'token': %s }", signature, token);
                    AppBootstrap.sanitizeParams(params);
                    fileUrl = String.format("https://usher.ttvnw.net/%s/%s.m3u8?%s", baseUrl, url, AppBootstrap.sanitizeParams(params));

                    metaDataReader = new FFmpegMetaDataReader();
                    downloadItem.setMetadata(metaDataReader.readMetadata(fileUrl, headers).metadata);
                    downloadItem.setStreamInfo(metaDataReader.getStreamInfo());
                    // Within this case type is 2, so the thumbnail is grabbed from the live stream
                    // by the reader, since fetchMetadata returns an empty cover for channels.
                    downloadItem.thumbnailUrl = type == 2 ? metaDataReader.getThumbnail(fileUrl) : videoInfo.thumbnailUrl;
                    downloadItem.title = videoInfo.title;
                    downloadItem.setFileUrl(fileUrl);
                    downloadItem.originUrl = pageUrl;
                    downloadItem.setHeaders(headers);
                    downloadItem.mimeType = "video/mp4";
                    downloadItem.valid = true;
                }
                default -> {
                    return null;
                }
            }
            return downloadItem;
        } catch (IOException | JSONException ignored) {
        } finally {
            // Runs on every exit, including the return inside the try, so the reader is released
            // once it exists.
            if(metaDataReader != null)
                metaDataReader.release();
        }
        // Only reached after a swallowed IOException or JSONException; the item carries the fields
        // set before the failure, and valid is not set to true by this method.
        return downloadItem;
    }

    public static int getUrlType(String mUrl) {
        if (channelPattern.matcher(mUrl).matches()) {
            return 2;
        } else if (videoPattern.matcher(mUrl).matches()) {
            return 1;
        } else {
            return 0;
        }
    }

}
