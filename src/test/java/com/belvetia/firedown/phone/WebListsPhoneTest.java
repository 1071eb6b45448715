/*
 * Serves two HTML pages from a local MockWebServer, has the phone browser bookmark and visit them,
 * then checks that the bookmark and history screens list, search, remove and clear them. Rows are
 * matched by URL through urls instead of by position, since the test does not fix their order.
 * Removing a single entry goes through a row's options sheet, and clearing goes through the
 * toolbar's delete action and its confirm dialog.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.images.ImageConstants;
import app.images.ImageLoader;
import app.media.WebPageUtils;
import app.model.BookmarkEntry;
import app.model.HistoryEntry;
import app.ui.ExecutorsHolder;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.WebBookmarkFragmentPhone;
import com.belvetia.firedown.phone.fragments.WebHistoryFragmentPhone;
import com.belvetia.firedown.pro.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.DeleteHistoryDialogFragment;

/** Bookmarks and history: saved from the browser, listed, searched, removed one by one and all at once. */
@RunWith(RobolectricTestRunner.class)
public class WebListsPhoneTest {
    /**
     * Answers every path with a small page titled after that path; started in setUp and shut down
     * in tearDown.
     */
    private final MockWebServer site = new MockWebServer();
    /**
     * The full URLs of /cats and /dogs can only be built after start, because that is when the
     * server's port is chosen.
     */
    private String cats;
    private String dogs;

    /** Pages on this machine; their favicons (a web service's) are already in the image cache. */
    @Before
    public void setUp() throws IOException {
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path without its leading slash, so /cats gives the title "cats page".
                String name = request.getPath().substring(1);
                return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><head><title>" + name + " page</title></head><body></body></html>");
            }
        });
        site.start();
        cats = site.url("/cats").toString();
        dogs = site.url("/dogs").toString();
        // The key is built with the same favicon URL and cache key helpers, so a lookup for the
        // cats page's favicon finds this 4x4 bitmap; only the cats favicon is put in the cache.
        ImageLoader.memoryCache.put(ImageConstants.keyFor(WebPageUtils.buildFaviconUrl(cats)), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() throws IOException {
        site.shutdown();
    }

    /**
     * Rows must be BookmarkEntry or HistoryEntry; any other row type throws ClassCastException on
     * the cast to HistoryEntry.
     */
    private static List<String> urls(ListAdapter<?, ?> adapter) {
        List<String> urls = new ArrayList<>();
        for (Object row : adapter.getCurrentList()) {
            urls.add(row instanceof BookmarkEntry ? ((BookmarkEntry) row).url : ((HistoryEntry) row).url);
        }
        return urls;
    }

    /**
     * Opens the more menu from the address bar, then clicks the popup entry with this id.
     */
    private static void popup(BrowserFragmentPhone browser, int item) {
        browser.browserAddressBar.findViewById(R.id.more_button).performClick();
        browser.moreMenuPopup.getContentView().findViewById(item).performClick();
        Phone.idle();
    }

    /** The list's "delete all" menu entry, confirmed. */
    private static void deleteAll(PhoneActivity activity, Toolbar toolbar) {
        // Fires the delete menu action directly, without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Phone.idle();
        // The confirm dialog is looked up by its class name tag in the current screen's parent
        // fragment manager; nothing here waits after the click, so callers wait for the empty
        // list.
        DialogFragment confirm = (DialogFragment) Phone.current(activity).getParentFragmentManager()
                .findFragmentByTag(DeleteHistoryDialogFragment.class.getName());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A row's "more" sheet, then the sheet entry with this id. */
    private static void rowOption(PhoneActivity activity, RecyclerView list, int position, int option) {
        // file_more is the row's more button in both lists, and the same
        // WebOptionBottomDialogFragment sheet serves bookmark rows and history rows.
        Phone.itemView(list, position).findViewById(R.id.file_more).performClick();
        Phone.idle();
        ((com.belvetia.firedown.phone.ui.WebOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(option).performClick();
        Phone.idle();
    }

    /**
     * The add entry toggles, so the three taps add, remove and re-add the bookmark, each checked
     * through the browser's own lookup.
     */
    @Test
    public void bookmarkToggledInTheBrowserIsListedRemovedAndCleared() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl(cats);
        popup(browser, R.id.popup_bookmarks_add);
        Phone.waitFor(() -> browser.findBookmarkByUrl(cats) != null);
        popup(browser, R.id.popup_bookmarks_add);
        Phone.waitFor(() -> browser.findBookmarkByUrl(cats) == null);
        popup(browser, R.id.popup_bookmarks_add);
        Phone.waitFor(() -> browser.findBookmarkByUrl(cats) != null);

        popup(browser, R.id.popup_bookmarks);
        WebBookmarkFragmentPhone bookmarks = (WebBookmarkFragmentPhone) Phone.current(activity);
        Phone.waitFor(() -> urls(bookmarks.bookmarkAdapter).contains(cats));
        // A long press opens the row's options, and its release opens nothing more.
        View row = Phone.itemView(bookmarks.recyclerView, urls(bookmarks.bookmarkAdapter).indexOf(cats)).findViewById(R.id.item_web_bookmark);
        // A long press built by hand: DOWN, then the main looper's clock advanced past the long
        // press timeout plus the tap timeout so the long press fires, then UP at the same point.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout()));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Phone.idle();
        // The long press leads to the web_options destination, and the release must not navigate
        // any further.
        assertEquals(R.id.web_options, activity.navController.getCurrentDestination().getId());
        activity.navController.popBackStack();
        Phone.idle();
        // The row index is looked up again, since the list may have changed since the long press.
        rowOption(activity, bookmarks.recyclerView, urls(bookmarks.bookmarkAdapter).indexOf(cats), R.id.item_download_remove);
        Phone.waitFor(() -> !urls(bookmarks.bookmarkAdapter).contains(cats));

        deleteAll(activity, bookmarks.getView().findViewById(R.id.toolbar));
        Phone.waitFor(() -> bookmarks.bookmarkAdapter.getItemCount() == 0);
    }

    /**
     * Records two visits, then filters the history by search, removes one entry and clears the
     * rest.
     */
    @Test
    public void visitedPagesAreListedSearchedRemovedAndCleared() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        for (String page : new String[]{cats, dogs}) {
            browser.loadUrl(page);
            // Robolectric's WebView does not load pages or call its client, so the visit callback
            // is called directly, with isReload false.
            browser.webViewClient.doUpdateVisitedHistory(browser.webView, page, false);
            // the visit is taken up before the next address is typed, which drops the page work still queued
            Phone.waitFor(() -> ExecutorsHolder.executors.threadPool.getQueue().isEmpty());
        }
        popup(browser, R.id.popup_history);
        WebHistoryFragmentPhone history = (WebHistoryFragmentPhone) Phone.current(activity);
        Phone.waitFor(() -> urls(history.historyAdapter).containsAll(List.of(cats, dogs)));

        // With submit false the list filters on the text alone; only the dogs page matches.
        history.searchView.setQuery("dogs", false);
        Phone.waitFor(() -> urls(history.historyAdapter).equals(List.of(dogs)));
        // An empty query brings the full list back.
        history.searchView.setQuery("", false);
        Phone.waitFor(() -> urls(history.historyAdapter).contains(cats));

        rowOption(activity, history.recyclerView, urls(history.historyAdapter).indexOf(cats), R.id.item_download_remove);
        Phone.waitFor(() -> !urls(history.historyAdapter).contains(cats));

        deleteAll(activity, history.getView().findViewById(R.id.toolbar));
        Phone.waitFor(() -> history.historyAdapter.getItemCount() == 0);
    }
}
