/*
 * Shows a sortable list of popular items from SortViewModel, with a loading state, a retry path
 * and a sorting dialog. onCreateView connects the list widget's callback and the sort button.
 * onViewCreated shows loading, attaches a PopularAdapter and hands two ListEventObserver
 * instances, told apart by their int argument, to the shared result data and to the item data. The
 * retry button reaches onItemInserted, row clicks open a tab or PopularOptionsDialog, and
 * onSortSelected turns sort button ids into view model calls. The views and the adapter exist only
 * between onCreateView and onDestroyView.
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
import app.breadcrumbs.ItemInsertListener;
import app.breadcrumbs.ItemMoveListener;
import app.list.PopularAdapter;
import model.PopularItem;
import app.ui.dialog.PopularItemOptionsDialog;
import app.ui.dialog.PopularOptionsDialog;
import app.viewmodel2.ResultViewModel;
import app.viewmodel2.SortViewModel;

import com.belvetia.firedown.pro.R;

public class PopularFragment extends BaseTvFragment implements ItemMoveListener,
        View.OnClickListener,
        ItemInsertListener {

    /**
     * Top row, used as the first tracked focus position.
     */
    public static final int defaultPosition = 0;

    @Nullable
    public PopularAdapter adapter;

    @NonNull
    public SortViewModel viewModel;

    public ResultViewModel sharedViewModel;

    public PopularFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_popular,
                container, false);

        recyclerView = rootView.findViewById(R.id.list_recycler_lcee);

        // The list widget reports its own button clicks, such as the error view's retry button, to
        // onItemInserted.
        recyclerView.setCallback(this);

        focusRecyclerView = recyclerView.getRecyclerView();

        focusRecyclerView.setLastPosition(defaultPosition);

        focusRecyclerView.setFocusLast(true);

        focusConstrainLayout = rootView.findViewById(R.id.fragment_layout);

        rootView.findViewById(R.id.sorting_expand_button).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = (SortViewModel) new ViewModelProvider(this).get(SortViewModel.class);

        sharedViewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        setActivityTitle(R.color.flare_blue);

        // Unlike the history and bookmark adapters, this one gets only the move listener, because
        // this class does not implement ItemRemoveListener.
        adapter = new PopularAdapter(new BreadcrumbDiffCallback(8), this);

        focusRecyclerView.setAdapter(adapter);

        // Loading is shown before the two observers are attached below.
        recyclerView.showLoading();

        // The same ListEventObserver class serves both sources; its second argument, 0 here and 1
        // below, tells them apart.
        sharedViewModel.resultLiveData.e(this.s(), new ListEventObserver(this, 0));

        // getItems supplies the data for the second observer; the sort handlers call it again
        // without using what it returns.
        viewModel.getItems().e(this.s(), new ListEventObserver(this, 1));

        unblockFocus();
    }

    @Override
    public void unblockFocus() {
        setFocusBlocked(false);
        // Focus goes back to the tracked position rather than to the list as a whole, so a row
        // recorded in onItemMoved is focused again.
        focusRecyclerView.requestFocusOnLastPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback stops the list widget from calling onItemInserted after
        // recyclerView becomes null.
        recyclerView.setCallback(null);
        focusRecyclerView.setAdapter(null);
        recyclerView = null;
        focusRecyclerView = null;
        adapter = null;
    }

    @Override
    public void onItemInserted(int id) {

        // Only the error view's retry button is handled: it shows loading again and calls
        // getItems, ignoring its result.
        if (id == R.id.error_button) {
            recyclerView.showLoading();
            viewModel.getItems();
        }

    }

    @Override
    public void onItemMoved(int position, int id) {

        // Nothing opens once the fragment is no longer attached to an activity.
        if (getActivity() == null) return;

        if (id == R.id.item) {
            // openUrlInNewTab gets the item's title first and its URL second here.
            PopularItem popularItem = (PopularItem) adapter.getCurrentList().get(position);

            String title = popularItem.getTitle();

            openUrlInNewTab(title, popularItem.getUrl());
        } else if (id == R.id.item_more) {
            // The row is tracked so focus can return to it, and the dialog gets the list position,
            // not an item id, under the position key.
            focusRecyclerView.setLastPosition(position);
            Bundle args = new Bundle();
            args.putInt("com.mom.firedown.keys.list.position", position);
            PopularOptionsDialog dialog = new PopularOptionsDialog();
            dialog.W(args);
            showScreen(dialog, true);
        }

    }

    @Override
    public void onItemSwapped(int position, int id) {

    }

    /**
     * Turns a checked button id into SortViewModel calls. The filedate, filesize, viewers and
     * likes buttons call sortItems with codes 0, 1, 3 and 4. The time-window and adult-filter
     * buttons store a string and then call getItems again. For example, button_sort_month sets the
     * time to "month" and then calls getItems. Unknown ids change nothing.
     */
    public void onSortSelected(int itemChecked) {
        if (itemChecked == R.id.button_sort_filedate) {
            viewModel.sortItems(0);
        } else if (itemChecked == R.id.button_sort_filesize) {
            viewModel.sortItems(1);
        }  else if (itemChecked == R.id.button_sort_viewers) {
            viewModel.sortItems(3);
        }  else if (itemChecked == R.id.button_sort_likes) {
            viewModel.sortItems(4);
        }  else if (itemChecked == R.id.button_sort_week) {
            viewModel.setSortTime("week");
            viewModel.getItems();
        }  else if (itemChecked == R.id.button_sort_year) {
            viewModel.setSortTime("year");
            viewModel.getItems();
        }  else if (itemChecked == R.id.button_sort_month) {
            viewModel.setSortTime("month");
            viewModel.getItems();
        }  else if (itemChecked == R.id.button_sort_alltime) {
            viewModel.setSortTime("all");
            viewModel.getItems();
        }  else if (itemChecked == R.id.button_sort_adult) {
            viewModel.setSearchFilter("adult");
            viewModel.getItems();
        }  else if (itemChecked == R.id.button_sort_no_adult) {
            viewModel.setSearchFilter("no_adult");
            viewModel.getItems();
        }
    }

    @Override
    public void onClick(View v) {
        // The sort button only opens PopularItemOptionsDialog; nothing in this class calls
        // onSortSelected.
        if (v.getId() == R.id.sorting_expand_button) {
            showScreen(new PopularItemOptionsDialog(), true);
        }
    }
}
