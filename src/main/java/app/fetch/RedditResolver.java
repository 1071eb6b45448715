package app.fetch;

import android.text.TextUtils;

import app.media.WebPageUtils;
import app.media2.DownloadRunnable;
import app.media2.ResolveContext;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * returned. og:url replaces the host URL, the cleaned body text becomes the title, and the
     * first "thumbnailUrl" value becomes the thumbnail.
     */
    @Override
    public final String resolveUrl(final String originalUrl) throws IOException {
        String url = originalUrl;

        final String pageBody = WebPageUtils.fetchBody(originalUrl, requestHeaders);

        // The title stays empty when the cleaner returns null.
        String title = "";

        final j9.h_2 doc = l7.a_2.d(pageBody, originalUrl);

        final j9.q_2 element = doc.M("meta[property=og:video]").b();
        if (element != null) {
            final String src = element.c("content");
            if (!TextUtils.isEmpty(src)) {
                url = e9.b_2.b(e9.b_2.a(src));
            }
        }

        final j9.q_2 metaUrl = doc.M("meta[property=og:url]").b();
        if (metaUrl != null) {
            final String metaUrlSrc = metaUrl.c("content");
            if (!TextUtils.isEmpty(metaUrlSrc)) {
                final String metaUrlSrc2 = e9.b_2.b(e9.b_2.a(metaUrlSrc));
                ((DownloadRunnable) host).setUrl(metaUrlSrc2);
            }
        }

        final j9.l_2 body = doc.S();

        final l7.a_2 cleaner2 = new l7.a_2(j9.h_2.y);

        final j9.l_2 clean = cleaner2.c(body, body);

        if (clean != null) {
            final String text = clean.O();
            title = i9.b_2.g(text).trim();
        }

        final DownloadRunnable task = (DownloadRunnable) host;
        task.setTitle(title);

        final Matcher matcher = THUMBNAIL_PATTERN.matcher(pageBody);
        if (matcher.find()) {
            final String thumbnail = matcher.group(1);
            task.setThumbnail(e9.b_2.b(e9.b_2.a(thumbnail)));
        }

        return url;
    }

    /**
     * The non-greedy group ends at the first quote character that follows.
     */
    public static final Pattern THUMBNAIL_PATTERN =
            Pattern.compile("\"thumbnailUrl\":\"(.*?)\"");

}
