/*
 * Receives URL-change calls from page JavaScript and posts each URL other than about:blank to the
 * incognito fragment's handler, since JavascriptInterface methods run on a WebView background
 * thread rather than the UI thread.
 */
package app.browser.phone;

import android.webkit.JavascriptInterface;

import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;

import app.task.RunnableTask;

public final class IncognitoUrlBridge {

    public final BrowserIncognitoFragmentPhone phone;

    public IncognitoUrlBridge(BrowserIncognitoFragmentPhone phone) {
        this.phone = phone;
    }

    @JavascriptInterface
    public void onUrlChange(String newUrl) {
        BrowserIncognitoFragmentPhone phone = this.phone;
        if ("about:blank".equals(newUrl)) {
            return;
        }
        phone.handler.post(
                new RunnableTask(this, 19, newUrl));
    }
}
