/*
 * Shows the browser home screen: an address bar and a list of home rows from the home view model,
 * and turns key, click and row actions into navigation. B must create homeViewModel before
 * onViewCreated uses it to get its items. onCreateView binds the views that onViewCreated,
 * onItemMoved and E then use, and E detaches the listeners and the adapter and nulls those fields.
 * Each emitted list goes to resultsAdapter, and onItemMoved reads rows back from the adapter's
 * current list by position. From a row it opens a URL in a new tab, shows an options dialog, or
 * pushes the bookmark or history screen. Typed text goes to a new BrowserFragment as its
 * arguments.
 */
package app.browser;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBarInlineSuggestion;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;
import app.list.BrowserHomeAdapter;
import app.model.BookmarkEntry;
import app.model.HomeRow;
import app.ui.dialog.SortDialog;
import app.ui.dialog.WebOptionsDialogFragment;
import app.viewmodel2.HomeViewModel;

public class BrowserHomeFragment extends BaseTvFragment implements View.OnClickListener,
        ItemRemoveListener,
        ItemMoveListener,
        TextView.OnEditorActionListener {

    /**
     * Created in B from this fragment's own ViewModelProvider scope; onViewCreated dereferences
     * it, so B has to run first.
     */
    public HomeViewModel homeViewModel;

    /**
     * Bound in onCreateView; this fragment is its editor-action listener, and unblockFocus gives
     * it focus.
     */
    public AddressBarInlineSuggestion addressBarInput;

    /**
     * Built in onViewCreated and nulled in E; onItemMoved treats positions as indexes into its
     * last submitted list.
     */
    public BrowserHomeAdapter resultsAdapter;

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment host, not
        // here.
        View v = inflater.inflate(R.layout.fragment_browser_home, container, false);

        addressBarInput = v.findViewById(R.id.text_input_edit_text);

        // recyclerView is the wrapper with list and empty states; focusRecyclerView, taken from it
        // below, is the inner list that gets the adapter and the remembered position.
        recyclerView = v.findViewById(R.id.list_recycler_lcee);

        recyclerView.setEmptyImage(R.drawable.ic_firedown, R.color.grey_dark);
        recyclerView.setEmptyImageViewAlpha(0.7f);
        recyclerView.setEmptyImageViewDimensions(R.dimen.empty_image_height, R.dimen.empty_image_width);

        focusRecyclerView = recyclerView.getRecyclerView();

        // Position 0 is only the starting value; onItemMoved and onItemRemoved overwrite it later.
        focusRecyclerView.setLastPosition(0);

        focusConstrainLayout = v.findViewById(R.id.fragment_layout);

        // Soft-keyboard actions and Enter key events from the address bar reach onEditorAction
        // below.
        addressBarInput.setOnEditorActionListener(this);

        // A click on download_button runs submitSearch through onClick.
        v.findViewById(R.id.download_button).setOnClickListener(this);

        return v;
    }

    @Override
    public void E() {
        super.E();
        // Listeners are detached before the view fields are nulled, so no callback runs against a
        // view this fragment no longer holds.
        addressBarInput.setOnKeyListener(null);
        // The input is passed as its own TextWatcher, so this drops the watcher the view
        // registered on itself.
        addressBarInput.removeTextChangedListener(addressBarInput);
        addressBarInput.setOnFocusChangeListener(null);

        focusRecyclerView.setOnFocusChangeListener(null);
        // A null adapter lets the RecyclerView unregister from the adapter and recycle its view
        // holders before the fields go.
        focusRecyclerView.setAdapter(null);
        recyclerView = null;
        focusRecyclerView = null;
        resultsAdapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setActivityTitle(R.color.flare_peach);

        // A new adapter is built for each view because E nulls the old one; this fragment is
        // passed as its row listener, so row actions arrive in onItemMoved and onItemRemoved.
        resultsAdapter = new BrowserHomeAdapter(new BreadcrumbDiffCallback(5), this);

        focusRecyclerView.setAdapter(resultsAdapter);

        // The emitted list decides what shows, since submitList applies the diff later. An empty
        // list shows the empty text instead of the list.
        homeViewModel.getItems().e(s(), e -> {

            resultsAdapter.submitList((java.util.List) e);
            // A null emission is treated like an empty one. Example: three rows switch the wrapper
            // to the list, while zero rows show home_recents_empty.
            if(e != null && !((java.util.List) e).isEmpty()) {
                recyclerView.setHasData(true);
                recyclerView.showList();
            } else {
                recyclerView.setEmptyText(R.string.home_recents_empty);
                recyclerView.showEmpty();
            }
        });

        // Runs after the adapter and the observer are set, so focus lands in the address bar with
        // the list already attached.
        unblockFocus();

    }

    @Override
    public void B(@Nullable Bundle savedInstanceState) {
        super.B(savedInstanceState);
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
    }

    @Override
    public void K() {
        super.K();
        // The search engine is reloaded each time K runs, after the base class's work.
        addressBarInput.reloadSearchEngine();
    }

    /**
     * Dispatches on the id of the view that fired. Bookmark and history rows fall through to open
     * their URL in a new tab, and item_more shows the options dialog and returns. The two buttons
     * push their screens, and any other id does nothing.
     */
    @Override
    public void onItemMoved(int position, int viewId) {
        String url;

        // A negative position is dropped before any list lookup, where get would throw for it.
        if(position < 0)
            return;

        if(viewId == R.id.item_web_bookmark) {

            // First row holding the bookmarks
            HomeRow rr = null;
            for (HomeRow e : (java.util.List<HomeRow>) resultsAdapter.getCurrentList()) {
                if (e.type == 8) {
                    rr = e;
                    break;
                }
            }
            if ((rr != null)) {
                // Here position indexes the bookmark row's refLiveData, not the adapter list; with
                // no type-8 row nothing opens.
                url = ((BookmarkEntry) rr.refLiveData.get(position)).url;
            } else {
                return;
            }

        } else if(viewId == R.id.item_web_history) {

            // History rows are adapter rows themselves, so position indexes getCurrentList
            // directly.
            HomeRow rr = (HomeRow) resultsAdapter.getCurrentList().get(position);
            url = rr.historyItem.url;

        } else if(viewId == R.id.item_more) {

            HomeRow rr = (HomeRow) resultsAdapter.getCurrentList().get(position);

            // Rows of type 2 take the else branch and use their own historyItem. Any other type is
            // looked up through the first type-8 row's bookmark list at the same position.
            boolean visible = rr.type != 2;

            if (visible) {

                HomeRow bookmarkRecord = null;
                for (HomeRow e : (java.util.List<HomeRow>) resultsAdapter.getCurrentList()) {
                    if (e.type == 8) {
                        bookmarkRecord = e;
                        break;
                    }
                }

                if (bookmarkRecord != null) {
                    Bundle bundle = new Bundle();
                    BookmarkEntry ee = (BookmarkEntry) bookmarkRecord.refLiveData.get(position);
                    // Both branches pass the URL and item id under the same two keys, so the
                    // dialog reads them the same way.
                    bundle.putString("com.mom.firedown.keys.share.url", ee.url);
                    bundle.putInt("com.mom.firedown.item.id", ee.id);
                    WebOptionsDialogFragment webOptionsDialogFragment = new WebOptionsDialogFragment();
                    webOptionsDialogFragment.W(bundle);
                    showScreen(webOptionsDialogFragment, true);
                }

            } else {

                Bundle bundle = new Bundle();
                bundle.putString("com.mom.firedown.keys.share.url", rr.historyItem.url);
                bundle.putInt("com.mom.firedown.item.id", rr.historyItem.id);
                WebOptionsDialogFragment webOptionsDialogFragment = new WebOptionsDialogFragment();
                webOptionsDialogFragment.W(bundle);
                showScreen(webOptionsDialogFragment, true);

            }

            // Runs for both branches, even when no bookmark row was found and no dialog opened.
            focusRecyclerView.setLastPosition(position);
            focusRecyclerView.setFocusLast(true);
            return;
        } else if(viewId == R.id.bookmark_button) {

            BookmarkFragment bookmarkFragment = new BookmarkFragment();
            showFragmentDelayed(bookmarkFragment, true, true);
            return;

        } else if(viewId == R.id.history_button) {
            HistoryFragment historyFragment = new HistoryFragment();
            showFragmentDelayed(historyFragment, true, true);
            return;
        } else {
            return;
        }

        // Reached only from the bookmark and history branches, each of which has assigned url; the
        // second argument is passed as null.
        openUrlInNewTab(url, null);

    }

    @Override
    public void onItemSwapped(int position, int viewId) {

    }

    @Override
    public void onItemRemoved(int position) {

        // Only a focusable list records the removed position.
        if (focusRecyclerView.isFocusable()) {
            focusRecyclerView.setLastPosition(position);
        }

    }

    @Override
    public void unblockFocus() {
        // Clears the base class's focus block and then moves focus to the address bar;
        // onViewCreated calls this last.
        setFocusBlocked(false);
        addressBarInput.requestFocus();
    }

    /**
     * Sends the raw address-bar text, unmodified, as the open-url argument of a new
     * BrowserFragment, which the activity selects at menu index 0. A null Editable sends an empty
     * string.
     */
    public void submitSearch () {

        Editable editable = addressBarInput.getText();

        String query = editable != null ? editable.toString() : "";

        Bundle args = new Bundle();

        args.putString("com.mom.firedown.open.url", query);

        BrowserFragment browserFragment = new BrowserFragment();

        browserFragment.W(args);

        activity.selectMenuItem(browserFragment, 0);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.download_button) {
            submitSearch();
        } else if (id == R.id.sorting_expand_button) {
            showScreen(new SortDialog(), true);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
        // Proceeds for IME_ACTION_SEARCH, IME_ACTION_DONE or an Enter key-down event; anything
        // else returns false, leaving the view's default handling. Example: an unspecified action
        // id with an Enter ACTION_DOWN event passes, but an Enter ACTION_UP is refused.
        if (i != EditorInfo.IME_ACTION_SEARCH
                && i != EditorInfo.IME_ACTION_DONE
                && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }

        // A null event, as sent with an IME action, submits. Shift+Enter returns false, so the
        // search is not run.
        if (keyEvent == null || !keyEvent.isShiftPressed()) {
            submitSearch();
        } else {
            return false;
        }

        return true;
    }

}
