/*
 * Shows a grid of popular items from a fragment-scoped SortViewModel, with a row of sort options
 * above it. Option rows, item taps and the search button open browser, search or bottom-sheet
 * destinations through the nav controller. Results posted to the activity-scoped ResultViewModel
 * are handed to PopularMenuHandler. The list observer maps each Resource status onto the loading,
 * content, empty and error states of the LCEE view, and the error button retries by requesting the
 * items again.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.EdgeSpacingDecoration;
import app.breadcrumbs.GridSpanDecoration;
import app.breadcrumbs.ItemInsertListener;
import app.breadcrumbs.ItemMoveListener;

import app.browser.phone.OptionsAdapter;
import app.browser.phone.PhoneNavFragment;
import app.browser.phone.PopularFragmentCleanup;

import model.PopularItem;

import app.media.SortSettingsHolder;

import app.ui.lists.PopularListAdapter;

import app.viewmodel2.ResultViewModel;
import app.viewmodel2.SortViewModel;

import com.belvetia.firedown.pro.R;

/**
 * Implements ItemMoveListener for taps on grid items and option rows, ItemInsertListener for the
 * retry button, and OnClickListener for the search and options buttons.
 */
public class PopularFragmentPhone extends PhoneNavFragment implements
        ItemMoveListener,
        View.OnClickListener,
        ItemInsertListener{

    public static final int defaultIndex = 0;

    public GridLayoutManager gridLayoutManager;

    public PopularListAdapter popularAdapter;

    public ResultViewModel sharedViewModel;

    public SortViewModel popularViewModel;

    /**
     * Created with the fragment and set on each new grid manager in onCreateView to give the span
     * each position takes.
     */
    public final PopularFragmentCleanup spanSizeLookup = new PopularFragmentCleanup(this);

    /**
     * Highlights the option row matching the current sort; rebuilt in every onCreateView.
     */
    public OptionsAdapter sortOptionsAdapter;

    /**
     * Maps a sort menu id to a view-model call, then moves the highlight. Sort-type ids call
     * sortItems with codes 0, 1, 3 or 4 and keep selectedIndex 3, the row that opens the sort
     * sheet. Time ids set the period, call getItems() and highlight 2, the row that opens the time
     * sheet. For example, button_sort_month sets "month", calls getItems() and refreshes selection
     * 2. Adult filter ids and unknown ids return before the highlight is touched.
     */
    public void applySortOption(int itemId) {
        int selectedIndex = 3;
        
        if (itemId == R.id.button_sort_filedate) {
            popularViewModel.sortItems(0);
        } else if (itemId == R.id.button_sort_filesize) {
            popularViewModel.sortItems(1);
        } else if (itemId == R.id.button_sort_viewers) {
            popularViewModel.sortItems(3);
        } else if (itemId == R.id.button_sort_likes) {
            popularViewModel.sortItems(4);
        } else if (itemId == R.id.button_sort_week) {
            popularViewModel.setSortTime("week");
            popularViewModel.getItems();
            selectedIndex = 2;
        } else if (itemId == R.id.button_sort_month) {
            popularViewModel.setSortTime("month");
            popularViewModel.getItems();
            selectedIndex = 2;
        } else if (itemId == R.id.button_sort_year) {
            popularViewModel.setSortTime("year");
            popularViewModel.getItems();
            selectedIndex = 2;
        } else if (itemId == R.id.button_sort_alltime) {
            popularViewModel.setSortTime("all");
            popularViewModel.getItems();
            selectedIndex = 2;
        } else if (itemId == R.id.button_sort_adult) {
            popularViewModel.setSearchFilter("adult");
            popularViewModel.getItems();
            return;
        } else if (itemId == R.id.button_sort_no_adult) {
            popularViewModel.setSearchFilter("no_adult");
            popularViewModel.getItems();
            return;
        } else {
            return;
        }
        
        sortOptionsAdapter.refreshSelection(selectedIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback and the adapter lets the destroyed views drop their references to
        // this fragment and the list; sortOptionsAdapter and gridLayoutManager are replaced in the
        // next onCreateView.
        lceeRecyclerView.setCallback(null);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        recyclerView = null;
        popularAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen resumes, so the bottom bar shows entry 2 again after returning
        // from the browser or a sheet.
        selectBottomNavItem(2);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setPhoneIndex(R.color.flare_blue);
        // Observing with the view lifecycle removes the observers in onDestroyView and re-adds
        // them with the next view. A null result shows the error state, and an empty one the empty
        // state with its image and text.
        popularViewModel.getItems().observe(getViewLifecycleOwner(), (resource)->{
            // The listing arrives as a Resource: status 1 loading, 2 the list, 3 an error (no
            // list, so the error state below).
            app.database.Resource listing = (app.database.Resource) resource;
            if (listing.status == 1) {
                lceeRecyclerView.showLoading();
                return;
            }
            if (listing.status == 3) {
                // An error status sets the message, the no-connection text for an IOException and
                // a generic one otherwise, then falls through. A null list therefore still ends in
                // showError below, while a list that came with the error is still shown.
                updatePhoneState(listing.error instanceof java.io.IOException ? R.string.error_check_internet_connection : R.string.error_unknown, R.drawable.ic_info_24, R.color.pink);
            }
            // Raw List cast; status 2 reaches here with the items.
            java.util.List result = (java.util.List) listing.data;
            if(result != null){
                popularAdapter.submitList(result);
                if(result.isEmpty()){
                    lceeRecyclerView.showEmpty();
                }else{
                    lceeRecyclerView.showContent();
                }
            }else{
                popularAdapter.submitList(null);
                lceeRecyclerView.showError();
            }
        });
        // The result model is shared at activity scope, so results posted by other fragments in
        // the same activity (sort, filter, report, like, share, open) are handled here.
        sharedViewModel.resultLiveData.observe(getViewLifecycleOwner(), (result)->{
            // A new handler is built for each emitted result and given this fragment, so it acts
            // on the current views.
            new app.browser.phone.PopularMenuHandler(this, 1).onChanged(result);
        });
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_popular, container, false);
        lceeRecyclerView = v.findViewById(com.belvetia.firedown.pro.R.id.list_recycler_lcee);

        // Setup sort options adapter
        TypedArray optionsArray = getResources().obtainTypedArray(R.array.popular_sort_options);
        // One icon per entry of popular_sort_options; entries that are not resources fall back to
        // ic_draft_24.
        int[] optionIconResIds = new int[optionsArray.length()];
        for (int i = 0; i < optionIconResIds.length; i++) {
            optionIconResIds[i] = optionsArray.getResourceId(i, R.drawable.ic_draft_24);
        }
        // The ids are copied out first because a TypedArray must be recycled after use.
        optionsArray.recycle();
        
        sortOptionsAdapter = new OptionsAdapter(phoneActivity, optionIconResIds, this);
        
        RecyclerView optionsRecycler = v.findViewById(R.id.list_options);
        optionsRecycler.setAdapter(sortOptionsAdapter);
        optionsRecycler.addItemDecoration(new EdgeSpacingDecoration(getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.breadcrumb_spacing)));
        
        // Preselect the first option while the adult filter is set
        int initialSelection = SortSettingsHolder.settings.getExplicitSort().equals("adult") ? 0 : -1;
        // Row 0 is the one that opens the adult content screen in onItemMoved. getExplicitSort()
        // must not return null, since equals is called on it.
        sortOptionsAdapter.setSelectedIndex(initialSelection);
        // The fragment is handed to the LCEE view as its callback; onItemInserted below reacts to
        // the error_button id.
        lceeRecyclerView.setCallback(this);
        lceeRecyclerView.setEmptyImage(com.belvetia.firedown.pro.R.drawable.ill_baloons,0);
        lceeRecyclerView.setEmptyText(com.belvetia.firedown.pro.R.string.empty_list_popular);
        recyclerView = lceeRecyclerView.getRecyclerView();
        // BreadcrumbDiffCallback(8) matches the search screen's adapter, which shows the same
        // PopularItem rows.
        popularAdapter = new PopularListAdapter(new BreadcrumbDiffCallback(8), this);
        recyclerView.setAdapter(popularAdapter);
        GridSpanDecoration decoration = new GridSpanDecoration(popularAdapter,
                getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.list_recommended_spacing));
        recyclerView.addItemDecoration(decoration);
        // The column count comes from a resource, so it can differ by configuration and is read
        // again in onConfigurationChanged.
        int span = getResources().getInteger(R.integer.web_popular_span);
        gridLayoutManager = new GridLayoutManager(requireContext(), span);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        AppCompatImageButton searchButton = v.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onItemMoved(int position, int viewID) {
        // Three sources share this method. A tap on an item opens its url in the browser, its more
        // button opens the options sheet with the position, and an option row opens the screen for
        // its index: 0 adult content, 1 type, 2 time, 3 sort. Other indexes do nothing. The
        // position must index the adapter's current list.
        if(viewID == com.belvetia.firedown.pro.R.id.item){
            PopularItem item = (PopularItem) popularAdapter.getCurrentList().get(position);
            String url = item.url;
            if(TextUtils.isEmpty(url)){
                url = item.url;
            }
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.open.url", url);
            navHostFragment.getNavController().navigate(R.id.action_popular_to_browser, bundle, null);
        }else if(viewID == com.belvetia.firedown.pro.R.id.item_more){
            Bundle bundle = new Bundle();
            bundle.putInt("com.mom.firedown.keys.list.position", position);
            navHostFragment.getNavController().navigate(R.id.popular_bottom_options, bundle, null);
        }else if(viewID == com.belvetia.firedown.pro.R.id.list_option_item){
            // Handle sort option clicks from RecyclerView
            if(position == 0){
                // Open the adult content option
                navHostFragment.getNavController().navigate(R.id.action_adult_content, null, null);
            }else if(position == 1){
                navHostFragment.getNavController().navigate(R.id.popular_bottom_sort_type, null, null);
            }else if(position == 2){
                navHostFragment.getNavController().navigate(R.id.popular_bottom_sort_time, null, null);
            }else if(position == 3){
                navHostFragment.getNavController().navigate(R.id.popular_bottom_sort, null, null);
            }
        }
    }

    @Override
    public void onItemSwapped(int position, int viewID) {
        // Negative positions are dropped; otherwise this opens the same options sheet as the
        // item's more button.
        if (position < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("com.mom.firedown.keys.list.position", position);
        navHostFragment.getNavController().navigate(R.id.popular_bottom_options, bundle, null);
    }


    @Override
    public void onClick(View view) {
        // The type and time ids reach the same sheets as option rows 1 and 2.
        if(view.getId() == com.belvetia.firedown.pro.R.id.item_popular_options_sort){
            navHostFragment.getNavController().navigate(R.id.popular_bottom_sort, null, null);
        }else if(view.getId() == R.id.item_popular_options_type){
            navHostFragment.getNavController().navigate(R.id.popular_bottom_sort_type, null, null);
        }else if(view.getId() == R.id.item_popular_options_time){
            navHostFragment.getNavController().navigate(R.id.popular_bottom_sort_time, null, null);
        }else if(view.getId() == R.id.search_button){
            navHostFragment.getNavController().navigate(R.id.action_popular_to_search, null, null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span is read again for the new configuration and the decoration is rebuilt. Every
        // existing decoration is removed first so spacing is not added twice; only the
        // GridSpanDecoration is added in this file, so the loop removes just that one.
        int span = getResources().getInteger(R.integer.web_popular_span);
        gridLayoutManager.setSpanCount(span);
        GridSpanDecoration decoration = new GridSpanDecoration(popularAdapter,
                getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.list_recommended_spacing));
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int span = getResources().getInteger(R.integer.web_popular_span);
        // popularViewModel is scoped to the fragment and keeps its data across view recreation;
        // sharedViewModel is scoped to the activity, so other fragments there get the same
        // instance.
        popularViewModel = new ViewModelProvider(this).get(SortViewModel.class);
        sharedViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
    }


    @Override
    public void onItemInserted(int viewId) {
        if(viewId == R.id.error_button){
            // Retry from the error state: loading shows at once and getItems() is called again, as
            // in applySortOption.
            lceeRecyclerView.showLoading();
            popularViewModel.getItems();
        }
    }
}
