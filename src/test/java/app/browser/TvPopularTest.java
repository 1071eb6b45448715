/*
 * Opens the popular screen, menu row 2, whose three items come from the AppServer rule. The tests
 * cover share, sort and open, plus the like and report options, and read the server's stored
 * counts back through counted(). The field open holds the activity so tearDown can switch it to
 * the home screen. tearDown also clears the sort settings so one test's sort choice does not
 * reorder the next test's list. popular() is the common start for the like and report tests, and
 * snackbar() reads the confirmation those options show.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.dialog.PopularItemOptionsDialog;
import app.ui.dialog.PopularOptionsDialog;
import app.ui.dialog.PopularReportDialog;
import app.ui.dialog.PopularSortDialog;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import model.PopularItem;

import org.json.JSONException;
import org.json.JSONObject;
import app.media.SortSettingsHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.AppServer;

/** The TV popular screen: the list the stand-in server gives, shared, re-sorted and opened; likes and reports counted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvPopularTest {
    @Rule
    public final AppServer server = new AppServer();
    /** The popular screen a test leaves open, closed after it: the list's live data hands each result to one observer. */
    private TVActivity open;

    @After
    public void tearDown() {
        // open stays null if a test fails before the activity starts.
        if (open != null) {
            // Switching to menu row 0 closes the popular screen.
            Tv.menu(open, 0);
        }
        SortSettingsHolder.settings.mPreferences.edit().clear().commit(); // the settings outlive a test
    }

    private static String first(PopularFragment popular) {
        // The top row's title, used to tell when a sort has taken effect.
        return ((PopularItem) popular.adapter.getCurrentList().get(0)).getTitle();
    }

    @Test
    public void serversListIsSharedSortedAndOpened() throws Exception {
        // Also stored in the field so tearDown can close the screen.
        TVActivity activity = open = Tv.start();
        PopularFragment popular = (PopularFragment) Tv.menu(activity, 2);
        Tv.until(() -> popular.adapter.getItemCount() == 3);
        Tv.idle(500);
        Tv.png(activity, "popular");

        // The more button on row 0 opens the item options. Share starts a chooser whose wrapped
        // intent's text must be that item's URL.
        Tv.click(popular.focusRecyclerView, 0, R.id.item_more);
        Tv.shown(activity, PopularOptionsDialog.class).requireView().findViewById(R.id.item_popular_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((PopularItem) popular.adapter.getCurrentList().get(0)).url, share.getStringExtra(Intent.EXTRA_TEXT));

        // The sorting button first opens the item options dialog, and its sort row leads on to the
        // sort dialog.
        activity.findViewById(R.id.sorting_expand_button).performClick();
        Tv.idle(500);
        // the chosen type's icon, sized with no width or height set, is drawn at its own size
        assertTrue(Tv.shown(activity, PopularItemOptionsDialog.class).typeView.getCompoundDrawables()[0].getBounds().width() > 0);
        Tv.shown(activity, PopularItemOptionsDialog.class).requireView().findViewById(R.id.item_popular_options_sort_holder).performClick();
        Tv.idle(500);
        Tv.shown(activity, PopularSortDialog.class).requireView().findViewById(R.id.button_sort_filedate).performClick();
        // Sorted by file date, night-drive.mp3 is expected on top; the wait covers the list's
        // async update.
        Tv.until(() -> "night-drive.mp3".equals(first(popular)));

        // Scrolls back to the top so row 0 has a bound view before it is clicked.
        popular.focusRecyclerView.scrollToPosition(0);
        Tv.idle(500);
        Tv.click(popular.focusRecyclerView, 0, R.id.item);
        BrowserFragment browser = (BrowserFragment) Tv.top(activity);
        // Opening the top item loads that item's page in the browser screen.
        assertEquals("https://example.org/night-drive", shadowOf(browser.webView).getLastLoadedUrl());
    }

    /** The popular screen with the server's list shown. */
    private PopularFragment popular() {
        // Stored in the field so tearDown can close the screen.
        open = Tv.start();
        PopularFragment popular = (PopularFragment) Tv.menu(open, 2);
        Tv.until(() -> popular.adapter.getItemCount() == 3);
        return popular;
    }

    /** The server's count of the item's likes (category null) or of its reports in the category. */
    private int counted(String id, String category) {
        try {
            JSONObject item = server.item(id);
            // Likes are read from the item's like field and reports from its reports object, keyed
            // by category. optInt gives 0 for a category with no reports yet. Catching
            // JSONException and rethrowing it as an AssertionError means counted needs no throws
            // clause, so the wait lambdas can call it.
            return category == null ? item.getInt("like") : item.getJSONObject("reports").optInt(category);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private String snackbar() {
        // The id comes from the Material library because the snackbar's views are the library's.
        return ((TextView) open.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void reportIsCountedAgainstTheRowsItemWithItsReason() throws Exception {
        PopularFragment popular = popular();
        // Uses row 1, so the count must land on that row's item and not on the top row's.
        Tv.click(popular.focusRecyclerView, 1, R.id.item_more);
        Tv.shown(open, PopularOptionsDialog.class).requireView().findViewById(R.id.item_popular_report).performClick();
        Tv.idle(500);
        PopularReportDialog report = Tv.shown(open, PopularReportDialog.class);
        ((RadioButton) report.requireView().findViewById(R.id.button_report_link)).setChecked(true);
        report.requireView().findViewById(R.id.button_report_send).performClick();
        Tv.idle(500);
        String id = ((PopularItem) popular.adapter.getCurrentList().get(1)).id;
        // The server's count is polled rather than read once, because the send does not finish
        // within the click.
        Tv.until(() -> counted(id, "LINK") >= 1);
        assertEquals(open.getString(R.string.popular_list_report_message), snackbar());
    }

    @Test
    public void likeIsCountedAgainstTheRowsItem() throws Exception {
        PopularFragment popular = popular();
        Tv.click(popular.focusRecyclerView, 1, R.id.item_more);
        Tv.shown(open, PopularOptionsDialog.class).requireView().findViewById(R.id.item_popular_like).performClick();
        Tv.idle(500);
        String id = ((PopularItem) popular.adapter.getCurrentList().get(1)).id;
        // Polls the server until the like is reflected in the item's count.
        Tv.until(() -> counted(id, null) >= 51);
        assertEquals(open.getString(R.string.popular_list_like_message), snackbar());
    }
}
