/*
 * Shows the browsing history in a searchable list, sends a tap on a row to the browser or to an
 * options screen, and offers a button to delete history. It runs in the same order as the bookmark
 * screen: C builds the toolbar, search view and WebHistoryAdapter, B takes the view models, O
 * starts observing through WebHistoryCallback, and E releases the views. The second argument of
 * onItemMoved is a clicked view id, while onItemSwapped always opens the options screen. Both read
 * the entry at the tapped position from the adapter's current list.
 */
package com.belvetia.firedown.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;

import app.browser.phone.PhoneNavFragment;
import app.browser.phone.WebHistoryCallback;

import app.sheet.MultiHolder;

import ui.DeleteHistoryDialogFragment;

import app.ui.lists.WebHistoryAdapter;

import app.viewmodel2.HistoryViewModel;
import app.viewmodel2.ResultViewModel;

import com.belvetia.firedown.pro.R;

import app.model.HistoryEntry;

import k1.o1_2;

import listeners.IndexedClickListener;

public class WebHistoryFragmentPhone extends PhoneNavFragment implements ItemMoveListener,
        View.OnClickListener {

    public WebHistoryAdapter historyAdapter;

    /**
     * Scoped to this fragment; its historyRepository supplies the history list observed in O.
     */
    public HistoryViewModel historyViewModel;

    /**
     * From the activity's provider, so it is shared with any other fragment of the same activity
     * that asks for ResultViewModel, such as the bookmark screen.
     */
    public ResultViewModel sharedViewModel;

    public SearchView searchView;

    public static final int initialPosition = 0;

    /**
     * Held as one final object so that the same instance given to the adapter's i in C is given to
     * its j in E.
     */
    public final o1_2 queryListener = new o1_2(7, this);

    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        historyViewModel = new ViewModelProvider(this).get(HistoryViewModel.class);
        sharedViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
    }

    @Override
    public void E() {
        P = true;
        // queryListener is handed back before the adapter is detached and every view field is
        // nulled, so the next C call starts from nothing.
        historyAdapter.j(queryListener);
        recyclerView.setOnFocusChangeListener(null);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        recyclerView = null;
        historyAdapter = null;
        searchView = null;
    }

    @Override
    public void K() {
        P = true;
        // Index 3 again, the same bottom navigation item that the bookmark screen selects.
        selectBottomNavItem(3);
    }

    @Override
    public void O(View view){
        setPhoneIndex(R.color.flare_green);
        // WebHistoryCallback index 0 handles the history list, 1 the shared result and 2 the
        // toolbar menu.
        historyViewModel.historyRepository.history.observe(s(), new WebHistoryCallback(this, 0));
        historyViewModel.historyRepository.source.k(null);
        sharedViewModel.resultLiveData.e(s(), new WebHistoryCallback(this, 1));
    }

    @Override
    public View C(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view  = layoutInflater.inflate(R.layout.fragment_web_history , viewGroup, false);
        lceeRecyclerView  = view.findViewById(R.id.list_recycler_lcee);
        // Unlike the bookmark screen, no empty-text color is set, so the list's default color is
        // used.
        lceeRecyclerView.setEmptyImage(R.drawable.ill_history, 0);
        lceeRecyclerView.setEmptyText(R.string.empty_list_browser_history);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new IndexedClickListener(11, this));
        toolbar.inflateMenu(R.menu.menu_web_options);
        toolbar.setOnMenuItemClickListener(new WebHistoryCallback(this, 2));
        // Depends on the menu inflated just above; findItem returns null for an id that is not in
        // the menu.
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new MultiHolder(14, this));
        recyclerView = lceeRecyclerView.getRecyclerView();
        historyAdapter = new WebHistoryAdapter(new BreadcrumbDiffCallback(12), this);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.i(queryListener);
        return view;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // to holds the clicked view id: the more button opens the options screen for the entry,
        // and a tap on the row opens its URL in the browser.
        if(to == R.id.file_more) {
            // get throws IndexOutOfBoundsException if from is no longer inside the adapter's
            // current list.
            HistoryEntry entry = (HistoryEntry) historyAdapter.getCurrentList().get(from);
            String url = entry.url;
            Bundle arguments = new Bundle();
            arguments.putInt("com.mom.firedown.item.id", entry.id);
            arguments.putInt("com.mom.firedown.keys.list.position", from);
            arguments.putString("com.mom.firedown.keys.share.url", url);
            navHostFragment.getNavController().navigate(R.id.action_web_options, arguments, null);
        } else if(to == R.id.item_web_history){
            HistoryEntry entry = (HistoryEntry) historyAdapter.getCurrentList().get(from);
            String url = entry.url;
            Bundle arguments = new Bundle();
            // Only the url is sent to the browser screen.
            arguments.putString("com.mom.firedown.open.url", url);
            navHostFragment.getNavController().navigate(R.id.action_web_history_to_browser, arguments, null);
        }

    }

    @Override
    public void onItemSwapped(int from, int to) {
        // The bundle matches the more-button branch above, so both paths open the options screen
        // with the same id, position and url.
        HistoryEntry entry = (HistoryEntry) historyAdapter.getCurrentList().get(from);
        String url = entry.url;
        Bundle arguments = new Bundle();
        arguments.putInt("com.mom.firedown.item.id", entry.id);
        arguments.putInt("com.mom.firedown.keys.list.position", from);
        arguments.putString("com.mom.firedown.keys.share.url", url);
        navHostFragment.getNavController().navigate(R.id.action_web_options, arguments, null);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_back_button:
                navHostFragment.getNavController().navigateUp();
                break;
            // Each press builds a new DeleteHistoryDialogFragment and passes it its class name as
            // the string argument to d0; any other view id is ignored.
            case R.id.delete_button:
                new DeleteHistoryDialogFragment().d0(p(), DeleteHistoryDialogFragment.class.getName());
                break;
        }
    }
}
