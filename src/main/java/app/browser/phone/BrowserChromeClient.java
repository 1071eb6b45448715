/*
 * Routes WebView chrome callbacks to one of three host fragment types, picked by the mode fixed at
 * construction: 0 for the phone browser, 1 for the incognito phone browser, and any other value
 * for the base browser fragment. Page-load progress is written to the host's progress widget and,
 * on reaching 100, schedules a delayed host task. Fullscreen video is shown by hiding the host's
 * controls and placing the supplied view in its fullscreen container, and undone in reverse when
 * that view is hidden. Permission requests grant only protected-media (DRM) access.
 */
package app.browser.phone;

import android.os.Handler;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.browser.BrowserFragment;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;

/**
 * Web chrome client: progress, fullscreen video and permissions (DRM).
 */
public final class BrowserChromeClient extends WebChromeClient {

    /**
     * Selects the host cast used by every callback; a host whose type does not match the mode
     * makes each callback throw ClassCastException.
     */
    public final int mode;
    public final Fragment host;

    /**
     * Mode and host are final, so they must agree for the whole lifetime of this client.
     */
    public BrowserChromeClient(int mode, Fragment host) {
        this.mode = mode;
        this.host = host;
    }

    /**
     * Each branch compares the new value with the progress stored on the host and does nothing
     * when it is unchanged, so repeated reports of the same percentage skip both the widget update
     * and the scheduling below.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        switch (mode) {
            case 0 -> {
                view.getOriginalUrl();
                view.getUrl();
                BrowserFragmentPhone f = (BrowserFragmentPhone) host;
                if (newProgress != f.pendingState) {
                    // Removing before posting keeps at most one pending run of the host task: if
                    // progress goes 100, 60, 100 within half a second, the first run is dropped
                    // and the task fires 500 ms after the second 100.
                    if (newProgress == 100) {
                        Handler handler = f.handler;
                        handler.removeCallbacks(f.downloadCleanupTask);
                        handler.postDelayed(f.downloadCleanupTask, 500);
                    }
                    f.browserAddressBar.setProgress(newProgress);
                    // Storing the value after the widget update is what lets the next call with
                    // the same percentage be skipped.
                    f.pendingState = newProgress;
                }
            }
            case 1 -> {
                view.getOriginalUrl();
                view.getUrl();
                BrowserIncognitoFragmentPhone f = (BrowserIncognitoFragmentPhone) host;
                if (newProgress != f.lastState) {
                    if (newProgress == 100) {
                        Handler handler = f.handler;
                        handler.removeCallbacks(f.downloadStartRunnable);
                        handler.postDelayed(f.downloadStartRunnable, 500);
                    }
                    f.incognitoAddressBar.setProgress(newProgress);
                    f.lastState = newProgress;
                }
            }
            default -> {
                view.getOriginalUrl();
                view.getUrl();
                BrowserFragment f = (BrowserFragment) host;
                if (newProgress != f.pendingState) {
                    if (newProgress == 100) {
                        Handler handler = f.handler;
                        handler.removeCallbacks(f.runnable2);
                        handler.postDelayed(f.runnable2, 500);
                    }
                    f.progressBar.setProgress(newProgress);
                    f.pendingState = newProgress;
                }
            }
        }
    }

    /**
     * The phone modes also hide the system bars, while the base-fragment mode only hides its own
     * controls and collapses its menu.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        switch (mode) {
            case 0 -> {
                super.onShowCustomView(view, callback);
                BrowserFragmentPhone f = (BrowserFragmentPhone) host;
                WindowInsetsControllerCompat controller =
                        ViewCompat.getWindowInsetsController(
                                f.phoneActivity.getWindow().getDecorView());
                // getWindowInsetsController can return null; the bars are then left as they are
                // and the layout changes below still run.
                if (controller != null) {
                    // With transient-by-swipe behavior the user can swipe the hidden bars back
                    // briefly without leaving fullscreen.
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    controller.hide(WindowInsetsCompat.Type.systemBars());
                }
                f.setFullscreen(true);
                f.downloadButton.setVisibility(View.GONE);
                f.browserAddressBar.setVisibility(View.GONE);
                f.fullScreenContainer.setVisibility(View.VISIBLE);
                // The WebView-supplied view is only attached here; onHideCustomView removes it
                // again with removeAllViews.
                f.fullScreenContainer.addView(view);
            }
            case 1 -> {
                super.onShowCustomView(view, callback);
                BrowserIncognitoFragmentPhone f = (BrowserIncognitoFragmentPhone) host;
                WindowInsetsControllerCompat controller =
                        ViewCompat.getWindowInsetsController(
                                f.phoneActivity.getWindow().getDecorView());
                if (controller != null) {
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    controller.hide(WindowInsetsCompat.Type.systemBars());
                }
                f.setFullscreen(true);
                f.downloadFab.setVisibility(View.GONE);
                f.incognitoAddressBar.setVisibility(View.GONE);
                f.fullScreenContainer.setVisibility(View.VISIBLE);
                f.fullScreenContainer.addView(view);
            }
            default -> {
                super.onShowCustomView(view, callback);
                BrowserFragment f = (BrowserFragment) host;
                // The base fragment collapses its menu instead of changing system bars, and hides
                // the WebView itself as well as each toolbar control.
                f.setMenuExpanded(false);
                f.webView.setVisibility(View.GONE);
                f.homeButton.setVisibility(View.GONE);
                f.backButton.setVisibility(View.GONE);
                f.forwardButton.setVisibility(View.GONE);
                f.addressBar.setVisibility(View.GONE);
                f.backButton.setVisibility(View.GONE);
                f.editLayout.setVisibility(View.GONE);
                f.downloadButton.setVisibility(View.GONE);
                f.fullScreenContainer.setVisibility(View.VISIBLE);
                f.fullScreenContainer.addView(view);
            }
        }
    }

    /**
     * Reverses onShowCustomView for the same mode, restoring system bars and controls; the
     * fragment's fullscreen flag is cleared only in the two phone modes.
     */
    @Override
    public void onHideCustomView() {
        switch (mode) {
            case 0 -> {
                super.onHideCustomView();
                BrowserFragmentPhone f = (BrowserFragmentPhone) host;
                WindowInsetsControllerCompat controller =
                        ViewCompat.getWindowInsetsController(
                                f.phoneActivity.getWindow().getDecorView());
                if (controller != null) {
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    controller.show(WindowInsetsCompat.Type.systemBars());
                }
                f.setFullscreen(false);
                f.downloadButton.setVisibility(View.VISIBLE);
                f.browserAddressBar.setVisibility(View.VISIBLE);
                // Removing the children before hiding the container detaches the video view, so a
                // later onShowCustomView starts from an empty container.
                f.fullScreenContainer.removeAllViews();
                f.fullScreenContainer.setVisibility(View.GONE);
            }
            case 1 -> {
                super.onHideCustomView();
                BrowserIncognitoFragmentPhone f = (BrowserIncognitoFragmentPhone) host;
                WindowInsetsControllerCompat controller =
                        ViewCompat.getWindowInsetsController(
                                f.phoneActivity.getWindow().getDecorView());
                if (controller != null) {
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    controller.show(WindowInsetsCompat.Type.systemBars());
                }
                f.setFullscreen(false);
                f.downloadFab.setVisibility(View.VISIBLE);
                f.incognitoAddressBar.setVisibility(View.VISIBLE);
                f.fullScreenContainer.removeAllViews();
                f.fullScreenContainer.setVisibility(View.GONE);
            }
            default -> {
                super.onHideCustomView();
                BrowserFragment f = (BrowserFragment) host;
                // The menu is re-expanded here whether or not it was expanded before fullscreen
                // began.
                f.setMenuExpanded(true);
                f.webView.setVisibility(View.VISIBLE);
                f.homeButton.setVisibility(View.VISIBLE);
                f.backButton.setVisibility(View.VISIBLE);
                f.forwardButton.setVisibility(View.VISIBLE);
                f.addressBar.setVisibility(View.VISIBLE);
                f.backButton.setVisibility(View.VISIBLE);
                f.editLayout.setVisibility(View.VISIBLE);
                f.downloadButton.setVisibility(View.VISIBLE);
                f.fullScreenContainer.removeAllViews();
                f.fullScreenContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every mode applies the same rule: if the protected-media ID is among the requested
     * resources, only that resource is granted and any others in the same request stay ungranted;
     * otherwise the base implementation handles it, which denies the request. For example, a
     * request for both video capture and protected media is granted protected media alone.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        switch (mode) {
            case 0 -> {
                String[] resources = request.getResources();
                for (String permission : resources) {
                    if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(permission)) {
                        request.grant(new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                        // Returning right after the grant keeps the request from also being passed
                        // to the base implementation.
                        return;
                    }
                }
                super.onPermissionRequest(request);
            }
            case 1 -> {
                String[] resources = request.getResources();
                for (String permission : resources) {
                    if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(permission)) {
                        request.grant(new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                        return;
                    }
                }
                super.onPermissionRequest(request);
            }
            default -> {
                String[] resources = request.getResources();
                for (String permission : resources) {
                    if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(permission)) {
                        request.grant(new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                        return;
                    }
                }
                super.onPermissionRequest(request);
            }
        }
    }

}
