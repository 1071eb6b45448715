/*
 * Drives the phone popular screen in Robolectric against the data of the AppServer rule, checking
 * sort order, the time range and adult filters, search, and the share, like and report actions of
 * a row's sheet. Each test starts the activity, opens the popular destination and waits for the
 * adapter to reach a known row count before acting on it. Sheets are fetched through
 * Phone.current, cast to the expected type, and closed by popping the nav controller's back stack.
 * Likes and reports are checked against the server's own record of the item through counted.
 * tearDown wipes the sort settings that persist between tests.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import model.PopularItem;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;
import com.belvetia.firedown.phone.fragments.PopularSearchFragmentPhone;
import com.belvetia.firedown.phone.ui.PopularOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.PopularReportBottomDialogFragment;
import com.belvetia.firedown.phone.ui.AdultContentBottomDialog;
import com.belvetia.firedown.phone.ui.PopularSortBottomDialogFragmentSort;
import com.belvetia.firedown.phone.ui.PopularSortBottomDialogFragmentTime;
import com.belvetia.firedown.pro.R;

import app.media.SortSettingsHolder;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/** The popular tab: the list the stand-in server gives, sorted, filtered, searched, opened and shared. */
@RunWith(RobolectricTestRunner.class)
public class PopularPhoneTest {
    /**
     * JUnit rule whose per-item JSON, with a "like" count and a "reports" object of counts by
     * category, is read back by counted through server.item.
     */
    @Rule
    public final AppServer server = new AppServer();
    /** The popular screen a test leaves open, closed after it: the list's live data hands each result to one observer. */
    private PhoneActivity open;

    @After
    public void tearDown() {
        // Only tests that assigned open pop the popular destination; the true flag pops that
        // destination itself as well as anything above it.
        if (open != null) {
            open.navController.popBackStack(R.id.popular, true);
            Phone.idle();
        }
        // commit finishes the write before returning, so the next test starts with no stored sort
        // or time range.
        SortSettingsHolder.settings.mPreferences.edit().clear().commit(); // the settings outlive a test
    }

    /**
     * Reads the title from the adapter's submitted list rather than from a bound view, so it works
     * for rows not laid out yet; a row that is not a PopularItem throws ClassCastException.
     */
    private static String name(PopularFragmentPhone popular, int position) {
        return ((PopularItem) popular.popularAdapter.getCurrentList().get(position)).getTitle();
    }

