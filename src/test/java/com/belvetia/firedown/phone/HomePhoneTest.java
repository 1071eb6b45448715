/*
 * Drives the phone home screen through Robolectric against the AppServer rule and checks what
 * tapping a popular row and its options does. Each test goes through popularRows, which starts
 * PhoneActivity, polls the home adapter until a row of type 4 with two popular entries appears,
 * and returns that row's nested list. Option then opens row 1's more sheet and clicks one entry.
 * Server effects are checked by polling item p2's JSON in counted, and screen effects by the
 * snackbar text. setUp empties the popular database and drops the cached-home preference before
 * each test.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.HomePopularDatabaseHolder;
import app.database.repository.HomeHolder;
import app.model.HomeRow;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserHomeFragmentPhone;
import com.belvetia.firedown.phone.ui.PopularOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.PopularReportBottomDialogFragment;
import com.belvetia.firedown.pro.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/** The home screen's popular rows (the stand-in server's home list: this week's most downloaded): opened, reported, liked, shared. */
@RunWith(RobolectricTestRunner.class)
public class HomePhoneTest {
    /**
     * A new AppServer comes with each test instance; counted reads its item records to confirm
     * what the app posted.
     */
    @Rule
    public final AppServer server = new AppServer();
    /**
     * Set by popularRows, so option and snackbar only work after it has run.
     */
    private PhoneActivity activity;

    @Before
    public void setUp() {
        // The popular database outlives a single test, so rows stored earlier would otherwise
        // already be on screen.
        Phone.clear(HomePopularDatabaseHolder.instance);
        // the home list was fetched long ago: the home screen asks the server again
        HomeHolder.instance.prefs.edit().remove("com.belvetia.firedown.preferences.cached.home").commit();
    }

    /** The home screen with the server's popular rows shown; returns the popular row's inner list. */
    private RecyclerView popularRows() {
        activity = Phone.start();
        BrowserHomeFragmentPhone home = (BrowserHomeFragmentPhone) Phone.current(activity);
        // A one-element array because the lambda can only capture effectively final locals; it
        // carries the found position out of waitFor.
        int[] at = {-1};
        Phone.waitFor(() -> {
            // Reset on each poll so an index found on an earlier pass never satisfies the wait by
            // itself.
            at[0] = -1;
            for (int i = 0; i < home.adapter.getItemCount(); i++) {
                HomeRow row = home.adapter.getCurrentList().get(i);
                // Requires both entries rather than any popular row; if several rows match, the
                // last one wins.
                if (row.type == 4 && row.popularLiveData.size() == 2) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // The home row's item holds its own RecyclerView; itemView scrolls and lays out the outer
        // list first so the holder exists.
        return Phone.itemView(home.recyclerView, at[0]).findViewById(R.id.recycler_view);
    }

    /** Row 1's "more" sheet, opened from the home screen, with the option clicked. */
    private void option(int id) {
        // The tests expect row 1 to be item p2 on the server, with its page at night-drive.
        Phone.itemView(popularRows(), 1).findViewById(R.id.item_more).performClick();
        // Lets the sheet's fragment transaction run so Phone.current returns the sheet.
        Phone.idle();
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(id).performClick();
        Phone.idle();
    }

    /** Waits until the server has counted at least this many likes (category null) or reports in the category for the row. */
    private void counted(String category, int count) {
        Phone.waitFor(() -> {
            try {
                JSONObject item = server.item("p2");
                // optInt gives 0 while the category has no entry, so the wait keeps polling; a
                // missing like field or reports object throws and fails the test at once.
                return (category == null ? item.getInt("like") : item.getJSONObject("reports").optInt(category)) >= count;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    private String snackbar() {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void popularRowOpensItsPageInTheBrowser() {
        // The row body, not its more button, opens the browser screen, whose web view must have
        // loaded the row's page.
        Phone.itemView(popularRows(), 1).findViewById(R.id.item).performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/night-drive", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void reportIsCountedAgainstTheRowsItemWithItsReason() {
        option(R.id.item_popular_report);
        PopularReportBottomDialogFragment report = (PopularReportBottomDialogFragment) Phone.current(activity);
        ((RadioButton) report.contentView.findViewById(R.id.button_report_violence)).setChecked(true);
        report.contentView.findViewById(R.id.button_report_send).performClick();
        Phone.idle();
        counted("VIOLENCE", 1);
        assertEquals(activity.getString(R.string.popular_list_report_message), snackbar());
    }

    @Test
    public void likeIsCountedAgainstTheRowsItem() {
        option(R.id.item_popular_like);
        // counted compares with >=, so this passes once p2's like total on the server reaches 51.
        counted(null, 51);
        assertEquals(activity.getString(R.string.popular_list_like_message), snackbar());
    }

    @Test
    public void shareOffersTheRowsPage() {
        option(R.id.item_popular_share);
        // The share option starts a chooser-style intent; the share intent sits wrapped in its
        // EXTRA_INTENT and carries the page address as text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/night-drive", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
