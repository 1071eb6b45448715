package app.fetch;

import android.text.TextUtils;

import app.media.WebPageUtils;
import app.media2.DownloadRunnable;
import app.media2.ResolveContext;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

/**
 * Reddit resolver for the HTTP download task.
 */
public final class RedditResolver extends HttpDownloadTask {

    /**
     * This map is sent with the page fetch in resolveUrl.
     */
    public RedditResolver(final ResolveContext host) {
        super(host);

        requestHeaders.put("Accept", "*/*");
        requestHeaders.put("Referer", "https://www.reddit.com/");
        requestHeaders.put("Accept-Language", "en-US,en;q=0.9,bs;q=0.8,sr;q=0.7,hr;q=0.6");
        requestHeaders.put("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/111.0.0.0 Safari/537.36");
    }

    /**
     * The og:video content becomes the download URL when present; otherwise the original URL is
     * returned. og:url replaces the host URL, the page title becomes the title, and the
     * first "thumbnailUrl" value becomes the thumbnail.
     */
    @Override
    public final String resolveUrl(final String originalUrl) throws IOException {
        String url = originalUrl;

        final String pageBody = WebPageUtils.fetchBody(originalUrl, requestHeaders);

        // The title stays empty when the page has no title element.
        String title = "";

        final Document doc = Jsoup.parse(pageBody, originalUrl);

        final Node element = doc.select("meta[property=og:video]").first();
        if (element != null) {
            final String src = element.attr("content");
            if (!TextUtils.isEmpty(src)) {
                url = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(src));
            }
        }

        final Node metaUrl = doc.select("meta[property=og:url]").first();
        if (metaUrl != null) {
            final String metaUrlSrc = metaUrl.attr("content");
            if (!TextUtils.isEmpty(metaUrlSrc)) {
                final String metaUrlSrc2 = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(metaUrlSrc));
                ((DownloadRunnable) host).setUrl(metaUrlSrc2);
            }
        }

        title = doc.title();

        final DownloadRunnable task = (DownloadRunnable) host;
        task.setTitle(title);

        final Matcher matcher = THUMBNAIL_PATTERN.matcher(pageBody);
        if (matcher.find()) {
            final String thumbnail = matcher.group(1);
            task.setThumbnail(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(thumbnail)));
        }

        return url;
    }

    /**
     * The non-greedy group ends at the first quote character that follows.
     */
    public static final Pattern THUMBNAIL_PATTERN =
            Pattern.compile("\"thumbnailUrl\":\"(.*?)\"");

}
