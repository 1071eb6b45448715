package model;

/**
 * One row of the search screen's suggestion list: the clipboard text (type 0), a saved search
 * term (typed by search engine: 3 DuckDuckGo, 4 Google, 6 Baidu) or a link (type 1).
 */
public class SearchItem {

    public int id;
    public int type;
    public String text;
    public String subtitle;
}
