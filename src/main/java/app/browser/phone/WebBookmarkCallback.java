/*
 * Serves the bookmark screen as both a menu listener and an observer whose meaning depends on the
 * constructor's type. With type 1, each update is the bookmark list: the empty text is chosen
 * according to whether a search query is active, and the list is handed to the adapter. With any
 * other type, each update is a DownloadAction: it opens, removes or shares the entry at the
 * action's position, or clears all bookmarks on the repository's executor. The toolbar's delete
 * item opens DeleteHistoryDialogFragment, whose choice is expected to come back as a delete_button
 * action.
 */
package app.browser.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.phone.fragments.WebBookmarkFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.model.BookmarkEntry;
import model.DownloadAction;
import app.database.repository.BookmarkRepository;
import ui.DeleteHistoryDialogFragment;

import java.util.List;

public final class WebBookmarkCallback implements Toolbar.OnMenuItemClickListener, Observer {

    /**
     * 1 means bookmark list updates; any other value means DownloadAction events.
     */
    public final int type;

    public final WebBookmarkFragmentPhone fragment;

    public WebBookmarkCallback(WebBookmarkFragmentPhone fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            DeleteHistoryDialogFragment deleteHistoryDialogFragment =
                    new DeleteHistoryDialogFragment();
            deleteHistoryDialogFragment.d0(fragment.p(),
                    DeleteHistoryDialogFragment.class.getName());
        }
        // Returns false even when the delete item was handled, so the click is not reported as
        // consumed.
        return false;
    }

    @Override
    public final void onChanged(Object data) {
        switch (type) {
            case 1:
                List<BookmarkEntry> dataList = (List<BookmarkEntry>) data;
                // A null list is handled like an empty one. An active search query selects the
                // no-matches text; otherwise the no-bookmarks text is used.
                if (dataList == null || dataList.isEmpty()) {
                    if (!TextUtils.isEmpty(fragment.searchView.getQuery())) {
                        fragment.lceeRecyclerView.setEmptyText(R.string.empty_list_query);
                    } else {
                        fragment.lceeRecyclerView.setEmptyText(
                                R.string.empty_list_browser_bookmarks);
                    }
                    fragment.lceeRecyclerView.showLoadingDelayed();
                } else {
                    fragment.lceeRecyclerView.showContent();
                }
                // The list is passed on even when it is null or empty, so the adapter always
                // reflects the latest update.
                fragment.bookmarkAdapter.l(dataList);
                break;
            default:
                DownloadAction action = (DownloadAction)data;
                int itemAction = action.actionId;
                // All three row actions open the entry's url in the browser destination.
                if(itemAction == R.id.item_web_bookmark
                        || itemAction == R.id.item_web_history
                        || itemAction == R.id.item_download_open){
                    int position = action.position;
                    // The position indexes the adapter's current list, which must still contain
                    // it, or get throws.
                    BookmarkEntry historyEntry = (BookmarkEntry) fragment.bookmarkAdapter.getCurrentList().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("com.mom.firedown.open.url", historyEntry.url);
                    fragment.navHostFragment.getNavController().navigate(R.id.action_web_bookmark_to_browser, bundle, null);
                }else if(itemAction == R.id.item_download_remove) {
                    int position = action.position;
                    BookmarkEntry historyEntry = (BookmarkEntry) fragment.bookmarkAdapter.getCurrentList().get(position);
                    // Removal goes through the view model; the list observed above refreshes once
                    // the repository change is published.
                    fragment.bookmarkViewModel.remove(historyEntry);
                }else if(itemAction == R.id.delete_button){
                    BookmarkRepository repository = fragment.bookmarkViewModel.downloadRepository;
                    // Clearing all bookmarks runs on the repository's dispatcher executor, not on
                    // the calling thread.
                    repository.dispatcher.executor.execute(
                            new runnables.AppRunnable(18, repository));
                }else if(itemAction == R.id.item_download_share){
                    int position = action.position;
                    BookmarkEntry historyEntry = (BookmarkEntry) fragment.bookmarkAdapter.getCurrentList().get(position);
                    // Shares the bookmark's url as plain text through the system chooser.
                    ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(fragment.phoneActivity);
                    shareBuilder.setType("text/plain");
                    shareBuilder.setChooserTitle(fragment.r(R.string.share_url));
                    shareBuilder.setText(historyEntry.url);
                    shareBuilder.startChooser();
                }
                break;
        }
    }

}
