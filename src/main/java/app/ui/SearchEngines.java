/*
 * Three parallel tables of (engine name, URL) pairs for search, home page and suggestions; index i
 * names the same engine in each, so entries must be reordered together. %s marks where the query
 * goes.
 */
package app.ui;

import android.util.Pair;

public abstract class SearchEngines {
    public static final Pair[] searchUrls = new Pair[]{
        Pair.create("Google", "https://www.google.com/search?client=firefox&q=%s"),
        Pair.create("DuckDuckGo", "https://duckduckgo.com/?q=%s&ia=web"),
        Pair.create("Baidu", "https://www.baidu.com/s?ie=utf-8&f=8&rsv_bp=1&rsv_idx=1&ch=&tn=baidu&bar=&wd=%s")
    };

    /**
     * Home pages carry no placeholder and open as they are.
     */
    public static final Pair[] homeUrls = new Pair[]{
        Pair.create("Google", "https://www.google.com"),
        Pair.create("DuckDuckGo", "https://www.duckduckgo.com"),
        Pair.create("Baidu", "https://www.baidu.com")
    };

    public static final Pair[] suggestionUrls = new Pair[]{
        Pair.create("Google", "https://www.google.com/complete/search?client=firefox&q=%s"),
        Pair.create("DuckDuckGo", "https://duckduckgo.com/ac/?q=%s&type=list"),
        Pair.create("Baidu", "http://suggestion.baidu.com/su?wd=%s&action=opensearch&ie=utf-8&from=Firefox"),
    };

    /** suggestionUrls under the name the search overlay reads. */
    public static final Pair[] suggestUrls = suggestionUrls;
}
