package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;
import androidx.preference.PreferenceManager;

/** Preference and text helpers of the settings and search lists. */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** The app's default SharedPreferences (where every com.belvetia.firedown.preferences.* key lives). */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Renders a label written with simple HTML (bold, links, line breaks); null gives "". */
    public static Spanned toSpanned(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
