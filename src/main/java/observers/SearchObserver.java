package observers;

import androidx.lifecycle.Observer;

import java.util.List;

import app.browser.phone.SearchFragment;
import dispatch.TaskDispatcher;

/**
 * Observer of the search overlay's recent searches (kind 21: SearchFragment). The list is kept on
 * the suggestion adapter (the suggestion filter shows it while nothing is typed), and the rows are
 * built by the merged dispatcher's kind 21: the clipboard text first, then the recent searches.
 */
public final class SearchObserver implements Observer<Object> {

    public final int kind;

    public final SearchFragment fragment;

    private final TaskDispatcher dispatcher;

    public SearchObserver(int kind, SearchFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.dispatcher = new TaskDispatcher(kind, fragment);
    }

    @Override
    public void onChanged(Object value) {
        if (fragment.suggestionAdapter == null) {
            return;
        }
        fragment.suggestionAdapter.recentSearches = (List) value;
        dispatcher.onChanged(value);
    }
}
