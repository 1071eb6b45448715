/*
 * Opens the phone settings destination, taps its list rows by fixed position, and checks each
 * effect where other code reads it: the default shared preferences, the AdBlockerHolder and
 * UserAgentHolder singletons, the page the browser loads, WebView cookies, and the about, licence
 * and folder picker screens. The row numbers are tied to the order of the settings list, so
 * reordering that list changes what each tap hits. Screens opened from a row are fetched with
 * Phone.current and cast, so a failed cast means the row opened something else.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.media.AdBlockerHolder;
import app.model.FileItem;
import app.media.UserAgentHolder;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.fragments.AboutFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.FolderSelectFragmentPhone;
import com.belvetia.firedown.phone.fragments.LicenseFragmentPhone;
import com.belvetia.firedown.phone.fragments.SettingsFragmentPhone;
import com.belvetia.firedown.phone.ui.SettingsSearchBottomDialogFragment;
import com.belvetia.firedown.pro.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings tab: its switches, the search engine sheet, clearing browsing data, about and licences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPhoneTest {

    /**
     * Row numbers are adapter positions in the settings recycler view; the click goes to that
     * row's item view.
     */
    private static void tap(SettingsFragmentPhone settings, int row) {
        Phone.itemView(settings.recyclerView, row).performClick();
        Phone.idle();
    }

    @Test
    public void switchesAreSavedWhereTheAppReadsThem() {
        PhoneActivity activity = Phone.start();
        SettingsFragmentPhone settings = Phone.open(activity, R.id.settings, null);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The starting states are captured because they may already be on when the test begins;
        // the asserts expect each of them to be flipped.
        boolean adsBlocked = AdBlockerHolder.adBlocker.enabled;
        boolean desktop = UserAgentHolder.userAgent.preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false);

        // Going by the assertions below, rows 2, 3, 4 and 6 are auto resume, ad blocking, the
        // popular list switch and the desktop user agent.
        tap(settings, 2);
        tap(settings, 3);
        tap(settings, 4);
        tap(settings, 6);
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assertion instead of passing by default.
        assertFalse(preferences.getBoolean("com.belvetia.firedown.preferences.autoresume", true));
        assertEquals(!adsBlocked, AdBlockerHolder.adBlocker.enabled);
        assertTrue(preferences.getBoolean("com.belvetia.firedown.preferences.popularlist", false));
        // the switch that keeps finished downloads from being posted to the popular list says so
        assertEquals("Keep my downloads off the popular list", ((TextView) Phone.itemView(settings.recyclerView, 4)).getText().toString());
        // Read from UserAgentHolder's own preferences object rather than the default ones, which
        // checks the switch is stored where that holder looks.
        assertEquals(!desktop, UserAgentHolder.userAgent.preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false));
    }

    /**
     * Row 7 opens the search engine sheet; picking Google must update the row's label and become
     * the page the browser loads when it opens.
     */
    @Test
    public void searchEngineChosenInTheSheetIsTheBrowsersHome() {
        PhoneActivity activity = Phone.start();
        SettingsFragmentPhone settings = Phone.open(activity, R.id.settings, null);
        tap(settings, 7);
        ((SettingsSearchBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.button_select_google).performClick();
        Phone.idle();
        assertEquals("Search engine: Google", ((TextView) Phone.itemView(settings.recyclerView, 7)).getText().toString());

        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        // Robolectric's WebView records the last URL passed to it without loading anything, so
        // this checks what the browser asked for.
        assertEquals("https://www.google.com", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void clearingBrowsingDataDropsCookies() {
        PhoneActivity activity = Phone.start();
        // The cookie is set through the process-wide CookieManager before the settings screen
        // opens, so it exists whatever that screen does when it is created.
        CookieManager.getInstance().setCookie("https://example.org/", "session=1");
        SettingsFragmentPhone settings = Phone.open(activity, R.id.settings, null);
        tap(settings, 8);
        // Row 8 shows a confirm dialog, and only its positive button starts the clearing.
        DialogFragment confirm = (DialogFragment) Phone.current(activity);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // getCookie gives null once no cookie is left for the address.
        assertNull(CookieManager.getInstance().getCookie("https://example.org/"));
    }

    @Test
    public void aboutShowsTheVersionAndLicencesTheBundledPage() {
        PhoneActivity activity = Phone.start();
        SettingsFragmentPhone settings = Phone.open(activity, R.id.settings, null);
        // Row 14 opens About.
        tap(settings, 14);
        AboutFragmentPhone about = (AboutFragmentPhone) Phone.current(activity);
        assertTrue(((TextView) about.getView().findViewById(R.id.version_text)).getText().toString().contains(App.getVersionName()));
        about.getView().findViewById(R.id.about_link_solarized).performClick();
        // getNextStartedActivity takes started intents off Robolectric's queue in order, so each
        // link click is checked against its own intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        about.getView().findViewById(R.id.about_link_contact).performClick();
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // Back returns to the settings list, so the same settings fragment reference is used again
        // for row 15, the licences.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Phone.idle();
        tap(settings, 15);
        LicenseFragmentPhone licences = (LicenseFragmentPhone) Phone.current(activity);
        // The licence text is the bundled asset, loaded through the android_asset file URL.
        assertEquals("file:///android_asset/license.html", shadowOf(licences.licenseWebView).getLastLoadedUrl());
    }

    /**
     * Matches a row on its type string and on either its display name or the last segment of its
     * path; gives -1 when nothing matches, which the callers' waits treat as not listed yet.
     */
    private static int folderRow(FolderSelectFragmentPhone picker, String type, String name) {
        List<?> rows = picker.folderAdapter.getCurrentList();
        for (int i = 0; i < rows.size(); i++) {
            FileItem item = (FileItem) rows.get(i);
            // The type is compared first, so the plain folder row and the .select row for the same
            // folder are told apart.
            if (item.getType().equals(type) && (item.getName().equals(name) || item.path.endsWith("/" + name))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadFolderPickedInTheFolderScreenIsSaved() {
        PhoneActivity activity = Phone.start();
        // The folder is made on disk before the picker opens, so the first listing can include it.
        File movies = new File(Phone.downloadFolder(), "Movies");
        movies.mkdirs();
        SettingsFragmentPhone settings = Phone.open(activity, R.id.settings, null);
        tap(settings, 1);
        FolderSelectFragmentPhone picker = (FolderSelectFragmentPhone) Phone.current(activity);
        // The index is computed again for the click instead of being kept from the wait.
        Phone.waitFor(() -> folderRow(picker, "aaaaa.local-files.folder", "Movies") >= 0);
        Phone.itemView(picker.recyclerView, folderRow(picker, "aaaaa.local-files.folder", "Movies")).performClick();
        // Opening Movies lists a row of the .select type for it; clicking that row is what chooses
        // the folder.
        Phone.waitFor(() -> folderRow(picker, "aaaaa.local-files.folder.select", "Movies") >= 0);
        Phone.itemView(picker.recyclerView, folderRow(picker, "aaaaa.local-files.folder.select", "Movies")).performClick();
        Phone.idle();
        // The absolute path is stored under the storage key of the default preferences, and the
        // picker then returns to settings.
        assertEquals(movies.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.belvetia.firedown.preferences.storage", null));
        assertEquals(R.id.settings, activity.navController.getCurrentDestination().getId());
    }
}
