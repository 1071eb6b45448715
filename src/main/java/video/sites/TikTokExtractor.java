/*
 * Turns a TikTok link into a DownloadItem by scraping page HTML with regular expressions.
 * getApiCall first passes the link through resolveVideoUrl, which fetches it and rebuilds a video
 * page address from the path found in the HTML. It then fetches that page and pulls the play
 * address, title and cover out of the embedded data. The play address is probed with
 * FFmpegMetaDataReader for metadata and stream info. One browser-like header map serves the page
 * fetch, the probe and the stored item.
 */
package video.sites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;

import app.media.WebPageUtils;
import app.media.UserAgent;

import model.DownloadItem;

import org.apache.commons.text.StringEscapeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TikTokExtractor {

    public static final Pattern videoUrlPattern = Pattern.compile("@([A-Z0-9+&@#%=~_-|$?!:,.]*)(/video/)[0-9]+");
    /**
     * Without DOTALL the dot stops at line breaks, so the title text must sit on one line to be
     * captured.
     */
    public static final Pattern titlePattern = Pattern.compile("<title.*>(.*?)</title>");
    public static final Pattern coverPattern = Pattern.compile("\"cover\":\"(.*?)\"");
    /**
     * Captures the first JSON "playAddr" string value; the lazy group stops at the next quote, so
     * the value is still JSON-escaped until unescapeJava runs.
     */
    public static final Pattern playAddrPattern = Pattern.compile("\"playAddr\":\"(.*?)\"");


    public static String resolveVideoUrl(@NonNull String url) throws IOException {

        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "en-US,en;q=0.9,bs;q=0.8,sr;q=0.7,hr;q=0.6");
        headers.put("Accept", "*/*");
        headers.put("Referer", "https://www.tiktok.com/");
        headers.put("User-Agent", UserAgent.getUserAgent());

        String html = WebPageUtils.fetchBody(url, headers);
        Matcher urlMatcher = videoUrlPattern.matcher(html);

        // When the HTML holds no such path, the input URL is returned unchanged; fetch failures
        // propagate as IOException.
        if(urlMatcher.find()){
            return String.format("https://www.tiktok.com/%s", urlMatcher.group());
        }
        return url;
    }

    public static DownloadItem getApiCall(String url, @Nullable String manifestContent, @Nullable Map<String,String> headerMap) {
        FFmpegMetaDataReader metaDataReader = null;
        DownloadItem downloadItem = new DownloadItem();
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", UserAgent.getUserAgent());
        headers.put("Accept", "*/*");
        headers.put("Referer", "https://www.tiktok.com/");
        headers.put("Accept-Language", "en-US,en;q=0.9,bs;q=0.8,sr;q=0.7,hr;q=0.6");
        try {
            String playUrl;
            String coverUrl;
            String title;
            //Need to resolve it before
            downloadItem.originUrl = resolveVideoUrl(url);
            // The page is read from the resolved address rather than the input, so the play, title
            // and cover patterns run on the video page itself.
            String html = WebPageUtils.fetchBody(downloadItem.originUrl, headers);
            Matcher playMatcher = playAddrPattern.matcher(html);
            // Without a play address there is nothing to download, so the method returns null;
            // title and cover below are optional and only filled when found.
            if(playMatcher.find()){
                playUrl = playMatcher.group(1);
                if (playUrl == null){
                    return null;
                }
                playUrl  = StringEscapeUtils.unescapeJava(playUrl);
                metaDataReader = new FFmpegMetaDataReader();
                // The probe must finish before release() in finally; the same headers go to the
                // probe and onto the item for the later download.
                downloadItem.setMetadata(metaDataReader.readMetadata(playUrl, headers).metadata);
                downloadItem.setStreamInfo(metaDataReader.getStreamInfo());
                downloadItem.setHeaders(headers);
                downloadItem.setFileUrl(playUrl);
            } else {
                return null;
            }
            Matcher titleMatcher = titlePattern.matcher(html);
            if(titleMatcher.find()){
                title = titleMatcher.group(1);
                if (title == null){
                    return null;
                }
                title = StringEscapeUtils.unescapeHtml4(StringEscapeUtils.unescapeJava(title));
                downloadItem.title = title;
            }
            Matcher coverMatcher = coverPattern.matcher(html);
            if(coverMatcher.find()){
                coverUrl = coverMatcher.group(1);
                if (coverUrl == null){
                    return null;
                }
                coverUrl  = StringEscapeUtils.unescapeJava(coverUrl);
                downloadItem.thumbnailUrl = coverUrl;
            }

            downloadItem.mimeType = "video/mp4";
            // valid is set only after every step above succeeded; an IOException skips it and the
            // item is returned with whatever fields were set before the failure.
            downloadItem.valid = true;
        } catch (IOException ignored) {
        } finally {
            if(metaDataReader != null)
                metaDataReader.release();
        }

        return downloadItem;
    }

}
