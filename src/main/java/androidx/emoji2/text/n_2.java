package androidx.emoji2.text;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;

import app.browser.BrowserFragment;
import app.browser.phone.BrowserWebClient;
import app.media.ResourceCollector;
import app.media.WebPageUtils;
import app.model.BookmarkEntry;
import app.viewmodel2.DownloadViewModel;
import tasks.QueuedRunnable;

/**
 * R8 merge of the browser's small runnables; the kind picks the work:
 * - 1 (bookmark view model, title, url): stores a bookmark of the page (its icon and preview
 *   image looked up), on the disk executor;
 * - 2 / 5 (web client, resource url, WebView), on the main thread: a loaded resource of the phone
 *   / incognito browser goes to its media collector with the page it belongs to;
 * - 3 / 4 / 6 (web client, url, request), on the main thread: an intercepted request of the phone
 *   / incognito / TV browser goes to its media collector with the page as referrer;
 * - 7 (collector, resource url, page url), on the collector's executor: a site extractor is run
 *   for a resource of a known site (a player API call, a post or video page).
 */
public final class n_2 implements Runnable {

    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public n_2(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                saveBookmark((DownloadViewModel) owner, (String) first, (String) second);
                return;
            case 2: {
                BrowserFragmentPhone fragment = (BrowserFragmentPhone) ((BrowserWebClient) owner).fragment;
                if (!fragment.isPaused && fragment.webView != null && fragment.stateTimer != null) {
                    fragment.stateTimer.onPage((String) first, ((WebView) second).getOriginalUrl());
                }
                return;
            }
            case 5: {
                BrowserIncognitoFragmentPhone fragment = (BrowserIncognitoFragmentPhone) ((BrowserWebClient) owner).fragment;
                if (!fragment.isPaused && fragment.webView != null && fragment.resourceCollector != null) {
                    fragment.resourceCollector.onPage((String) first, ((WebView) second).getOriginalUrl());
                }
                return;
            }
            case 3: {
                BrowserFragmentPhone fragment = (BrowserFragmentPhone) ((BrowserWebClient) owner).fragment;
                if (!fragment.isPaused && fragment.webView != null && fragment.stateTimer != null) {
                    fragment.stateTimer.onRequest((Uri) first, (WebResourceRequest) second, fragment.webView.getUrl());
                }
                return;
            }
            case 4: {
                BrowserIncognitoFragmentPhone fragment = (BrowserIncognitoFragmentPhone) ((BrowserWebClient) owner).fragment;
                if (!fragment.isPaused && fragment.webView != null && fragment.resourceCollector != null) {
                    fragment.resourceCollector.onRequest((Uri) first, (WebResourceRequest) second, fragment.webView.getUrl());
                }
                return;
            }
            case 6: {
                BrowserFragment fragment = (BrowserFragment) ((BrowserWebClient) owner).fragment;
                if (!fragment.paused && fragment.webView != null && fragment.sessionTracker != null) {
                    fragment.sessionTracker.onRequest((Uri) first, (WebResourceRequest) second, fragment.webView.getUrl());
                }
                return;
            }
            case 7:
                QueuedRunnable.extract((ResourceCollector) owner, (String) first, (String) second, null);
                return;
            default:
                break;
        }
    }

    private static void saveBookmark(DownloadViewModel viewModel, String title, String url) {
        if (url == null) {
            return;
        }
        BookmarkEntry entry = new BookmarkEntry();
        entry.id = url.hashCode();
        entry.url = url;
        entry.title = title != null && !title.isEmpty() ? title : WebPageUtils.findSiteName(url);
        entry.date = System.currentTimeMillis();
        entry.iconUrl = WebPageUtils.buildFaviconUrl(url);
        entry.preview = WebPageUtils.findPreviewImage(url);
        viewModel.submitDownload(entry);
    }
}
