/*
 * Chooses the User-Agent string for requests: a fixed desktop string when desktop mode is on,
 * otherwise the WebView default, falling back to the http.agent system property. The static mode
 * flag is loaded from preferences by the constructor and saved by setDesktopMode, so getUserAgent
 * reads false until an instance has been built.
 */
package app.media;

import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebSettings;

import com.belvetia.firedown.App;

import androidx.preference.PreferenceManager;

public final class UserAgent {

    public final SharedPreferences preferences;

    public static boolean desktopMode;

    public UserAgent() {
        preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        desktopMode = preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false);
    }

    public static String getUserAgent() {
        try {
            if(desktopMode)
                return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/111.0.0.0 Safari/537.36";
            // One manufacturer skips the WebView lookup, and any exception from that lookup also
            // falls through to the system property.
            if (!Build.MANUFACTURER.equals("Amazon")) {
                try {
                    return WebSettings.getDefaultUserAgent(App.instance);
                }catch (NullPointerException ignored){}
            }
        } catch (Exception ignored) {}
        return System.getProperty("http.agent");
    }

    public final void setDesktopMode(boolean desktop){
        desktopMode = desktop;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.belvetia.firedown.preferences.useragent", desktop);
        editor.apply();
    }

}
