/*
 * Shows the saved bookmarks in a searchable list and sends a tap on a row either to the browser or
 * to an options screen. C builds the toolbar, the search view and the BookmarkAdapter and gives
 * queryListener to the adapter. B takes a fragment-scoped DownloadViewModel and an activity-scoped
 * ResultViewModel. O observes the bookmarks and the shared result through WebBookmarkCallback. E
 * reverses C by giving back queryListener and dropping every view reference. Both item callbacks
 * look up the entry at the given position in the adapter's current list, so that position must
 * still be valid when the callback runs.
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
import app.browser.phone.WebBookmarkCallback;

import app.ui.lists.BookmarkAdapter;

import app.viewmodel2.DownloadViewModel;
import app.viewmodel2.ResultViewModel;

import com.google.android.material.datepicker.i_2;
import com.belvetia.firedown.pro.R;

import app.model.BookmarkEntry;

import k1.o1_2;

import listeners.IndexedClickListener;

public class WebBookmarkFragmentPhone extends PhoneNavFragment implements ItemMoveListener,
        View.OnClickListener {

    public BookmarkAdapter bookmarkAdapter;

    /**
     * Scoped to this fragment through ViewModelProvider(this); its downloadRepository supplies the
     * bookmarks that O observes.
     */
    public DownloadViewModel bookmarkViewModel;

    /**
     * Taken from the activity's provider, so every fragment of the same activity that asks for
     * ResultViewModel gets this same instance.
     */
    public ResultViewModel sharedViewModel;

    public SearchView searchView;

    public static final int initialPosition = 0;

    /**
     * Kept as one final object so E can pass to the adapter's j exactly the object that C passed
     * to its i.
     */
    public final o1_2 queryListener = new o1_2(6, this);

    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        bookmarkViewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
        sharedViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
    }

    @Override
    public void E() {
        P = true;
        // The adapter is detached and the fields cleared after queryListener is handed back, so
        // nothing here keeps the old view hierarchy alive; C creates all of them again.
        bookmarkAdapter.j(queryListener);
        recyclerView.setOnFocusChangeListener(null);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        recyclerView = null;
        bookmarkAdapter = null;
        searchView = null;
    }

    @Override
    public void K() {
        P = true;
        // The history screen also selects index 3, so both screens mark the same bottom navigation
        // item.
        selectBottomNavItem(3);
    }

    @Override
    public void O(View view){
        setPhoneIndex(R.color.flare_green);
        // WebBookmarkCallback is used with three indexes: 1 for the bookmarks list, 2 for the
        // shared result and 0 for the toolbar menu.
        bookmarkViewModel.downloadRepository.bookmarks.observe(s(), new WebBookmarkCallback(this, 1));
        bookmarkViewModel.downloadRepository.source.k(null);
        sharedViewModel.resultLiveData.e(s(), new WebBookmarkCallback(this, 2));
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {
        View view  = inflater.inflate(R.layout.fragment_web_bookmark , container, false);
        lceeRecyclerView  = view.findViewById(R.id.list_recycler_lcee);
        // These set what the list shows when there are no bookmarks to display.
        lceeRecyclerView.setEmptyText(R.string.empty_list_browser_bookmarks);
        lceeRecyclerView.setEmptyTextColor(R.color.grey_dark);
        lceeRecyclerView.setEmptyImage(R.drawable.ill_bookmark, 0);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new IndexedClickListener(10, this));
        toolbar.inflateMenu(R.menu.menu_web_options);
        toolbar.setOnMenuItemClickListener(new WebBookmarkCallback(this, 0));
        // The menu must be inflated first, because findItem returns null for an id that is not in
        // the menu.
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new i_2(16, this));
        recyclerView = lceeRecyclerView.getRecyclerView();
        bookmarkAdapter = new BookmarkAdapter(new BreadcrumbDiffCallback(11), this);
        recyclerView.setAdapter(bookmarkAdapter);
        bookmarkAdapter.i(queryListener);
        return view;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // The second argument carries the clicked view's id, not a position: the more button opens
        // the options screen, and the row itself opens the URL in the browser.
        if(to == R.id.file_more) {
            // from indexes the adapter's current list, and get throws IndexOutOfBoundsException if
            // that list has since become shorter.
            BookmarkEntry bookmarkEntry = (BookmarkEntry) bookmarkAdapter.getCurrentList().get(from);
            Bundle arguments = new Bundle();
            // The options screen gets the entry id, its list position and its url; onItemSwapped
            // sends the same three keys.
            arguments.putInt("com.mom.firedown.item.id", bookmarkEntry.id);
            arguments.putInt("com.mom.firedown.keys.list.position", from);
            arguments.putString("com.mom.firedown.keys.share.url", bookmarkEntry.url);
            navHostFragment.getNavController().navigate(R.id.action_web_options, arguments, null);
        } else if(to == R.id.item_web_bookmark){
            BookmarkEntry bookmarkEntry = (BookmarkEntry) bookmarkAdapter.getCurrentList().get(from);
            Bundle arguments = new Bundle();
            // Only the URL is passed to the browser screen.
            arguments.putString("com.mom.firedown.open.url", bookmarkEntry.url);
            navHostFragment.getNavController().navigate(R.id.action_web_bookmark_to_browser, arguments, null);
        }
    }

    @Override
    public void onItemSwapped(int from, int to) {
        // Builds the same bundle as the more-button branch of onItemMoved, so both paths open the
        // options screen with identical arguments whatever the second argument is.
        BookmarkEntry entry = (BookmarkEntry) bookmarkAdapter.getCurrentList().get(from);
        String url = entry.url;
        Bundle arguments = new Bundle();
        arguments.putInt("com.mom.firedown.item.id", entry.id);
        arguments.putInt("com.mom.firedown.keys.list.position", from);
        arguments.putString("com.mom.firedown.keys.share.url", url);
        navHostFragment.getNavController().navigate(R.id.action_web_options, arguments, null);
    }

    @Override
    public void onClick(View view) {
        // Only the back button's id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.fragment_back_button:
                navHostFragment.getNavController().navigateUp();
                break;
        }
    }
}
