/*
 * Lists browsing history in a TV focus list, with the same lifecycle as the bookmark screen.
 * onCreate takes the shared ResultViewModel from the activity and a HistoryViewModel for this
 * fragment. onViewCreated binds a WebHistoryAdapter to the history DAO's LiveData and restores
 * focus whenever a shared result arrives. Row clicks open the URL in a new tab or open
 * WebOptionsDialogFragment with the entry's id and URL, and the delete button opens
 * ClearHistoryDialog. The views and the adapter are set in onCreateView and onViewCreated and
 * cleared in onDestroyView.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;
import app.list.WebHistoryAdapter;
import app.model.HistoryEntry;
import app.ui.dialog.ClearHistoryDialog;
import app.ui.dialog.WebOptionsDialogFragment;
import app.viewmodel2.HistoryViewModel;
import app.viewmodel2.ResultViewModel;

import com.belvetia.firedown.pro.R;

public class HistoryFragment extends BaseTvFragment implements
        View.OnClickListener,
        ItemMoveListener,
        ItemRemoveListener {

    /**
     * Top row, first used as the focus list's tracked position.
     */
    public static final int defaultPosition = 0;

    @Nullable
    public WebHistoryAdapter adapter;

    @NonNull
    public HistoryViewModel viewModel;

    public ResultViewModel sharedViewModel;

    public HistoryFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_history,
                container, false);

        recyclerView = rootView.findViewById(R.id.list_recycler_lcee);

        recyclerView.setEmptyText(R.string.empty_list_browser_history);

        recyclerView.setEmptyImage(R.drawable.ill_history, 0);

        recyclerView.setEmptyTextColor(R.color.grey_dark);

        focusConstrainLayout = rootView.findViewById(R.id.fragment_layout);

        focusRecyclerView = recyclerView.getRecyclerView();

        // The list starts tracking row 0; onItemRemoved replaces this when a row goes away.
        focusRecyclerView.setLastPosition(defaultPosition);

        focusRecyclerView.setFocusLast(true);

        rootView.findViewById(R.id.delete_button).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity scope makes this the same ResultViewModel instance that other fragments of
        // the activity see.
        sharedViewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);

        viewModel = (HistoryViewModel) new ViewModelProvider(this).get(HistoryViewModel.class);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        setActivityTitle(R.color.flare_peach);

        adapter = new WebHistoryAdapter(new BreadcrumbDiffCallback(12), this, this);

        focusRecyclerView.setAdapter(adapter);

        // Every list the DAO query emits is submitted whole; the adapter diffs it with
        // BreadcrumbDiffCallback and rebinds only the rows that changed. The raw cast adapts the
        // element type.
        viewModel
                .historyRepository
                .database
                .webHistoryDao()
                .getAll(-1)
                .observe(this.s(), entries -> adapter.submitList((java.util.List) entries));


        // A result on the shared data clears the focus block and refocuses the list; the call
        // after it covers the first display.
        sharedViewModel
                .resultLiveData
                .e(this.s(), result -> unblockFocus());

        unblockFocus();
    }


    @Override
    public void unblockFocus() {
        setFocusBlocked(false);
        focusRecyclerView.requestFocus();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter before nulling the fields drops the list's reference to it; these
        // fields are null until the view is created again.
        focusRecyclerView.setAdapter(null);
        focusRecyclerView = null;
        recyclerView = null;
        adapter = null;
    }


    @Override
    public void onItemRemoved(int position) {

        // The removed row's index is kept as the tracked position only while the list can take
        // focus.
        if (focusRecyclerView.isFocusable()) {
            focusRecyclerView.setLastPosition(position);
        }
    }


    @Override
    public void onItemMoved(int position, int viewId) {

        // A negative position, such as NO_POSITION of -1 from an unbound row, returns early so
        // getCurrentList is never indexed with it.
        if (position < 0) {
            return;
        }

        if (viewId == R.id.item_more) {

            Bundle bundle = new Bundle();

            // The entry's id and URL go to the options dialog under the shared keys, through W.
            HistoryEntry item = (HistoryEntry) adapter.getCurrentList().get(position);

            bundle.putInt("com.mom.firedown.item.id", item.id);

            bundle.putString("com.mom.firedown.keys.share.url", item.url);

            WebOptionsDialogFragment dialog = new WebOptionsDialogFragment();

            dialog.W(bundle);

            showScreen(dialog, true);

        } else if (viewId == R.id.item) {
            // Opens the history entry's URL in a new tab, with no second argument.
            HistoryEntry item = (HistoryEntry) adapter.getCurrentList().get(position);
            openUrlInNewTab(item.url, null);
        }
    }

    @Override
    public void onItemSwapped(int fromPosition, int toPosition) {

    }

    @Override
    public void onClick(View v) {

        // Clearing is left to ClearHistoryDialog; this handler only shows it.
        if (v.getId() == R.id.delete_button) {
            ClearHistoryDialog searchMenuDialog = new ClearHistoryDialog();
            showScreen(searchMenuDialog, true);
        }
    }

}
