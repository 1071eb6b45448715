/*
 * Lists search suggestions as SearchItem rows, with the row look chosen by each item's type: a
 * paste suggestion, a search with an engine badge, or a history-style entry with a subtitle. The
 * constructor resolves the suggestion URL for the search engine saved in preferences and prepares
 * two 22dp icons for the row button. Filtering is delegated to a new SearchSuggestionFilter bound
 * to this adapter, and lists reach the adapter through submitList or its l alias.
 */
package app.ui.lists;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.util.regex.Pattern;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.database.repository.HistoryRepository;
import app.database.repository.HistoryRepositoryProvider;
import app.search.SearchSuggestionFilter;
import app.ui.SearchEngines;
import model.SearchItem;
import androidx.recyclerview.widget.ListAdapter;
import k1.v1;
import androidx.core.content.ContextCompat;
import util.CursorUtils;

public final class SearchAdapter extends ListAdapter<Object, v1> implements Filterable {

    /**
     * Suggestion URL template with a %s slot for the query; it keeps the DuckDuckGo endpoint when
     * no entry in SearchEngines.suggestionUrls matches engineName.
     */
    public String searchUrl;
    public String engineName;

    /**
     * Non-greedy, so in "{a}x{b}" it matches "{a}" and "{b}" separately instead of the whole span
     * from the first brace to the last.
     */
    public final static Pattern placeholderPattern = Pattern.compile("(\\{.*?\\})");
    /**
     * Used as a format string with the item text as its argument, for type-0 rows and engine rows.
     */
    public final String searchLabel;

    public final SharedPreferences prefs;

    public final HistoryRepository searchEngines;

    public final Drawable searchIcon;
    public final Drawable historyIcon;

    public final ItemMoveListener itemListener;

    /** The latest recent searches (entity.FileSearchEntity), shown while nothing is typed. */
    public volatile java.util.List recentSearches;

    public SearchAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener) {
        super(diffCallback);
        this.itemListener = listener;
        this.searchLabel = App.instance.getString(R.string.search_for);
        this.searchEngines = HistoryRepositoryProvider.repository;
        searchIcon = ContextCompat.getDrawable(App.instance, R.drawable.ic_baseline_search_24);
        if (searchIcon != null) {
            // 22dp in pixels, truncated by the int cast; at density 2.625 that is 57.75, giving
            // 57.
            final int searchIconSize =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 22, App.instance.getResources().getDisplayMetrics()
                    );
            searchIcon.setBounds(0, 0, searchIconSize, searchIconSize);
        }
        historyIcon = ContextCompat.getDrawable(App.instance, R.drawable.ic_baseline_history_24);
        if (historyIcon != null) {
            final int historyIconSize =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 22, App.instance.getResources().getDisplayMetrics()
                    );
            historyIcon.setBounds(0, 0, historyIconSize, historyIconSize);
        }
        prefs = CursorUtils.getDefaultPreferences(App.instance);
        searchUrl = "https://duckduckgo.com/ac/?q=%s&type=list";
        // With no stored preference the name is "DuckDuckGo"; the loop takes the URL of the first
        // engine whose name equals the stored name and keeps the default URL when none does.
        engineName = prefs.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        for (Pair<String, String> searchEngine : SearchEngines.suggestionUrls) {
            if (searchEngine.first.equals(engineName)) {
                this.searchUrl = searchEngine.second;
                break;
            }
        }
    }

    /** submitList under its short name (the recent-searches observer submits through it). */
    public final void l(java.util.List list) {
        submitList(list);
    }

    @Override
    public final int getItemViewType(int position) {
        SearchItem searchItem = (SearchItem) getItem(position);
        // The item's type is also the view type, so items of different types never share a
        // recycled holder.
        return searchItem.type;
    }

    @Override
    public final v1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0, the paste row, gets its own layout, and all other types share the search item
        // layout. Both use SearchViewHolder, so the cast in onBindViewHolder holds for every type.
        if (viewType == 0) {
            View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_search_paste_item, parent, false);
            return new SearchViewHolder(view, itemListener);
        } else {
            View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_search_item, parent, false);
            return new SearchViewHolder(view, itemListener);
        }
    }

    @Override
    public final void onBindViewHolder(v1 holder, int position) {

        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        SearchItem searchItem = (SearchItem) getItem(position);

        int resIcon;

        switch (searchItem.type) {

            // The paste row sets only subtext and the paste badge; the button image is not touched
            // here, and type-0 holders are only ever bound to type-0 items.
            case 0:
                searchViewHolder.subtext.setText(String.format(
                        searchLabel, searchItem.text)
                );
                resIcon = R.drawable.ic_content_paste_24;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                searchViewHolder.subtext.setText(String.format(
                        searchLabel, searchItem.text)
                );
                searchViewHolder.button.setImageDrawable(searchIcon);
                // Type 3 picks ic_search_ddg_plain, 4 ic_search_google_plain, 5
                // ic_search_bing_plain and 6 ic_search_baidu_plain, so type 5 shows the bing
                // badge.
                switch (searchItem.type) {
                    case 4:
                        resIcon = R.drawable.ic_search_google_plain;
                        break;
                    case 3:
                        resIcon = R.drawable.ic_search_ddg_plain;
                        break;
                    case 5:
                        resIcon = R.drawable.ic_search_bing_plain;
                        break;
                    case 6:
                        resIcon = R.drawable.ic_search_baidu_plain;
                        break;
                    default:
                        resIcon = R.drawable.ic_web_24;
                        break;
                }
                break;
            default:
                // Any other type shows its subtitle instead of the formatted label, with the
                // history icon on the button and the generic web badge.
                searchViewHolder.subtext.setText(searchItem.subtitle);
                searchViewHolder.button.setImageDrawable(historyIcon);
                resIcon = R.drawable.ic_web_24;
                break;
        }

        searchViewHolder.searchBadge.setImageResource(resIcon);
        searchViewHolder.text.setText(searchItem.text);

    }

    @Override
    public final Filter getFilter() {
        return new SearchSuggestionFilter(this);
    }
}