    /**
     * Follows one row through the share action of its sheet, a re-sort by likes, and a tap that
     * opens the browser on the re-sorted first row.
     */
    @Test
    public void serversListIsShownSortedOpenedAndShared() {
        PhoneActivity activity = Phone.start();
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        // this month's, adult ones left out: most downloaded first
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 3);
        // Read from the bound row view rather than the adapter, so this also checks what the row
        // actually displays.
        assertEquals("big-buck-bunny.mp4", ((TextView) Phone.itemView(popular.recyclerView, 0).findViewById(R.id.file_name)).getText().toString());
        Phone.itemView(popular.recyclerView, 0).findViewById(R.id.item_more).performClick();
        Phone.idle();
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.item_popular_share).performClick();
        Phone.idle();
        // The share goes through a chooser; the share intent itself travels as the chooser's
        // EXTRA_INTENT, and its text is the item's page address, not its file name.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/bunny", share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 3 with list_option_item brings up the sort sheet, and the cast below fails if
        // anything else opens; positions 2 and 0 bring up the time range and adult sheets in the
        // other tests.
        popular.onItemMoved(3, R.id.list_option_item);
        Phone.idle();
        ((PopularSortBottomDialogFragmentSort) Phone.current(activity)).contentView.findViewById(R.id.button_sort_likes).performClick();
        // Sorting by likes moves night-drive.mp3 to the top; the test waits for that order instead
        // of asserting at once.
        Phone.waitFor(() -> "night-drive.mp3".equals(name(popular, 0)));
        // Closes the sort sheet so the list is the current destination again before its row is
        // tapped.
        activity.navController.popBackStack();
        Phone.idle();

        // Row 0 is now night-drive.mp3, so the browser loading that item's page shows the tap acts
        // on the re-sorted list, not the original order.
        Phone.itemView(popular.recyclerView, 0).performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/night-drive", shadowOf(browser.webView).getLastLoadedUrl());
    }

    /**
     * Choosing file date order and then a new time range must keep that order after the list is
     * fetched again for the week.
     */
    @Test
    public void sortChosenStaysWhenTheTimeRangeReloadsTheList() {
        PhoneActivity activity = open = Phone.start();
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 3);
        popular.onItemMoved(3, R.id.list_option_item);
        Phone.idle();
        ((PopularSortBottomDialogFragmentSort) Phone.current(activity)).contentView.findViewById(R.id.button_sort_filedate).performClick();
        Phone.waitFor(() -> "night-drive.mp3".equals(name(popular, 0)));
        // The sort sheet is popped before position 2 brings up the time range sheet.
        activity.navController.popBackStack();
        popular.onItemMoved(2, R.id.list_option_item);
        Phone.idle();
        ((PopularSortBottomDialogFragmentTime) Phone.current(activity)).contentView.findViewById(R.id.button_sort_week).performClick();
        // this week's two, newest first still (the most downloaded is the other)
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 2);
        assertEquals("night-drive.mp3", name(popular, 0));
    }

    /**
     * Each filter change is answered by the server: all time grows the list from 3 to 4 rows, and
     * then letting adult content in grows it to 5.
     */
    @Test
    public void timeRangeAndAdultFilterAskTheServerForTheirItems() {
        PhoneActivity activity = open = Phone.start();
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 3);
        popular.onItemMoved(2, R.id.list_option_item);
        Phone.idle();
        ((PopularSortBottomDialogFragmentTime) Phone.current(activity)).contentView.findViewById(R.id.button_sort_alltime).performClick();
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 4); // a tune of last year too
        activity.navController.popBackStack();
        Phone.idle();
        // Position 0 brings up the adult content sheet.
        popular.onItemMoved(0, R.id.list_option_item);
        Phone.idle();
        ((AdultContentBottomDialog) Phone.current(activity)).contentView.findViewById(R.id.button_sort_adult).performClick();
        // One row more than the four of the all-time list.
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 5);
    }

    /** The search screen, opened from the popular list, with the server's one result for "debian" shown. */
    private static PopularSearchFragmentPhone search(PhoneActivity activity) {
        // The search screen is reached here only through the search button of the popular screen,
        // so that screen is opened first.
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        popular.getView().findViewById(R.id.search_button).performClick();
        Phone.idle();
        PopularSearchFragmentPhone search = (PopularSearchFragmentPhone) Phone.current(activity);
        // Only text is set and no submit action is sent, so the wait below passes only if the
        // screen queries as the text changes.
        search.addressBar.setText("debian");
        Phone.waitFor(() -> search.searchAdapter.getItemCount() == 1);
        return search;
    }

    /**
     * Covers both the empty state for a query with no match and a result opening its page in the
     * browser.
     */
    @Test
    public void searchScreenAsksTheServerAndOpensAResult() {
        PhoneActivity activity = Phone.start();
        PopularSearchFragmentPhone search = search(activity);
        // a search with no match shows the screen's empty message
        search.addressBar.setText("nothing-matches-this");
        // The empty view is what the screen shows for zero results, so waiting on its visibility
        // checks the message, not just that the rows went away.
        Phone.waitFor(() -> search.lceeRecyclerView.getEmptyView().getVisibility() == View.VISIBLE);
        // Searching again after the empty state shows the screen lists results once more.
        search.addressBar.setText("debian");
        Phone.waitFor(() -> search.searchAdapter.getItemCount() == 1);
        Phone.itemView(search.recyclerView, 0).performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/debian", shadowOf(browser.webView).getLastLoadedUrl());
    }

    /** The popular list shown, with row 1's "more" sheet open; returns that row's server id. */
    private static String more(PhoneActivity activity) {
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 3);
        // Row 1 is used rather than row 0, so a like or report sent for the wrong row's item would
        // leave the returned id's counts unchanged and the wait would not pass.
        Phone.itemView(popular.recyclerView, 1).findViewById(R.id.item_more).performClick();
        Phone.idle();
        // The id is read at the same position from the adapter's data and is the key counted looks
        // up on the server.
        return ((PopularItem) popular.popularAdapter.getCurrentList().get(1)).id;
    }

    /** Waits until the server has counted at least this many likes (category null) or reports in the category for the item. */
    private void counted(String id, String category, int count) {
        Phone.waitFor(() -> {
            try {
                JSONObject item = server.item(id);
                // Likes use getInt, which throws if the field is absent; report counts use optInt,
                // which gives 0 for a category not reported yet, so the wait just goes on. The
                // check is at least, not equal.
                return (category == null ? item.getInt("like") : item.getJSONObject("reports").optInt(category)) >= count;
            } catch (JSONException e) {
                // The lambda cannot throw the checked JSONException, so it is rethrown as an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
    }

    private static String snackbar(PhoneActivity activity) {
        // Reads the text view inside the Material Snackbar attached to the activity; with no
        // snackbar showing, findViewById gives null and this throws.
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void reportIsCountedAgainstTheRowsItemWithItsReason() {
        PhoneActivity activity = open = Phone.start();
        String id = more(activity);
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.item_popular_report).performClick();
        Phone.idle();
        PopularReportBottomDialogFragment report = (PopularReportBottomDialogFragment) Phone.current(activity);
        ((RadioButton) report.contentView.findViewById(R.id.button_report_copyright)).setChecked(true);
        report.contentView.findViewById(R.id.button_report_send).performClick();
        Phone.idle();
        counted(id, "COPYRIGHT", 1);
        assertEquals(activity.getString(R.string.popular_list_report_message), snackbar(activity));
    }

    /**
     * The wait passes once the item reaches 51 likes on the server, so it proves the like landed
     * only if the item starts below 51.
     */
    @Test
    public void likeIsCountedAgainstTheRowsItem() {
        PhoneActivity activity = open = Phone.start();
        String id = more(activity);
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.item_popular_like).performClick();
        Phone.idle();
        counted(id, null, 51);
        assertEquals(activity.getString(R.string.popular_list_like_message), snackbar(activity));
    }

    /** The search result's "more" sheet with the option clicked. */
    private static void searchOption(PhoneActivity activity, int option) {
        // Runs the whole search flow first, so the sheet belongs to the single debian result
        // rather than to a popular row.
        Phone.itemView(search(activity).recyclerView, 0).findViewById(R.id.item_more).performClick();
        Phone.idle();
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(option).performClick();
        Phone.idle();
    }

    @Test
    public void searchResultsReportIsCountedWithItsReason() {
        PhoneActivity activity = open = Phone.start();
        searchOption(activity, R.id.item_popular_report);
        PopularReportBottomDialogFragment report = (PopularReportBottomDialogFragment) Phone.current(activity);
        ((RadioButton) report.contentView.findViewById(R.id.button_report_other)).setChecked(true);
        report.contentView.findViewById(R.id.button_report_send).performClick();
        Phone.idle();
        // p3 is the server id whose counts change after the debian result is reported; its OTHER
        // count must reach 1.
        counted("p3", "OTHER", 1);
        assertEquals(activity.getString(R.string.popular_list_report_message), snackbar(activity));
    }

    @Test
    public void searchResultsLikeIsCounted() {
        PhoneActivity activity = open = Phone.start();
        searchOption(activity, R.id.item_popular_like);
        // The debian result's likes must reach at least 4 on the server.
        counted("p3", null, 4);
        assertEquals(activity.getString(R.string.popular_list_like_message), snackbar(activity));
    }
}
