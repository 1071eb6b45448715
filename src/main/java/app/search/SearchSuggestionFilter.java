/*
 * performFiltering runs on the Filter's worker thread and gathers rows into one list, with a set
 * of "type\ntext" keys that drops repeats. publishResults runs afterwards on the main thread and
 * hands the list to the adapter only if this filter is still the newest. All filters share the
 * static counter latest and one lazily built HTTP client.
 */
package app.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Filter;

import com.belvetia.firedown.App;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import app.database.repository.HistoryRepository;
import app.media.UserAgent;
import app.sheet.MultiHolder;
import app.ui.lists.SearchAdapter;
import entity.FileSearchEntity;
import model.SearchItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds the search overlay's rows for the typed text, off the main thread. With nothing typed:
 * the clipboard text (type 0) and the recent searches. With text: the text itself and the chosen
 * engine's suggestions (as search rows, typed by engine: 3 DuckDuckGo, 4 Google, 5 Bing, 6 Baidu)
 * and up to five visited pages whose address or title contains it (type 1, opened as they are).
 * Only the newest filter's result reaches the adapter, so a slow answer never replaces a newer one.
 */
public final class SearchSuggestionFilter extends Filter {

    /**
     * Counts filters made; each constructor takes the next value. If filters 1 and 2 exist and 1
     * answers last, latest is 2, so 1's rows are dropped.
     */
    private static final AtomicInteger latest = new AtomicInteger();

    /** Made from the app's shared client, whose server setting may send the engines' hosts to a run's own server. */
    private static volatile OkHttpClient client;

    /**
     * Caps both the suggestions read from one answer and the history rows.
     */
    private static final int MAX_SUGGESTIONS = 5;

    private final SearchAdapter adapter;

    private final int generation;

    public SearchSuggestionFilter(SearchAdapter adapter) {
        this.adapter = adapter;
        this.generation = latest.incrementAndGet();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint counts as empty, and trimming makes "  " show the clipboard and recent
        // searches.
        String query = constraint == null ? "" : constraint.toString().trim();
        int engineType = engineType(adapter.engineName);
        ArrayList<SearchItem> items = new ArrayList<>();
        // Keys join type and text, so one text may appear under different types but never twice
        // under the same type.
        HashSet<String> seen = new HashSet<>();
        if (query.isEmpty()) {
            String clip = clipboardText();
            if (!TextUtils.isEmpty(clip)) {
                add(items, seen, 0, clip, null);
            }
            List recent = adapter.recentSearches;
            if (recent != null) {
                for (Object entry : recent) {
                    // Recent searches get the engine's type, so one equal to the clipboard text
                    // still shows: "0\ncat" and "3\ncat" differ.
                    add(items, seen, engineType, ((FileSearchEntity) entry).search, null);
                }
            }
        } else {
            // The typed text always comes first; a valid URL gets type 1 so it opens as an
            // address. A suggestion equal to it under the same type is then dropped.
            add(items, seen, URLUtil.isValidUrl(query) ? 1 : engineType, query, null);
            for (String suggestion : fetchSuggestions(adapter.searchUrl, query)) {
                add(items, seen, engineType, suggestion, null);
            }
            // History rows are type 1, so a page whose url equals a typed url is skipped.
            queryHistory(items, seen, adapter.searchEngines, query);
        }
        FilterResults results = new FilterResults();
        results.values = items;
        results.count = items.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Results of an older filter, or missing values, are discarded.
        if (generation != latest.get() || results == null || results.values == null) {
            return;
        }
        // The adapter gets its own copy, not the filter's list.
        adapter.submitList(new ArrayList<Object>((List<?>) results.values));
    }

    private static void add(List<SearchItem> items, HashSet<String> seen, int type, String text, String subtitle) {
        // Null or empty texts are skipped; seen.add returns false on a repeat.
        if (TextUtils.isEmpty(text) || !seen.add(type + "\n" + text)) {
            return;
        }
        SearchItem item = new SearchItem();
        item.type = type;
        item.text = text;
        item.subtitle = subtitle;
        // The id comes from the same key, so a given type and text always get the same id.
        item.id = (type + "\n" + text).hashCode();
        items.add(item);
    }

