/*
 * Runnable that carries a URL and a type from a BrowserWebClient back to that client's
 * BrowserFragment. Type 0 gives the page and its original URL to the fragment's resource
 * collector. Any other type records a history visit with a site name and a favicon URL built from
 * the page URL.
 */
package app.browser;

import app.media.WebPageUtils;
import app.browser.phone.BrowserWebClient;

public final class DeferredTask implements Runnable {

    public final BrowserWebClient owner;
    public final String url;
    public final int type;

    public DeferredTask(BrowserWebClient owner, String url, int type) {
        this.type = type;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        final String finalUrl = this.url;
        switch (this.type) {
            case 0:
                // The client's fragment is cast to BrowserFragment. Collection is skipped while
                // the fragment is paused or after its WebView has been cleared.
                BrowserFragment owner = (BrowserFragment) this.owner.fragment;
                if(!owner.paused) {
                    if(owner.webView == null) {
                        return;
                    }
                    String originUrl = owner.webView.getOriginalUrl();
                    app.media.ResourceCollector collector = owner.sessionTracker;
                    collector.onPage(finalUrl, originUrl);
                }
                break;
            default:
                String siteName = WebPageUtils.findSiteName(finalUrl);
                String favIconURL = WebPageUtils.buildFaviconUrl(finalUrl);
                ((BrowserFragment) this.owner.fragment).historyViewModel.recordVisit(siteName, finalUrl, favIconURL);
                break;
        }
    }
}
