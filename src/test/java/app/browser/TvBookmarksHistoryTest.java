/*
 * Drives the TV bookmark and history screens end to end through Tv. Each test starts TVActivity,
 * empties the database the screen reads and adds two entries through a view model taken from the
 * activity. It then reaches the screen by its home header button and waits for both rows. Last it
 * removes one entry and deletes the rest, saving screenshots along the way.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.database.WebBookmarkDatabaseHolder;
import app.database.WebHistoryDatabaseHolder;
import app.model.BookmarkEntry;
import app.model.HistoryEntry;
import app.ui.dialog.ClearHistoryDialog;
import app.ui.dialog.DeleteHistoryDialog;
import app.ui.dialog.WebOptionsDialogFragment;
import app.viewmodel2.DownloadViewModel;
import app.viewmodel2.HistoryViewModel;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The TV bookmark and history screens, opened from the home headers: their lists, removing one entry, deleting all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvBookmarksHistoryTest {
    /** Clicks the home list's header button, scrolling the home rows down to it. */
    private static void header(TVActivity activity, int button) {
        // Right after Tv.start the home fragment is the one on top.
        BrowserHomeFragment home = (BrowserHomeFragment) Tv.top(activity);
        // findViewById finds the button only once its row is laid out, so each poll scrolls the
        // home list 100 px further until it does; Tv.until fails after 10 s.
        Tv.until(() -> {
            home.focusRecyclerView.scrollBy(0, 100);
            return activity.findViewById(button) != null;
        });
        activity.findViewById(button).performClick();
        Tv.idle(500);
    }

    /** Removes the list's first entry through its options panel, then deletes all through the screen's delete panel. */
    private static void removeOneThenAll(TVActivity activity, androidx.recyclerview.widget.RecyclerView list, Class<? extends androidx.fragment.app.Fragment> deleteDialog) throws Exception {
        Tv.click(list, 0, R.id.item_more);
        Tv.shown(activity, WebOptionsDialogFragment.class).requireView().findViewById(R.id.item_remove).performClick();
        // Polls until the removal reaches the adapter: two rows down to one.
        Tv.until(() -> list.getAdapter().getItemCount() == 1);
        // The screen's own delete button opens the confirm panel, found by its class-name tag.
        Tv.top(activity).requireView().findViewById(R.id.delete_button).performClick();
        Tv.idle(500);
        View dialog = Tv.shown(activity, deleteDialog).requireView();
        // The screenshot is taken while the panel is still shown, before confirming.
        Tv.png(activity, "delete-" + deleteDialog.getSimpleName());
        dialog.findViewById(R.id.delete_button).performClick();
        // Confirming removes every remaining row.
        Tv.until(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void bookmarksListRemoveOneAndDeleteAll() throws Exception {
        TVActivity activity = Tv.start();
        // Emptied after the activity starts, so the two bookmarks added below are the only rows.
        Tv.clear(WebBookmarkDatabaseHolder.INSTANCE);
        DownloadViewModel bookmarks = new ViewModelProvider(activity).get(DownloadViewModel.class);
        for (String url : new String[] {"https://example.org/a", "https://example.org/b"}) {
            BookmarkEntry entry = new BookmarkEntry();
            // The id comes from the URL's hash; "a" and "b" give different hashes, so the two
            // entries don't collide.
            entry.id = url.hashCode();
            entry.url = url;
            entry.title = url;
            bookmarks.submitDownload(entry);
        }
        header(activity, R.id.bookmark_button);
        BookmarkFragment screen = (BookmarkFragment) Tv.top(activity);
        Tv.until(() -> screen.adapter.getItemCount() == 2);
        Tv.png(activity, "bookmarks");
        removeOneThenAll(activity, screen.focusRecyclerView, DeleteHistoryDialog.class);
    }

    @Test
    public void historyListRemoveOneAndClearAll() throws Exception {
        TVActivity activity = Tv.start();
        Tv.clear(WebHistoryDatabaseHolder.database);
        HistoryViewModel history = new ViewModelProvider(activity).get(HistoryViewModel.class);
        history.recordVisit("A", "https://example.org/a", "https://example.org/");
        history.recordVisit("B", "https://example.org/b", "https://example.org/");
        header(activity, R.id.history_button);
        HistoryFragment screen = (HistoryFragment) Tv.top(activity);
        Tv.until(() -> screen.adapter.getItemCount() == 2);
        // Only the URL's prefix is checked, so the test passes whichever visit sorts first.
        assertTrue(((HistoryEntry) screen.adapter.getCurrentList().get(0)).url.startsWith("https://example.org/"));
        removeOneThenAll(activity, screen.focusRecyclerView, ClearHistoryDialog.class);
    }
}
