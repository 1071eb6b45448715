/*
 * Handles one button of the clear-browsing confirmation dialog. Type 0 wipes WebView storage,
 * cookies, cache, form data, history and SSL choices, then shows a green success snackbar and
 * dismisses; any other type only dismisses.
 */
package ui;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belvetia.firedown.phone.ui.DeleteBrowsingConfirmationDialogFragment;
import com.belvetia.firedown.pro.R;

public final class ClearBrowsingClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final DeleteBrowsingConfirmationDialogFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                WebStorage.getInstance().deleteAllData();
                // A null callback means nothing is told when removal finishes; flush then pushes
                // the cookie store to persistent storage.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                // A throwaway WebView is built only to reach the clear calls; clearCache(true)
                // also drops disk files, and the view is destroyed at once since it is never
                // shown.
                WebView webView = new WebView(fragment.phoneActivity);
                webView.clearCache(true);
                webView.clearFormData();
                webView.clearHistory();
                webView.clearSslPreferences();
                webView.destroy();
                int icon = R.drawable.ic_info_24;
                int color = R.color.green_snackbar;
                int message = R.string.browser_cache_cleared;
                fragment.phoneActivity.showSnackbar(message, icon, color);
                fragment.dismiss();
                break;
            }
            default: {
                fragment.dismiss();
                break;
            }
        }
    }

    public ClearBrowsingClickListener(DeleteBrowsingConfirmationDialogFragment fragment,
                                int type) {
        this.type = type;
        this.fragment = fragment;
    }

}
