/*
 * Serves the history screen as both a menu listener and an observer whose meaning depends on the
 * constructor's type. With type 0, each update is the history list: the empty-state text depends
 * on whether a search query is active, and the list is passed to the adapter. With any other type,
 * each update is a DownloadAction: it opens, deletes or shares the entry at the action's position,
 * or clears the whole history. Both deletes run on the history repository's dispatcher executor.
 * The toolbar's delete item opens DeleteHistoryDialogFragment.
 */
package app.browser.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.phone.fragments.WebHistoryFragmentPhone;
import com.belvetia.firedown.pro.R;

import model.DownloadAction;
import app.model.HistoryEntry;
import app.database.repository.HistoryRepository;
import app.database.repository.HistoryTask;
import ui.DeleteHistoryDialogFragment;

import java.util.List;
import java.util.Objects;

public final class WebHistoryCallback implements Observer, Toolbar.OnMenuItemClickListener {

    /**
     * 0 means history list updates; any other value means DownloadAction events.
     */
    public final int type;

    public final WebHistoryFragmentPhone fragment;

    public WebHistoryCallback(WebHistoryFragmentPhone fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item){
        if (item.getItemId() == R.id.action_delete) {
            DeleteHistoryDialogFragment deleteHistoryDialogFragment =
                    new DeleteHistoryDialogFragment();
            deleteHistoryDialogFragment.d0(fragment.p(),
                    DeleteHistoryDialogFragment.class.getName());
        }
        // Returns false after showing the dialog, so the click is not reported as consumed.
        return false;
    }

    @Override
    public final void onChanged(Object data) {
        switch (type) {
            case 0:
                List<HistoryEntry> dataList = (List<HistoryEntry>) data;
                // A null list gets the same empty treatment as an empty one. The no-matches text
                // is used only while the search view holds a query.
                if (dataList == null || dataList.isEmpty()) {
                    Objects.toString(fragment.searchView.getQuery());
                    if (!TextUtils.isEmpty(fragment.searchView.getQuery())) {
                        fragment.lceeRecyclerView.setEmptyText(R.string.empty_list_query);
                    } else {
                        fragment.lceeRecyclerView.setEmptyText(R.string.empty_list_history);
                    }
                    // Empty results use the delayed loading state rather than showing content
                    // immediately.
                    fragment.lceeRecyclerView.showLoadingDelayed();
                } else {
                    fragment.lceeRecyclerView.showContent();
                }
                // The adapter receives every update, including null.
                fragment.historyAdapter.l(dataList);
                break;
            default:
                DownloadAction action = (DownloadAction)data;
                int itemAction = action.actionId;
                // These three row actions open the selected entry's url in the browser
                // destination.
                if(itemAction == R.id.item_web_bookmark
                        || itemAction == R.id.item_web_history
                        || itemAction == R.id.item_download_open){
                    int position = action.position;
                    // The position indexes the adapter's current list, so it must still be in
                    // range when the event arrives.
                    HistoryEntry historyEntry = (HistoryEntry) fragment.historyAdapter.getCurrentList().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("com.mom.firedown.open.url", historyEntry.url);
                    fragment.navHostFragment.getNavController().navigate(R.id.action_web_history_to_browser, bundle, null);
                }else if(itemAction == R.id.item_download_remove) {
                    int position = action.position;
                    HistoryEntry historyEntry = (HistoryEntry) fragment.historyAdapter.getCurrentList().get(position);
                    // A single entry is deleted by a HistoryTask queued on the repository's
                    // executor, so the removal happens off the calling thread.
                    HistoryRepository repository = fragment.historyViewModel.historyRepository;
                    repository.dispatcher.executor
                            .execute(new HistoryTask(repository, historyEntry, 0));
                }else if(itemAction == R.id.delete_button){
                    HistoryRepository repository = fragment.historyViewModel.historyRepository;
                    // The full clear is also queued on the same executor, so it runs after any
                    // single deletes already waiting there.
                    repository.dispatcher.executor.execute(
                            new runnables.AppUiRunnable(20, repository));
                }else if(itemAction == R.id.item_download_share){
                    int position = action.position;
                    HistoryEntry historyEntry = (HistoryEntry) fragment.historyAdapter.getCurrentList().get(position);
                    // Shares the history entry's url as plain text through the system chooser.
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
