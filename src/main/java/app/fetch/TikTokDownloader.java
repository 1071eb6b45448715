/*
 * Turns a TikTok link into a direct video address for the download task. resolveUrl first requests
 * the link with the preset browser-like headers through a copy of the shared OkHttp client and
 * reads only the content type. An mp4 response, or a link that matches the video-host pattern, is
 * returned unchanged. Otherwise the page is fetched to find an @user/video/id path, a tiktok.com
 * address is rebuilt from it and stored on the host, and that page gives the playAddr value and
 * the title. The result is null when no playAddr is found.
 */
package app.fetch;

import app.media.WebPageUtils;
import app.media.UserAgent;
import app.sheet.MultiHolder;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import app.media2.ResolveContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Tik Tok Downloader
 */
public final class TikTokDownloader extends DownloadTask {

    public TikTokDownloader(final ResolveContext host) {
        super(host);

        requestHeaders.put("User-Agent", userAgent);
        requestHeaders.put("Accept", "*/*");
        requestHeaders.put("Sec-Fetch-Site", "same-site");
        requestHeaders.put("Sec-Fetch-Mode", "no-cors");
        requestHeaders.put("Sec-Fetch-Dest", "video");
        requestHeaders.put("Referer", "https://www.tiktok.com/");
        requestHeaders.put("Accept-Language", "en-US,en;q=0.9,bs;q=0.8,sr;q=0.7,hr;q=0.6");
        requestHeaders.put("Pragma", "no-cache");
        requestHeaders.put("Cache-Control", "no-cache");
        requestHeaders.put("DNT", "1");
        requestHeaders.put("sec-gpc", "1");
    }

    @Override
    public final String resolveUrl(final String originalUrl) throws IOException {
        String type = "";

        Response response = null;
        try {
            OkHttpClient element = (OkHttpClient) MultiHolder.getInstance().target;

            OkHttpClient.Builder builder = new OkHttpClient.Builder(element);
            OkHttpClient client = new OkHttpClient(builder);

            Request.Builder newBuilder = new Request.Builder();
            newBuilder.headers(Headers.of(requestHeaders));
            newBuilder.url(originalUrl);

            Request request = newBuilder.build();

            response = client.newCall(request).execute();

            final ResponseBody body = response.body();
            // Throwing here still closes the response in the finally block; the body is never
            // read, only its type.
            if (body == null) throw new IOException();

            final MediaType contentType = body.contentType();
            type = contentType == null ? "application/octet-stream" :
                    contentType.toString();

        } finally {
            if (response != null) {
                response.close();
            }
        }

        final Matcher matcherTos = TOS_URL_PATTERN.matcher(originalUrl);

        // For example, a direct mp4 link or one on a v16-web host is already downloadable and
        // skips both page fetches.
        if (type.equals("video/mp4") || matcherTos.find()) {
            return originalUrl;
        }

        String url = originalUrl;

        if (!TOS_URL_PATTERN.matcher(originalUrl).find()) {

            // if no redirect link was found
            final HashMap<String, String> formHeaders = new HashMap<>();
            formHeaders.put("Accept-Language",
                    "en-US,en;q=0.9,bs;q=0.8,sr;q=0.7,hr;q=0.6");
            formHeaders.put("Accept", "*/*");
            formHeaders.put("Referer", "https://www.tiktok.com/");
            formHeaders.put("User-Agent",
                    UserAgent.getUserAgent());
            final String pageBody = WebPageUtils.fetchBody(originalUrl, formHeaders);
            final Matcher vpMatcher = VIDEO_PATH_PATTERN.matcher(pageBody);
            if (vpMatcher.find()) {
                url = String.format("https://www.tiktok.com/%s", vpMatcher.group());
            }

            ((DownloadRunnable) host).setUrl(url);
        }

        // parse the video download url from the source page
        String downloadUrl = null;

        // The second fetch uses the preset headers against the possibly rebuilt address.
        final String pageBody = WebPageUtils.fetchBody(url, requestHeaders);
        final Matcher playMatcher = PLAY_ADDR_PATTERN.matcher(pageBody);
        if (playMatcher.find()) {
            String videoUrl = playMatcher.group(1);
            videoUrl = StringEscapeUtils.unescapeJava(videoUrl);
            downloadUrl = videoUrl;
        }

        String title = "";
        final Matcher tMatcher = TITLE_PATTERN.matcher(pageBody);
        if (tMatcher.find()) {
            String titleStr = tMatcher.group(1);
            titleStr = StringEscapeUtils.unescapeHtml4(StringEscapeUtils.unescapeJava(titleStr));
            title = titleStr;
            ((DownloadRunnable) host).setTitle(title);
        }

        return downloadUrl;
    }

    public static final Pattern VIDEO_PATH_PATTERN =
            Pattern.compile("@([A-Z0-9+&@#%=~_-|$?!:,.]*)(/video/)[0-9]+");
    /**
     * Matches hosts v1-web to v99-web followed by /video/tos, anywhere in the string because
     * find() is used.
     */
    public static final Pattern TOS_URL_PATTERN =
            Pattern.compile("(https?://|)?(v[1-9][0-9]?-web\\.tiktok\\.com/)video/tos.*");
    public static final Pattern TITLE_PATTERN =
            Pattern.compile("<title.*>(.*?)</title>");
    public static final Pattern PLAY_ADDR_PATTERN;

    static {
        Pattern.compile("\"cover\":\"(.*?)\"");
        PLAY_ADDR_PATTERN = Pattern.compile("\"playAddr\":\"(.*?)\"");
    }

}
