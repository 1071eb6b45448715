/*
 * Supplies one WebViewClient for three browser screens, with the integer mode choosing which
 * fragment type the held u_2 is cast to: 0 a BrowserFragmentPhone, 1 a
 * BrowserIncognitoFragmentPhone, any other value a BrowserFragment. Each callback has a branch per
 * mode that reads that fragment's block checker, paused flag, WebView, address bar and executors.
 * Page start and page finish update the address bar, resource loads and intercepted requests are
 * posted to the fragment's main executor, and link clicks are sorted by UrlClassifier into
 * download screens, fallback-URL redirects or in-place loads. A mode paired with the wrong
 * fragment type throws ClassCastException at the first cast it reaches.
 */
package app.browser.phone;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import runnables.AppRunnable;
import androidx.emoji2.text.n_2;
import androidx.fragment.app.u_2;

import app.browser.BrowserFragment;
import app.browser.DeferredTask;
import app.media2.UrlClassifier;
import app.bootstrap.AppBootstrap;
import app.task.RunnableTask;
import app.ui.AppExecutors;
import app.ui.dialog.DownloadDialogFragment;
import app.ui.ExecutorsHolder;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;
import com.belvetia.firedown.pro.R;

import java.io.ByteArrayInputStream;
import java.util.Map;

import video.sites.UrlType;

public final class BrowserWebClient extends WebViewClient {

    /**
     * Same value as the mode that treats fragment as a BrowserFragmentPhone.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * 0 selects the phone browser, 1 the incognito phone browser and any other value
     * BrowserFragment; doUpdateVisitedHistory also handles 2 as its own case.
     */
    public final int mode;
    /**
     * Cast per mode in each callback, so the caller must pair each mode with the matching fragment
     * class.
     */
    public final u_2 fragment;

