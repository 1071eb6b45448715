package app.collections;

import java.util.AbstractList;
import java.util.List;

/**
 * A read-only view of a list cut into consecutive pages of PAGE_SIZE elements (the last page may
 * be shorter); get(i) is the i-th page. Feeds the home screen's bookmark pager.
 */
public class ListWrapper extends AbstractList<List> {

    public static final int PAGE_SIZE = 8;

    private final List source;

    public ListWrapper(List source) {
        this.source = source;
    }

    @Override
    public List get(int index) {
        int from = index * PAGE_SIZE;
        if (index < 0 || from >= source.size()) {
            throw new IndexOutOfBoundsException("page " + index + " of " + size());
        }
        return source.subList(from, Math.min(from + PAGE_SIZE, source.size()));
    }

    @Override
    public int size() {
        return (source.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
