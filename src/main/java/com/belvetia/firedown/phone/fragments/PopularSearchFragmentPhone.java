/*
 * Searches popular items as the user types and shows matches in a grid. Each non-empty text change
 * and each accepted keyboard action sends a query to a fragment-scoped SortViewModel. The LiveData
 * returned by searchItems(null) is observed in onViewCreated and mapped onto the LCEE view's
 * loading, content, empty and error states. The clear button empties the field and the list. Item
 * taps open the browser or the options sheet, and results from the activity-scoped ResultViewModel
 * go to PopularSearchCallback.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.GridSpanDecoration;
import app.breadcrumbs.ItemMoveListener;

import app.browser.phone.PhoneNavFragment;

import model.PopularItem;

import app.ui.lists.PopularListAdapter;

import app.viewmodel2.ResultViewModel;
import app.viewmodel2.SortViewModel;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBar;

public class PopularSearchFragmentPhone extends PhoneNavFragment implements
        ItemMoveListener,
        View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {

    public GridLayoutManager gridLayoutManager;

    public PopularListAdapter searchAdapter;

    public SortViewModel searchViewModel;

    public AddressBar addressBar;

    public ResultViewModel sharedViewModel;

    /**
     * Shown only while the address bar is focused and holds text; see afterTextChanged.
     */
    public View clearButton;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_popular_search, container, false);
        Toolbar toolbar = v.findViewById(com.belvetia.firedown.pro.R.id.toolbar);
        toolbar.setNavigationIcon(com.belvetia.firedown.pro.R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener((view -> navHostFragment.getNavController().navigateUp()));
        lceeRecyclerView = v.findViewById(com.belvetia.firedown.pro.R.id.list_recycler_lcee);
        lceeRecyclerView.setEmptyText(com.belvetia.firedown.pro.R.string.empty_list_search);
        lceeRecyclerView.setEmptyImage(com.belvetia.firedown.pro.R.drawable.ill_search, 0);
        // Before any query the list starts in the delayed loading state rather than the empty one;
        // the same state returns after the field is cleared.
        lceeRecyclerView.showLoadingDelayed();
        addressBar = v.findViewById(com.belvetia.firedown.pro.R.id.address_bar);
        addressBar.addTextChangedListener(this);
        addressBar.setOnEditorActionListener(this);

        clearButton = v.findViewById(com.belvetia.firedown.pro.R.id.clear_button);
        clearButton.setOnClickListener(this);

        BreadcrumbDiffCallback diffCallback = new BreadcrumbDiffCallback(8);
        searchAdapter = new PopularListAdapter(diffCallback, this);
        recyclerView = lceeRecyclerView.getRecyclerView();
        GridSpanDecoration decoration =
                new GridSpanDecoration(searchAdapter,
                        getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.list_recommended_spacing));
        recyclerView.addItemDecoration(decoration);
        // Uses column_number, while the popular screen uses web_popular_span, so the two grids can
        // have different widths.
        int spanCount = getResources().getInteger(R.integer.column_number);
        // requireContext() throws when the fragment is no longer attached
        gridLayoutManager = new GridLayoutManager(requireContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // No span size lookup is set, so the default gives every item one column.
        recyclerView.setAdapter(searchAdapter);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed so the destroyed views hold no reference to this fragment, which
        // stays alive on the back stack while its views go.
        addressBar.setOnFocusChangeListener(null);
        addressBar.removeTextChangedListener(this);
        addressBar.setOnEditorActionListener(null);
        clearButton.setOnClickListener(null);
        lceeRecyclerView.setCallback(null);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        recyclerView = null;
        searchAdapter = null;
        addressBar = null;
        clearButton = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Focus and the soft keyboard open right away so the user can type without tapping the
        // field; showSoftInput is skipped if the service is unavailable.
        addressBar.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                phoneActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(addressBar, 0);
        }
        // searchItems(null) supplies the LiveData observed here; later calls from onTextChanged
        // and onEditorAction pass the typed query and ignore the return value.
        searchViewModel.searchItems(null).observe(getViewLifecycleOwner(), (resource)->{
            // The results arrive as a Resource: status 1 loading, 2 the list, 3 an error (no
            // list, so the error state below).
            app.database.Resource listing = (app.database.Resource) resource;
            if (listing.status == 1) {
                lceeRecyclerView.showLoading();
                return;
            }
            if (listing.status == 3) {
                // Same fall-through as on the popular screen: the error message is set, then a
                // null list leads to showError.
                updatePhoneState(listing.error instanceof java.io.IOException ? R.string.error_check_internet_connection : R.string.error_unknown, R.drawable.ic_info_24, R.color.pink);
            }
            java.util.List result = (java.util.List) listing.data;
            if(result != null){
                searchAdapter.submitList(result);
                if(result.isEmpty()){
                    lceeRecyclerView.showEmpty();
                }else{
                    lceeRecyclerView.showContent();
                }
            }else{
                searchAdapter.submitList(null);
                lceeRecyclerView.showError();
            }
        });
        // Actions posted by the item sheets (open, share, like, report) are handled here.
        sharedViewModel.resultLiveData.observe(getViewLifecycleOwner(), (result)->{
            // A new callback object is built per result with this fragment, so it acts on the
            // current views.
            new app.browser.phone.PopularSearchCallback(this, 1).onChanged(result);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchViewModel = new ViewModelProvider(this).get(SortViewModel.class);
        sharedViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
    }

    @Override
    public void onItemMoved(int position, int viewID) {
        if(viewID == R.id.item){
            // The position must index the adapter's current list; the url goes to the browser
            // under the same key the popular screen uses.
            PopularItem item = (PopularItem) searchAdapter.getCurrentList().get(position);
            String url = item.url;
            if(TextUtils.isEmpty(url)){
                url = item.url;
            }
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.open.url", url);
            navHostFragment.getNavController().navigate(R.id.action_popular_search_to_browser, bundle, null);
        }else if(viewID == R.id.item_more){
            Bundle bundle = new Bundle();
            bundle.putInt("com.mom.firedown.keys.list.position", position);
            navHostFragment.getNavController().navigate(R.id.popular_bottom_options, bundle, null);
        }
    }

    @Override
    public void onItemSwapped(int position, int viewID) {
        // Negative positions are ignored; otherwise the options sheet opens as for the more
        // button.
        if (position < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("com.mom.firedown.keys.list.position", position);
        navHostFragment.getNavController().navigate(R.id.popular_bottom_options, bundle, null);
    }


    @Override
    public void onClick(View view) {
         if(view.getId() == com.belvetia.firedown.pro.R.id.clear_button){
            if(addressBar.getText() != null){
                // Clearing the text fires the TextWatcher: onTextChanged skips the empty text, so
                // no search is sent, and afterTextChanged hides the clear button.
                addressBar.getText().clear();
            }
            // The old results are dropped and the delayed loading state comes back, as when the
            // screen first opens.
            searchAdapter.submitList(null);
            lceeRecyclerView.showLoadingDelayed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int spanCount = getResources().getInteger(R.integer.column_number);
        // Only the span count changes; the GridSpanDecoration built in onCreateView is kept.
        gridLayoutManager.setSpanCount(spanCount);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newText = s.toString();
        String textBack = s.toString();
        // Runs only on text changes, not on focus changes, so the button state is refreshed at the
        // next edit. For example, typing "cat" while focused shows it, and deleting the last
        // character hides it.
        if (!addressBar.isFocused() || TextUtils.isEmpty(textBack)){
            clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Each non-empty change sends the full text, so typing "cat" searches "c", "ca" and "cat"
        // in turn. Emptying the field sends nothing, so earlier results stay until the clear
        // button empties the list.
        if(!TextUtils.isEmpty(s)){
            searchViewModel.searchItems(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Accepts the usual IME actions plus a hardware Enter key-down.
        if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // A null event means a pure IME action, which always searches; Enter with Shift held
            // falls through unhandled.
            if (event == null || !event.isShiftPressed()) {
                // The query comes from getUrl(), while onTextChanged uses the editable's own text.
                String text = addressBar.getUrl();
                searchViewModel.searchItems(text);
                handled = true;
            }
        }
        // true consumes the action; false lets the default editor handling run, for example for
        // Shift+Enter or other action ids.
        return handled;
    }
}
