/*
 * Decides whether a URL is blocked as an ad, from an on/off switch stored in shared preferences, a
 * set of blocked hosts and a URL pattern. The constructor reads the switch and passes the instance
 * to a background task. setEnabled changes the field and the stored value together, and both
 * isBlocked overloads return false while blocking is off.
 */
package app.media;

import android.content.SharedPreferences;
import android.net.Uri;

import app.ui.ExecutorsHolder;
import androidx.preference.PreferenceManager;

import com.belvetia.firedown.App;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.regex.Pattern;

public final class AdBlocker{

    /**
     * Matches an http or https URL whose path ends in 8 to 10 lowercase letters or digits,
     * followed by a shu query value of at least 150 such characters; find() lets the match sit
     * anywhere in the string.
     */
    public static final Pattern adUrlPattern =
            Pattern.compile("https?://.*/[0-9a-z]{8,10}\\?shu=[0-9a-z]{150,}.*");

    public boolean enabled;

    /**
     * Hosts are looked up with a fixed prefix in front, so entries must be stored with that same
     * prefix to match.
     */
    public final HashSet<String> blockedHosts = new HashSet<>();

    public final SharedPreferences prefs;

    public AdBlocker() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        enabled = prefs.getBoolean("com.belvetia.firedown.preferences.adblocker", false);
        ExecutorsHolder.executors.backgroundExecutor.execute(new runnables.AppRunnable(26, this));
    }

    public final boolean isBlocked(Uri uri) {
        if (enabled) {
            // A listed host blocks at once; any other host falls back to matching the whole URL
            // against adUrlPattern.
            if (!blockedHosts.contains(":::::" + uri.getHost())) {
                return adUrlPattern.matcher(uri.toString()).find();
            }
            uri.toString();
            return true;
        }
        return false;
    }

    public final boolean isBlocked(String url) {
        if (enabled) {
            try {
                // Unlike isBlocked(Uri), the pattern is never checked here. When enabled, a malformed
                // URL is blocked.
                if (!blockedHosts.contains(":::::" + new URL(url).getHost())){
                    return false;
                }
            }catch (MalformedURLException ignored){}
            return true;
        }
        return false;
    }

    public final void setEnabled(boolean enabled){
        this.enabled = enabled;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("com.belvetia.firedown.preferences.adblocker", enabled);
        editor.apply();
    }

}
