package compat;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

/**
 * Private-browsing setting that exists from Android O on: Safe Browsing is turned off, so the
 * pages of an incognito session are not looked up with the Safe Browsing service.
 */
public final class WebSettingsHelper {

    private WebSettingsHelper() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void apply(WebSettings settings) {
        settings.setSafeBrowsingEnabled(false);
    }
}
