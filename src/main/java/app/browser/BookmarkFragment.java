/*
 * Shows the saved web bookmarks in a focus-aware list on a TV browser screen. onCreateView
 * inflates the layout and sets up the empty state and the focus list. onCreate gets an
 * activity-scoped ResultViewModel and a fragment-scoped DownloadViewModel, and onViewCreated feeds
 * the bookmark DAO's LiveData into a WebBookmarkAdapter. Row events come back through onItemMoved
 * and onItemRemoved, which open a tab or an options dialog, and the delete button opens
 * DeleteHistoryDialog. The view fields exist only between onCreateView and onDestroyView, so the
 * list callbacks depend on a live view.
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
import app.list.WebBookmarkAdapter;
import app.model.BookmarkEntry;
import app.ui.dialog.DeleteHistoryDialog;
import app.ui.dialog.WebOptionsDialogFragment;
import app.viewmodel2.DownloadViewModel;
import app.viewmodel2.ResultViewModel;

import com.belvetia.firedown.pro.R;

public class BookmarkFragment extends BaseTvFragment implements
        View.OnClickListener,
        ItemMoveListener,
        ItemRemoveListener {

    /**
     * Index of the row first tracked for focus, where 0 is the top row.
     */
    public static final int defaultPosition = 0;

    @Nullable
    public WebBookmarkAdapter adapter;

    @NonNull
    public DownloadViewModel viewModel;

    public ResultViewModel sharedViewModel;

    public BookmarkFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_web_bookmark,
                container, false);

        recyclerView = rootView.findViewById(R.id.list_recycler_lcee);

        recyclerView.setEmptyImage(R.drawable.ill_bookmark, 0);

        focusConstrainLayout = rootView.findViewById(R.id.fragment_layout);

        focusRecyclerView = recyclerView.getRecyclerView();

        recyclerView.setEmptyText(R.string.empty_list_browser_bookmarks);

        recyclerView.setEmptyTextColor(R.color.grey_dark);

        // Seeds the tracked position with the top row, which onItemRemoved later overwrites;
        // setFocusLast(true) is set alongside it.
        focusRecyclerView.setLastPosition(defaultPosition);

        focusRecyclerView.setFocusLast(true);

        rootView.findViewById(R.id.delete_button).setOnClickListener(this);

        return rootView;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping by the activity gives every fragment of the same activity one shared instance,
        // so results posted elsewhere reach this screen.
        sharedViewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);

        viewModel = (DownloadViewModel) new ViewModelProvider(this).get(DownloadViewModel.class);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        setActivityTitle(R.color.flare_peach);

        adapter = new WebBookmarkAdapter(new BreadcrumbDiffCallback(11), this, this);

        focusRecyclerView.setAdapter(adapter);

        // Each emission of the DAO query replaces the adapter's list, which is diffed with the
        // BreadcrumbDiffCallback so only changed rows rebind. The raw List cast bridges the DAO's
        // element type to the adapter's.
        viewModel
                .downloadRepository
                .database
                .webBookmarkDao()
                .getAll(-1)
                .observe(this.s(), entries -> adapter.submitList((java.util.List) entries));

        // Each result on the shared data re-enables focus on this list, and the direct call below
        // does the same for the first display.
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
        // The adapter is detached before the fields are dropped, so the list no longer refers to
        // it; adapter and focusRecyclerView stay null until the next onCreateView and
        // onViewCreated.
        focusRecyclerView.setAdapter(null);
        focusRecyclerView = null;
        recyclerView = null;
        adapter = null;
    }


    @Override
    public void onItemRemoved(int position) {

        // Only a focusable list records the removed row's index as its tracked position.
        if (focusRecyclerView.isFocusable()) {
            focusRecyclerView.setLastPosition(position);
        }
    }


    @Override
    public void onItemMoved(int position, int viewId) {

        // Negative positions, such as RecyclerView's NO_POSITION of -1 for a row no longer bound,
        // are ignored, because indexing getCurrentList with them would throw.
        if (position < 0) {
            return;
        }

        if (viewId == R.id.item_more) {

            // The options dialog gets the entry's database id and URL under these two keys; the
            // bundle is handed over through W before showScreen.
            Bundle bundle = new Bundle();

            BookmarkEntry item = (BookmarkEntry) adapter.getCurrentList().get(position);

            bundle.putInt("com.mom.firedown.item.id", item.id);

            bundle.putString("com.mom.firedown.keys.share.url", item.url);

            WebOptionsDialogFragment dialog = new WebOptionsDialogFragment();

            dialog.W(bundle);

            showScreen(dialog, true);

        } else if (viewId == R.id.item) {
            // Choosing the row itself opens the bookmark's URL in a new tab, with null as the
            // second argument.
            BookmarkEntry item = (BookmarkEntry) adapter.getCurrentList().get(position);
            openUrlInNewTab(item.url, null);
        }
    }

    @Override
    public void onItemSwapped(int fromPosition, int toPosition) {

    }

    @Override
    public void onClick(View v) {

        // Nothing is deleted here; the button only opens DeleteHistoryDialog.
        if (v.getId() == R.id.delete_button) {
            DeleteHistoryDialog searchMenuDialog = new DeleteHistoryDialog();
            showScreen(searchMenuDialog, true);
        }
    }

}
