package androidx.fragment.app;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import app.browser.BrowserFragment;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;

/**
 * Back-press callback of the browser screens. Kind 2 (phone browser) and 3 (phone incognito
 * browser) first leave fullscreen video, then go back in the page history; kind 4 (every TV
 * screen) goes back in the TV browser's page history. When there is nothing to go back to, the
 * press is handed on to the activity (navigation back stack, then closing).
 */
public final class f0_2 extends OnBackPressedCallback {

    public final Fragment fragment;

    public final int kind;

    public f0_2(Fragment fragment, boolean enabled, int kind) {
        super(enabled);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = null;
        switch (kind) {
            case 2: {
                BrowserFragmentPhone browser = (BrowserFragmentPhone) fragment;
                if (browser.fullscreen) {
                    browser.webChromeClient.onHideCustomView();
                    return;
                }
                webView = browser.webView;
                break;
            }
            case 3: {
                BrowserIncognitoFragmentPhone browser = (BrowserIncognitoFragmentPhone) fragment;
                if (browser.fullscreen) {
                    browser.webChromeClient.onHideCustomView();
                    return;
                }
                webView = browser.webView;
                break;
            }
            default:
                if (fragment instanceof BrowserFragment) {
                    webView = ((BrowserFragment) fragment).webView;
                }
                break;
        }
        if (webView != null && fragment.getView() != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Nothing to go back to inside the page: let the activity handle the press.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            setEnabled(false);
            activity.onBackPressed();
            setEnabled(true);
        }
    }
}
