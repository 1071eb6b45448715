/*
 * Turns a page or media link into a playable media URL before the inherited download in
 * HttpDownloadTask.run() starts. Links that already look like a CDN media file or an .mpd manifest
 * are passed through and recorded as the direct URL. Watch-style links are reduced to their
 * numeric id and rebuilt as a canonical watch page, which is fetched with requestHeaders. The HD
 * playable URL or the og:video meta tag is then read from that page, along with a short title. A
 * null return makes run() treat the URL as unresolved.
 */
package app.fetch;

import android.text.TextUtils;
import android.webkit.CookieManager;

import app.media.WebPageUtils;
import app.media2.DownloadRunnable;
import app.media2.ResolveContext;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public final class FacebookDownloadTask extends HttpDownloadTask {

    /**
     * Group 1 is the still-escaped story text; the alternation accepts any character except a
     * quote or backslash, or a backslash plus any character, so an escaped quote does not end the
     * match.
     */
    public static final Pattern titlePattern = Pattern.compile("story\":\\{\"message\":\\{\"ranges\":\\[],\"text\":\"((?:[^\"\\\\]|\\\\.)*)\"");

    /**
     * Group 1 is the raw, still-escaped URL text up to the next quote character.
     */
    public static final Pattern qualityHdPattern = Pattern.compile("\"playable_url_quality_hd\":\"(.*?)\"");

    /**
     * The first alternative matches progressive files with bytestart and byteend query parameters,
     * the second matches manifest links; resolveUrl tests it with find().
     */
    public static final Pattern directUrlPattern = Pattern.compile("https?://.*fbcdn.net.*\\.(?:mp4|webm).*&bytestart=.*&byteend=.*|https?://.*facebook\\.com/.*\\.mpd.*");

    /**
     * Group 1 is the numeric id from any listed path form, e.g. ".../someone/videos/12345/" gives
     * "12345".
     */
    public static final Pattern watchUrlPattern = Pattern.compile("https?://.*facebook\\.com/(?:photo.php\\?v=|watch/\\?v=|story\\.php/\\?story_fbid=|story\\.php\\?story_fbid=|.*/videos/|video/embed\\?video_id=|v/?)(\\d+).*");

    public FacebookDownloadTask(DownloadRunnable httpDownloadRunnable) {
        super(httpDownloadRunnable);
        readTimeout = 7;
        connectTimeout = 6;
        // These headers live in requestHeaders, so they are sent with the page fetch here and
        // again with the media request built in run().
        requestHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/111.0.0.0 Safari/537.36");
        requestHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        requestHeaders.put("Accept-Language", "en-us,en;q=0.5");
        requestHeaders.put("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
    }

    @Override
    public final String resolveUrl(String url) throws IOException {
        // Direct media links skip the page fetch entirely.
        if (directUrlPattern.matcher(url).find()) {
            ((ResolveContext) mh).setDirectUrl(url);
            return url;
        }
        Matcher m = watchUrlPattern.matcher(url);
        String output = null;
        if (m.find()) {
            String cleanUrl = String.format("https://www.facebook.com/watch/?v=%s", m.group(1));
            //If a user is logged in we can reuse the cookies to access the page information.
            String realCookies = CookieManager.getInstance().getCookie(cleanUrl);
            if(realCookies != null){
                // The cookie stays in the shared requestHeaders, so run() also sends it with the
                // media request.
                requestHeaders.put("Cookie", realCookies);
            }
            ResolveContext info = (ResolveContext) mh;
            // The resolved URL is the watch page for now; run() replaces it with the media URL
            // this method returns.
            info.setResolvedUrl(cleanUrl);
            String page = WebPageUtils.fetchBody(cleanUrl, requestHeaders);
            Element doc = Jsoup.parse(page, "");
            Matcher urlMatcher = qualityHdPattern.matcher(page);
            if (urlMatcher.find()) {
                output = urlMatcher.group(1);
                output = StringEscapeUtils.unescapeJson(StringEscapeUtils.unescapeHtml4(output));
            } else {
                // Fallback when the page carries no HD URL: the og:video meta tag's content.
                Node element = doc.select("meta[property=og:video]").first();
                if (element != null) {
                    output = element.attr("content");
                    output = StringEscapeUtils.unescapeJson(StringEscapeUtils.unescapeHtml4(output));
                }
            }
            Matcher titleMatcher = titlePattern.matcher(page);
            if (titleMatcher.find()) {
                String t = titleMatcher.group(1);
                if (!TextUtils.isEmpty(t)) {
                    String title = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(t));
                    // The title is cut to at most 20 characters, e.g. a 35-character message keeps
                    // its first 20; shorter text is kept whole.
                    info.setTitle(title.substring(0, Math.min(20, title.length())));
                }
            }
            if(output == null){
                // State 15 is set only when a watch page was fetched but neither source yielded a
                // URL.
                setState(15);
            }
        }
        // Null is also returned, without a state change here, when the link matches neither
        // pattern.
        return output;
    }
}
