/*
 * Returns the given URL unchanged; its only effect is on the host. When the host uses content
 * names and has a source URL, and a preview image is found for that page, the image becomes the
 * thumbnail and the source URL replaces the host's URL.
 */
package app.fetch;

import android.text.TextUtils;

import app.media.WebPageUtils;
import app.media2.DownloadRunnable;
import app.media2.ResolveContext;

/**
 * Looks up a preview image for the source page of the HTTP download task.
 */
public final class TitleResolver extends HttpDownloadTask {

    public TitleResolver(final ResolveContext host) {
        super(host);
    }

    @Override
    public final String resolveUrl(final String originalUrl) {
        final String url = originalUrl;
        DownloadRunnable task = (DownloadRunnable) host;

        String nameOrig = "";
        if (task.useContentName && task.task.sourceUrl != null) {
            nameOrig = task.task.sourceUrl;
        }

        final String previewImage = WebPageUtils.findPreviewImage(nameOrig);
        if (!TextUtils.isEmpty(previewImage)) {
            task.setThumbnail(previewImage);
            task.setUrl(nameOrig);
        }

        return url;
    }

}
