/*
 * Drives the TV settings screen through the Tv helper under Robolectric and checks where each row
 * leads. Switch rows flip their stored preferences, and the folder screen stores a picked download
 * folder. The about and licence screens open their links and the bundled page, the clear-data
 * panel removes cookies, and the search engine panel changes the URL the address bar searches
 * with. Each test starts the activity with Tv.start and opens the settings with Tv.menu(activity,
 * 4), then clicks rows by adapter position, so the positions used here follow the settings list's
 * order.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import app.model.FileItem;
import app.ui.dialog.DeleteBrowserDialog;
import app.ui.dialog.TVFragment;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import storage.DatabaseUtils;

/** The TV settings: switch rows store their preference, the search engine panel changes the browser's searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvSettingsTest {
    @Test
    public void switchesStoreTheirPreference() {
        TVActivity activity = Tv.start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SettingsFragment settings = (SettingsFragment) Tv.menu(activity, 4);
        // the rows' dark texts are read on the light grey top of the screen's grey-to-colour gradient
        TextView resume = settings.focusRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.settings_switch);
        // The gradient's third colour is the backdrop the row texts are checked against; a
        // contrast ratio above 4.5 is the usual minimum for normal-size text.
        int grey = ((GradientDrawable) activity.rootView.getBackground()).getColors()[2];
        assertTrue(ColorUtils.calculateContrast(resume.getCurrentTextColor(), grey) > 4.5);
        TextView header = settings.focusRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.settings_header);
        assertTrue(ColorUtils.calculateContrast(header.getCurrentTextColor(), grey) > 4.5);
        Tv.png(activity, "settings");
        // One click must leave autoresume false although an unset key reads as true here, and
        // popularlist true although an unset key reads as false, so each click has to write its
        // key.
        Tv.click(settings.focusRecyclerView, 2, R.id.settings_switch);
        assertFalse(preferences.getBoolean("com.belvetia.firedown.preferences.autoresume", true));
        Tv.click(settings.focusRecyclerView, 4, R.id.settings_switch);
        assertTrue(preferences.getBoolean("com.belvetia.firedown.preferences.popularlist", false));
    }

    @Test
    public void folderScreenStoresThePickedDownloadFolder() {
        TVActivity activity = Tv.start();
        // The folder is made under the download path so that it appears as a row of the folder
        // screen; the screen fills its list later, hence the wait below.
        File movies = new File(DatabaseUtils.getDownloadPath(), "Movies");
        movies.mkdirs();
        SettingsFragment settings = (SettingsFragment) Tv.menu(activity, 4);
        Tv.click(settings.focusRecyclerView, 1, R.id.settings_button);
        FolderSelectFragment folders = (FolderSelectFragment) Tv.top(activity);
        Tv.until(() -> row(folders, movies.getPath()) >= 0);
        Tv.idle(500);
        Tv.png(activity, "settings-folder");
        // Clicking the Movies row opens that folder; the wait then holds until the list shows a
        // select row whose path is the Movies path.
        Tv.click(folders.focusRecyclerView, row(folders, movies.getPath()), 0);
        Tv.until(() -> row(folders, "aaaaa.local-files.folder.select") >= 0
                && ((FileItem) folders.listAdapter.getCurrentList().get(row(folders, "aaaaa.local-files.folder.select"))).path.equals(movies.getPath()));
        Tv.idle(500);
        Tv.click(folders.focusRecyclerView, row(folders, "aaaaa.local-files.folder.select"), 0);
        // Picking stores the absolute path, and the folder screen closes back to the same settings
        // fragment.
        assertEquals(movies.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("com.belvetia.firedown.preferences.storage", null));
        assertEquals(settings, Tv.top(activity));
    }

    /** The position of the folder row with this path, or of the first row of this kind; -1 for none. */
    private static int row(FolderSelectFragment folders, String pathOrKind) {
        for (int i = 0; i < folders.listAdapter.getItemCount(); i++) {
            FileItem item = (FileItem) folders.listAdapter.getCurrentList().get(i);
            if (pathOrKind.equals(item.path) || pathOrKind.equals(item.mimetype)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aboutShowsTheVersionAndLicencesTheBundledPage() {
        TVActivity activity = Tv.start();
        SettingsFragment settings = (SettingsFragment) Tv.menu(activity, 4);
        // Scrolling to the end lays out the about and licence rows at positions 14 and 15 before
        // they are clicked.
        settings.focusRecyclerView.scrollToPosition(15);
        Tv.idle(500);
        Tv.click(settings.focusRecyclerView, 14, R.id.settings_button);
        AboutFragment about = (AboutFragment) Tv.top(activity);
        assertTrue(((TextView) about.requireView().findViewById(R.id.version_text)).getText().toString().contains(App.getVersionName()));
        about.requireView().findViewById(R.id.about_link_solarized).performClick();
        // The Solarized link must start a view intent and the contact link a mailto one;
        // getNextStartedActivity takes each started intent in order.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        about.requireView().findViewById(R.id.about_link_contact).performClick();
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // Back returns from the about screen to the settings list so the licence row can be
        // clicked next.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Tv.idle(500);
        Tv.click(settings.focusRecyclerView, 15, R.id.settings_button);
        LicensesFragment licences = (LicensesFragment) Tv.top(activity);
        assertEquals("file:///android_asset/license.html", shadowOf((WebView) licences.requireView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void clearBrowsingDataPanelRemovesCookies() {
        TVActivity activity = Tv.start();
        // A cookie is set first so the delete button has something to remove; afterwards the
        // dialog must also be gone.
        CookieManager.getInstance().setCookie("https://example.org/", "session=1");
        SettingsFragment settings = (SettingsFragment) Tv.menu(activity, 4);
        Tv.click(settings.focusRecyclerView, 8, R.id.settings_button);
        Tv.shown(activity, DeleteBrowserDialog.class).requireView().findViewById(R.id.delete_button).performClick();
        Tv.idle(500);
        assertNull(CookieManager.getInstance().getCookie("https://example.org/"));
        assertNull(Tv.shown(activity, DeleteBrowserDialog.class));
    }

    @Test
    public void searchEnginePanelChangesTheBrowsersSearches() throws Exception {
        TVActivity activity = Tv.start();
        SettingsFragment settings = (SettingsFragment) Tv.menu(activity, 4);
        Tv.click(settings.focusRecyclerView, 7, R.id.settings_button);
        TVFragment panel = Tv.shown(activity, TVFragment.class);
        Tv.png(activity, "settings-search-engine");
        // Choosing Google must relabel the search row at position 7 and change the URL the browser
        // builds from typed text.
        panel.requireView().findViewById(R.id.button_select_google).performClick();
        Tv.idle(500);
        TextView row = settings.focusRecyclerView.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.settings_button);
        assertTrue(row.getText().toString().contains("Google"));

        Tv.menu(activity, 0);
        TextView address = activity.findViewById(R.id.text_input_edit_text);
        address.setText("cats");
        // The search action on the address field sends the text through the chosen engine, here
        // giving Google's URL with q=cats.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Tv.idle(500);
        BrowserFragment browser = (BrowserFragment) Tv.top(activity);
        assertEquals("https://www.google.com/search?client=firefox&q=cats", shadowOf(browser.webView).getLastLoadedUrl());
    }
}