    public BrowserWebClient(int i, u_2 fragment) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override // android.webkit.WebViewClient
    public final void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        // Only modes 0 and 2 do extra work: a valid URL other than about:blank is submitted with
        // this client to the shared thread pool, off the UI thread. Mode 1 and all other modes
        // only call super.
        switch (mode) {
            case 0:
                super.doUpdateVisitedHistory(webView, str, z);
                // URLUtil.isValidUrl rejects malformed strings, and about:blank is excluded so
                // blank pages never reach the task.
                if (URLUtil.isValidUrl(str) && !str.equals("about:blank")) {
                    ExecutorsHolder.executors.threadPool.submit(new RunnableTask(this, 17, str));
                    return;
                }
                return;
            case 2:
                super.doUpdateVisitedHistory(webView, str, z);
                int processCount2 = BrowserFragment.DEFAULT_MODE;
                if (URLUtil.isValidUrl(str) && !str.equals("about:blank")) {
                    ExecutorsHolder.executors.threadPool.submit(new DeferredTask(this, str, 1));
                    return;
                }
                return;
            default:
                super.doUpdateVisitedHistory(webView, str, z);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onLoadResource(WebView webView, String str) {
        // super runs first, then the resource URL and the WebView are posted to the fragment's
        // main executor, so the follow-up work runs later rather than inside this callback.
        switch (mode) {
            case 0:
                super.onLoadResource(webView, str);
                ((BrowserFragmentPhone) this.fragment).backgroundExecutors.mainExecutor.execute(new n_2(this, str, webView, 2));
                return;
            case 1:
                super.onLoadResource(webView, str);
                ((BrowserIncognitoFragmentPhone) this.fragment).appExecutors.mainExecutor.execute(new n_2(this, str, webView, 5));
                return;
            default:
                super.onLoadResource(webView, str);
                ((BrowserFragment) this.fragment).appExecutors.mainExecutor.execute(new DeferredTask(this, str, 0));
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        // A blocked URL leaves the address bar and the saved last URL unchanged. Any other URL
        // updates the bar, reports the page location through the window.android bridge and, outside
        // incognito, stores the URL. super always runs last.
        switch (mode) {
            case 0:
                BrowserFragmentPhone browserFragmentPhone = (BrowserFragmentPhone) this.fragment;
                browserFragmentPhone.adBlockSettings.isBlocked(str);
                if (!browserFragmentPhone.adBlockSettings.isBlocked(str)) {
                    browserFragmentPhone.browserAddressBar.setUrl(str);
                    // The javascript: URL calls the page's window.android bridge with
                    // window.location.href as the page reports it, which need not equal str.
                    webView.loadUrl("javascript:window.android.onUrlChange(window.location.href);");
                    SharedPreferences.Editor edit = browserFragmentPhone.preferences.edit();
                    edit.putString("com.belvetia.firedown.preferences.browser.lasturl", str);
                    // apply() saves in the background, so the callback does not wait for storage.
                    edit.apply();
                }
                super.onPageFinished(webView, str);
                return;
            case 1:
                BrowserIncognitoFragmentPhone browserIncognitoFragmentPhone = (BrowserIncognitoFragmentPhone) this.fragment;
                browserIncognitoFragmentPhone.adsSettings.isBlocked(str);
                if (!browserIncognitoFragmentPhone.adsSettings.isBlocked(str)) {
                    browserIncognitoFragmentPhone.incognitoAddressBar.setUrl(str);
                    webView.loadUrl("javascript:window.android.onUrlChange(window.location.href);");
                }
                super.onPageFinished(webView, str);
                return;
            default:
                int i3 = BrowserFragment.DEFAULT_MODE;
                BrowserFragment browserFragment = (BrowserFragment) this.fragment;
                if (!browserFragment.formatter.isBlocked(str)) {
                    browserFragment.addressBar.setUrl(str);
                    webView.loadUrl("javascript:window.android.onUrlChange(window.location.href);");
                    SharedPreferences.Editor edit3 = browserFragment.preferences.edit();
                    edit3.putString("com.belvetia.firedown.preferences.browser.lasturl", str);
                    edit3.apply();
                }
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // The address bar shows the new URL as soon as loading starts; onPageFinished sets it
        // again when the load ends, unless that URL is blocked.
        switch (mode) {
            case 0:
                super.onPageStarted(webView, str, bitmap);
                BrowserFragmentPhone browserFragmentPhone = (BrowserFragmentPhone) this.fragment;
                browserFragmentPhone.browserAddressBar.setUrl(str);
                return;
            case 1:
                super.onPageStarted(webView, str, bitmap);
                ((BrowserIncognitoFragmentPhone) this.fragment).incognitoAddressBar.setUrl(str);
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                BrowserFragment browserFragment = (BrowserFragment) this.fragment;
                browserFragment.addressBar.setUrl(str);
                // Only the default mode resets the bookmark button to the border drawable on each
                // page start.
                browserFragment.bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_24);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // WebView calls this off the UI thread, so fragment work is posted to the main executor.
        // Blocked URLs get an empty text/plain response, and so does every request while the
        // fragment is paused or has no WebView. All other requests return super's result, which
        // lets WebView fetch the resource itself.
        switch (mode) {
            case 0:
                Uri uri = webResourceRequest.getUrl();
                BrowserFragmentPhone browserFragmentPhone = (BrowserFragmentPhone) this.fragment;
                if (browserFragmentPhone.adBlockSettings.isBlocked(webResourceRequest.getUrl())) {
                    webResourceRequest.getUrl().getHost();
                    // Answering with a body read from emptyStream means WebView fetches nothing
                    // for the blocked URL.
                    return new WebResourceResponse("text/plain", "utf-8", browserFragmentPhone.emptyStream);
                } else if (!browserFragmentPhone.isPaused && browserFragmentPhone.webView != null) {
                    uri.toString();
                    webResourceRequest.getMethod();
                    // The URI and the request go to the main executor for the fragment to handle,
                    // while the request itself proceeds through super.
                    browserFragmentPhone.backgroundExecutors.mainExecutor.execute(new n_2(this, uri, webResourceRequest, 3));
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                } else {
                    return new WebResourceResponse("text/plain", "utf-8", browserFragmentPhone.emptyStream);
                }
            case 1:
                Uri uri2 = webResourceRequest.getUrl();
                BrowserIncognitoFragmentPhone browserIncognitoFragmentPhone = (BrowserIncognitoFragmentPhone) this.fragment;
                // Same sequence as mode 0, using the incognito fragment's adsSettings, paused flag
                // and executors.
                if (browserIncognitoFragmentPhone.adsSettings.isBlocked(webResourceRequest.getUrl())) {
                    webResourceRequest.getUrl().getHost();
                    return new WebResourceResponse("text/plain", "utf-8", browserIncognitoFragmentPhone.emptyStream);
                } else if (!browserIncognitoFragmentPhone.isPaused && browserIncognitoFragmentPhone.webView != null) {
                    uri2.toString();
                    browserIncognitoFragmentPhone.appExecutors.mainExecutor.execute(new n_2(this, uri2, webResourceRequest, 4));
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                } else {
                    return new WebResourceResponse("text/plain", "utf-8", browserIncognitoFragmentPhone.emptyStream);
                }
            default:
                Uri uri3 = webResourceRequest.getUrl();
                BrowserFragment browserFragment = (BrowserFragment) this.fragment;
                // Each request's headers are stored before the block check, so blocked requests
                // overwrite them too; shouldOverrideUrlLoading later serializes these headers and
                // reads their Referer for downloads.
                browserFragment.headers = webResourceRequest.getRequestHeaders();
                int i7 = BrowserFragment.DEFAULT_MODE;
                uri3.toString();
                if (browserFragment.formatter.isBlocked(uri3)) {
                    webResourceRequest.getUrl().getHost();
                    return new WebResourceResponse("text/plain", "utf-8", browserFragment.empty);
                } else if (browserFragment.paused || browserFragment.webView == null) {
                    return new WebResourceResponse("text/plain", "utf-8", browserFragment.empty);
                } else {
                    browserFragment.appExecutors.mainExecutor.execute(new n_2(this, uri3, webResourceRequest, 6));
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning true keeps WebView from loading str, and false lets WebView load it. A paused
        // fragment or a missing WebView returns false at once.
        switch (mode) {
            case 0:
                BrowserFragmentPhone webViewFragment = (BrowserFragmentPhone) this.fragment;
                if (webViewFragment.isPaused || webViewFragment.webView == null) {
                    return false;
                }
                // MAGNET and GDRIVE links are not loaded. They open the download screen with the
                // link as both name and URL, length 0 and the page's original URL as origin.
                UrlType kind = UrlClassifier.classify(str, null);
                if (kind == UrlType.MAGNET || kind == UrlType.GDRIVE) {
                    // getOriginalUrl is the URL first requested for the current page, before any
                    // redirects.
                    String cookieUrl = webViewFragment.webView.getOriginalUrl();
                    Bundle bundle = new Bundle();
                    bundle.putString("com.mom.firedown.name", str);
                    bundle.putLong("com.mom.firedown.length", 0);
                    bundle.putString("com.mom.firedown.origin.url", cookieUrl);
                    bundle.putString("com.mom.firedown.url", str);
                    webViewFragment.navHostFragment.getNavController().navigate(R.id.action_browser_download, bundle, null);
                } else if (UrlClassifier.isKnownSite(str)) {
                    if (str.contains("browser_fallback_url=")) {
                        String extraUrl;
                        int start = str.indexOf("browser_fallback_url=");
                        int end = str.indexOf(";end", start);
                        if (start >= 0 && end >= 0) {
                            extraUrl = str.substring(start + "browser_fallback_url=".length(), end);
                            if (URLUtil.isNetworkUrl(extraUrl)) {
                                webView.loadUrl(extraUrl);
                                webViewFragment.browserAddressBar.setUrl(extraUrl);
                            }
                        }
                    } else if (!webViewFragment.adBlockSettings.isBlocked(str)) {
                        AppExecutors.INSTANCE.reset();
                        webViewFragment.backgroundExecutors.mainExecutor.execute(new AppRunnable(20, webViewFragment));
                        webView.loadUrl(str);
                        webViewFragment.browserAddressBar.setUrl(str);
                        return false;
                    }
                }
                // Reached by download links, fallback links (whether or not a URL was extracted),
                // blocked known-site links and every URL that is not a known site; all of them
                // return true, so WebView does not load them from this call.
                return true;
            case 1:
                // Mode 1 follows the same flow using the incognito fragment's fields.
                BrowserIncognitoFragmentPhone webViewFragment1 = (BrowserIncognitoFragmentPhone) this.fragment;
                if (webViewFragment1.isPaused || webViewFragment1.webView == null) {
                    return false;
                }
                UrlType kind1 = UrlClassifier.classify(str, null);
                if (kind1 == UrlType.MAGNET || kind1 == UrlType.GDRIVE) {
                    String cookieUrl = webViewFragment1.webView.getOriginalUrl();
                    Bundle bundle = new Bundle();
                    bundle.putString("com.mom.firedown.name", str);
                    bundle.putLong("com.mom.firedown.length", 0);
                    bundle.putString("com.mom.firedown.origin.url", cookieUrl);
                    bundle.putString("com.mom.firedown.url", str);
                    webViewFragment1.navHostFragment.getNavController().navigate(R.id.action_browser_download, bundle, null);
                } else if (UrlClassifier.isKnownSite(str)) {
                    if (str.contains("browser_fallback_url=")) {
                        String extraUrl;
                        int start2 = str.indexOf("browser_fallback_url=");
                        int end2 = str.indexOf(";end", start2);
                        if (start2 >= 0 && end2 >= 0) {
                            extraUrl = str.substring(start2 + "browser_fallback_url=".length(), end2);
                            if (URLUtil.isNetworkUrl(extraUrl)) {
                                webView.loadUrl(extraUrl);
                                webViewFragment1.incognitoAddressBar.setUrl(extraUrl);
                            }
                        }
                    } else if (!webViewFragment1.adsSettings.isBlocked(str)) {
                        AppExecutors.INSTANCE.reset();
                        webViewFragment1.appExecutors.mainExecutor.execute(new AppRunnable(21, webViewFragment1));
                        webView.loadUrl(str);
                        webViewFragment1.incognitoAddressBar.setUrl(str);
                        return false;
                    }
                }
                return true;
            default:
                int i3 = BrowserFragment.DEFAULT_MODE;
                BrowserFragment webViewFragment2 = (BrowserFragment) this.fragment;
                if (webViewFragment2.paused || webViewFragment2.webView == null) {
                    return false;
                }
                UrlType kind2 = UrlClassifier.classify(str, null);
                if (kind2 == UrlType.MAGNET || kind2 == UrlType.GDRIVE) {
                    String cookieUrl2 = webViewFragment2.webView.getOriginalUrl();
                    // Unlike modes 0 and 1, the default mode also sends the headers last stored by
                    // shouldInterceptRequest, serialized, and their Referer value. With no stored
                    // headers the referer is an empty string, and with no Referer entry it is
                    // null.
                    String headersCookies = AppBootstrap.serializeHeaders(webViewFragment2.headers);
                    Map map = webViewFragment2.headers;
                    String refererUrl = map != null ? (String) map.get("Referer") : "";
                    Bundle bundle = new Bundle();
                    bundle.putString("com.mom.firedown.name", str);
                    bundle.putLong("com.mom.firedown.length", 0);
                    bundle.putString("com.mom.firedown.origin.url", cookieUrl2);
                    bundle.putString("com.mom.firedown.url", str);
                    bundle.putString("com.mom.firedown.mimetype", null);
                    bundle.putString("com.mom.firedown.headers", headersCookies);
                    bundle.putString("com.mom.firedown.referer.url", refererUrl);
                    // Removing before reposting leaves at most one pending runnable2, which
                    // runs 500 ms after the last matching link.
                    webViewFragment2.handler.removeCallbacks(webViewFragment2.runnable2);
                    webViewFragment2.handler.postDelayed(webViewFragment2.runnable2, 500);
                    // A new dialog is shown only when none is already attached under its
                    // class-name tag, so a second matching link does not stack another dialog.
                    if (webViewFragment2.p().findFragmentByTag(DownloadDialogFragment.class.getName()) == null) {
                        DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
                        downloadDialogFragment.W(bundle);
                        webViewFragment2.showScreen(downloadDialogFragment, true);
                    }
                } else if (UrlClassifier.isKnownSite(str)) {
                    if (str.contains("browser_fallback_url=")) {
                        String extraUrl;
                        int start3 = str.indexOf("browser_fallback_url=");
                        int end3 = str.indexOf(";end", start3);
                        if (start3 >= 0 && end3 >= 0) {
                            extraUrl = str.substring(start3 + "browser_fallback_url=".length(), end3);
                            if (URLUtil.isNetworkUrl(extraUrl)) {
                                webView.loadUrl(extraUrl);
                                webViewFragment2.addressBar.setUrl(extraUrl);
                            }
                        }
                    } else if (!webViewFragment2.formatter.isBlocked(str)) {
                        AppExecutors.INSTANCE.reset();
                        webViewFragment2.appExecutors.mainExecutor.execute(new AppRunnable(24, webViewFragment2));
                        webView.loadUrl(str);
                        webViewFragment2.addressBar.setUrl(str);
                        return false;
                    }
                }
                return true;
        }
    }
}
