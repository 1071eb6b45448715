/*
 * Runs the search screen. B reads the chosen search engine and obtains two view models: one scoped
 * to the fragment and one shared with the activity. C inflates the address bar and suggestion
 * list, O starts suggestion filtering and observes the three newest saved searches, and E and D
 * detach what C attached. C must run before O, E and D, because it creates the views and adapter
 * they use. Typing refilters suggestions and toggles the clear button. Picking a suggestion or
 * submitting from the keyboard posts a DownloadAction with the URL to the activity-scoped
 * ResultViewModel, where other fragments of the same activity can read it.
 */
package app.browser.phone;

import androidx.lifecycle.ViewModelProvider;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBar;

import actions.ActionData;
import app.ui.lists.SearchAdapter;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.ui.ExecutorsHolder;
import app.ui.SearchEngines;
import app.database.FileSearchDao;
import listeners.AdapterObserver;
import model.DownloadAction;
import entity.FileSearchEntity;
import model.SearchItem;
import observers.SearchObserver;
import app.search.SearchSuggestionFilter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.tasks.DataTask;
import androidx.preference.PreferenceManager;
import app.viewmodel2.ActionViewModel;
import app.viewmodel2.ResultViewModel;

public class SearchFragment
        extends PhoneNavFragment
        implements ItemMoveListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener{


    public static final int DEFAULT_INDEX;

    /** No list position (RecyclerView.NO_POSITION). */
    public static final int NO_POSITION = -1;

    /**
     * Fragment-scoped; its repository's database is used to read the websearch table and to save
     * chosen searches.
     */
    public ActionViewModel viewModel;

    /**
     * Scoped to phoneActivity, so an action posted here outlives this fragment and is shared with
     * other fragments of that activity.
     */
    public ResultViewModel actionViewModel;

    public SearchAdapter suggestionAdapter;

    public View clearButton;

    public ClipboardManager clipboardManager;

    public AddressBar addressBar;

    /**
     * Set only when the stored preference matches an engine in SearchEngines.searchUrls; otherwise
     * it keeps its previous value, null at first.
     */
    public String searchEngine;

    public String searchEngineUrl;

    /**
     * Registered on the suggestion adapter in C and unregistered in E before the adapter reference
     * is dropped.
     */
    public final AdapterObserver dataObserver = new AdapterObserver(5, this);

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void B(@Nullable Bundle savedInstanceState) {
        // The clipboard comes from the application context and the ResultViewModel from the
        // activity, so neither is tied to this fragment's views.
        super.B(savedInstanceState);
        clipboardManager = (ClipboardManager) App.instance.getSystemService(
                Context.CLIPBOARD_SERVICE);
        actionViewModel = (ResultViewModel) new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
        viewModel = (ActionViewModel) new ViewModelProvider(this).get(ActionViewModel.class);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(phoneActivity);
        // Falls back to "DuckDuckGo" when the preference has never been set. If the stored name
        // matches no entry, the loop below leaves searchEngine unchanged.
        String searchEngineOrig = sharedPreferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        for(Pair pair : SearchEngines.searchUrls){
            String engine = (String) pair.first;
            if(engine.equals(searchEngineOrig)){
                searchEngine = (String) pair.first;
                break;
            }
        }
    }

    @Nullable
    @Override
    public final View C(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and the returned
        // view is attached by the caller.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        recyclerView = view.findViewById(R.id.list_recycler);
        addressBar = view.findViewById(R.id.address_bar);
        addressBar.addTextChangedListener(this);
        addressBar.setOnEditorActionListener(this);
        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        // The adapter is created on each call, so the observer registered next belongs to this
        // view's adapter only.
        suggestionAdapter = new SearchAdapter(new BreadcrumbDiffCallback(9), this);
        recyclerView.setAdapter(suggestionAdapter);
        suggestionAdapter.registerAdapterDataObserver(dataObserver);
        return view;
    }

    @Override
    public final void O(@NonNull View view) {
        addressBar.requestFocus();
        SearchAdapter adapter = suggestionAdapter;
        // The engine name is read again each time, so a preference change made elsewhere takes
        // effect here. The matching entry's second value becomes the adapter's suggestion URL;
        // with no match, searchUrl keeps its previous value.
        adapter.engineName = adapter.prefs.getString(
                "com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        for(Pair pair : SearchEngines.suggestUrls){
            if(((String) pair.first).equals(adapter.engineName)){
                adapter.searchUrl = (String) pair.second;
                break;
            }
        }
        // A single space is non-empty, so a filter pass runs before the user types; onTextChanged
        // skips empty text.
        suggestionFilter(" ");
        ExecutorsHolder.executors.mainExecutor.execute(new runnables.AppRunnable(22, this));
        // Reads the most recent saved searches through Room's invalidation tracker. The LiveData
        // is observed with s() as owner and delivered to SearchObserver.
        FileSearchDao searchDao = viewModel.itemRepository.database.webSearchDao();
        // The three rows with the largest file_date; the live data re-queries whenever the
        // websearch table changes.
        String query = "SELECT * FROM websearch ORDER BY file_date DESC LIMIT 3";
        // The query has no bind parameters, so the argument count is 0.
        RoomSQLiteQuery listCancellableResource = RoomSQLiteQuery
                .acquire(query, 0);
        ((RoomDatabase) searchDao.db).getInvalidationTracker().createLiveData(new String[]{"websearch"},
                        new DataTask(searchDao, 7, listCancellableResource))
                .observe(s(), new SearchObserver(21, this));
    }

    @Override
    public final void E() {
        super.E();
        // The adapter observer must be unregistered while suggestionAdapter is still set, because
        // the field is nulled a few lines below.
        suggestionAdapter.unregisterAdapterDataObserver(dataObserver);
        recyclerView.setOnFocusChangeListener(null);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        recyclerView = null;
        suggestionAdapter = null;
    }

    @Override
    public final void D() {
        super.D();
        // Detaches every listener C attached to the address bar and clear button, so input events
        // after this no longer reach the fragment.
        addressBar.setOnFocusChangeListener(null);
        addressBar.removeTextChangedListener(this);
        addressBar.setOnEditorActionListener(null);
        clearButton.setOnClickListener(null);
    }

    @Override
    public final void onItemSwapped(int fromPosition, int toPosition) {
    }

    @Override
    public final void onItemMoved(int viewHolderPosition, int itemId) {
        // viewHolderPosition indexes the adapter's current list, so it must be in range. Both
        // constructor arguments of the DownloadAction below are itemId.
        SearchItem item = (SearchItem) suggestionAdapter.getCurrentList().get(viewHolderPosition);
        String url;
        // Type 1 items are used as-is. Any other type is also recorded in the websearch table with
        // the current time, which makes it one of the three newest rows O observes.
        if(item.type == 1){
            url = item.text;
        }else{
            url = item.text;
            FileSearchEntity searchEntity = new FileSearchEntity();
            searchEntity.search = item.text;
            searchEntity.date = System.currentTimeMillis();
            // The uid is the text's hashCode, so selecting the same text twice yields the same
            // uid; for example, "cats" produces the same number every time.
            searchEntity.uid = item.text.hashCode();
            viewModel.insertItem(searchEntity);
        }
        DownloadAction action =
                new DownloadAction(itemId, itemId);
        // The inner ActionData carries the item_search id, the value 1 and the URL; the outer one
        // wraps it as the action's entry.
        action.entry = new ActionData(new ActionData(R.id.item_search, 1, url));
        actionViewModel.setItem(action);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Clearing the text triggers afterTextChanged with an empty string, which hides the clear
        // button.
        if(id == R.id.clear_button){
            Editable editable = addressBar.getText();
            if(editable != null){
                editable.clear();
            }
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
        boolean handled = false;
        // Any of these IME actions, or an Enter key-down, counts as a submit.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            handled = true;
        }
        // Holding Shift cancels the submit, even for an IME action, whenever a key event is
        // supplied.
        if(event != null && event.isShiftPressed()){
            handled = false;
        }
        if(handled){
            String url = addressBar.getUrl();
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.open.url", url);
            // Focus is dropped before the action is published. The action matches what onItemMoved
            // sends, except that both ids are item_search.
            addressBar.clearFocus();
            DownloadAction action =
                    new DownloadAction(R.id.item_search, R.id.item_search);
            action.entry = new ActionData(new ActionData(R.id.item_search, 1, url));
            actionViewModel.setItem(action);
        }
        // Returning true consumes the editor action; with Shift held, false lets the default
        // handling run.
        return handled;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence query = s;
        s.toString();
        // Empty text does not refilter, so clearing the bar leaves the last suggestions in place.
        if(!TextUtils.isEmpty(query)) {
            suggestionFilter(query);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        s.toString();
        String query = s.toString();
        // The clear button is visible only while the bar has focus and holds text; every other
        // case hides it.
        if(addressBar.isFocused() && !TextUtils.isEmpty(query)) {
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * A new filter is bound to the current adapter on each call, so it must only run between C and
     * E, while suggestionAdapter is non-null.
     */
    private SearchSuggestionFilter suggestionFilter(@NonNull CharSequence query) {
        SearchSuggestionFilter filter = new SearchSuggestionFilter(suggestionAdapter);
        filter.filter(query);
        return filter;
    }

}
