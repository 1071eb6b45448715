/*
 * Bridge object that the WebView exposes to page scripts. URL reports go to the fragment's
 * handler.
 */
package app.browser;

import android.webkit.JavascriptInterface;

import app.task.RunnableTask;

/**
 * Receives URL change notifications from the page's JavaScript.
 */
@SuppressWarnings("unused")
public final class UrlChangeBridge {

    public final BrowserFragment browser;

    public UrlChangeBridge(BrowserFragment browser) {
        this.browser = browser;
    }

    @JavascriptInterface
    public void onUrlChange(String newUrl) {
        if(newUrl.equals("about:blank")) {
            return;
        }
        // The WebView calls interface methods on a background thread, so the work is posted to the
        // fragment's handler.
        browser.handler.post(new RunnableTask(this, 23, newUrl));
    }
}