    private static int engineType(String engine) {
        // Names are matched exactly, case included; anything else, null too, falls back to type 3.
        if ("Google".equals(engine)) {
            return 4;
        } else if ("Bing".equals(engine)) {
            return 5;
        } else if ("Baidu".equals(engine)) {
            return 6;
        }
        return 3;
    }

    private static String clipboardText() {
        try {
            ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            // Only the first item's text is used; any runtime failure below returns null, so no
            // clipboard row is added.
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return null;
            }
            return clip.getItemAt(0).getText().toString().trim();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Asks the engine's suggestion address (its "%s" replaced by the query). Understands the
     * OpenSearch list ["query", ["a", "b"]], a list of {"phrase": ...} objects and a JSONP object
     * with an "s" list; anything else gives no suggestions.
     */
    private static List<String> fetchSuggestions(String template, String query) {
        ArrayList<String> suggestions = new ArrayList<>();
        // No request is made without a template or when the query is itself a URL.
        if (TextUtils.isEmpty(template) || URLUtil.isValidUrl(query)) {
            return suggestions;
        }
        try {
            Request request = new Request.Builder()
                    .url(URLUtil.composeSearchUrl(query, template, "%s"))
                    .header("User-Agent", String.valueOf(UserAgent.getUserAgent()))
                    .build();
            // Try-with-resources closes the response on every path.
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return suggestions;
                }
                String content = body.string().trim();
                if (content.startsWith("[")) {
                    JSONArray array = new JSONArray(content);
                    // OpenSearch form: ["cat", ["cats", "catalog"]] gives cats and catalog.
                    JSONArray list = array.optJSONArray(1);
                    if (list != null) {
                        for (int i = 0; i < list.length() && suggestions.size() < MAX_SUGGESTIONS; i++) {
                            suggestions.add(list.optString(i));
                        }
                    } else {
                        for (int i = 0; i < array.length() && suggestions.size() < MAX_SUGGESTIONS; i++) {
                            // Elements that are not objects are skipped; an object without
                            // "phrase" gives "", which add later drops.
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                suggestions.add(object.optString("phrase"));
                            }
                        }
                    }
                } else {
                    // Any other answer is read as the JSON object in the first group of the
                    // adapter's pattern, taking its "s" array.
                    Matcher matcher = SearchAdapter.placeholderPattern.matcher(content);
                    if (matcher.find()) {
                        JSONArray list = new JSONObject(matcher.group(1)).optJSONArray("s");
                        for (int i = 0; list != null && i < list.length() && suggestions.size() < MAX_SUGGESTIONS; i++) {
                            suggestions.add(list.optString(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // No suggestions when the engine cannot be reached or answers in another form.
        }
        return suggestions;
    }

    private static void queryHistory(List<SearchItem> items, HashSet<String> seen, HistoryRepository repository, String query) {
        if (repository == null) {
            return;
        }
        // The backslash is escaped first so the escapes added for % and _ are not doubled:
        // "50%_off" becomes "%50\%\_off%", matched literally.
        String like = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // One pattern is bound to both placeholders; newest visits come first, at most five.
        try (Cursor cursor = repository.database.getOpenHelper().getReadableDatabase().query(
                "SELECT file_title, file_url FROM webhistory WHERE file_url LIKE ? ESCAPE '\\' OR file_title LIKE ? ESCAPE '\\' ORDER BY file_date DESC LIMIT " + MAX_SUGGESTIONS,
                new Object[]{like, like})) {
            while (cursor.moveToNext()) {
                // Column 1, the url, is the row text; column 0, the title, is its subtitle.
                add(items, seen, 1, cursor.getString(1), cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // History is left out when the database cannot be read.
        }
    }

    private static OkHttpClient client() {
        // Built once, with double-checked locking on the volatile field, from MultiHolder's client
        // with 5 second connect and read timeouts, so a slow engine holds a filter only briefly.
        if (client == null) {
            synchronized (SearchSuggestionFilter.class) {
                if (client == null) {
                    client = ((OkHttpClient) MultiHolder.getInstance().client).newBuilder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
