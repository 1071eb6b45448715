package app.model;

import java.util.List;

/**
 * One page of the home screen's bookmark pager: the page index and the bookmarks shown on it.
 */
public class HomeSection {

    public final int index;
    public final List items;

    public HomeSection(int index, List items) {
        this.index = index;
        this.items = items;
    }
}
