package app.browser.phone;

import android.webkit.JavascriptInterface;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;

import app.task.RunnableTask;

/**
 * JavaScript bridge notified when the page URL changes; {@code about:blank} is ignored.
 */
public final class PhoneUrlBridge {

    public final BrowserFragmentPhone phone;

    public PhoneUrlBridge(BrowserFragmentPhone phone) {
        this.phone = phone;
    }

    /**
     * Page JavaScript calls this off the main thread, so the work is posted to the fragment's
     * handler. about:blank changes are dropped.
     */
    @JavascriptInterface
    public void onUrlChange(String newUrl) {
        if ("about:blank".equals(newUrl)) {
            return;
        }
        phone.handler.post(new RunnableTask(this, 18, newUrl));
    }
}
