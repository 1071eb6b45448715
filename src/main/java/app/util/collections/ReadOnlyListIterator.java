/*
 * Turns q.n_2 into a ListIterator over a ReadOnlyList that can also walk backward, with add and
 * set throwing. The position n starts at the given index, and previous() lowers it and reads
 * list.get at the new value. nextIndex() and previousIndex() report n and n - 1, which
 * ReadOnlyList.lastIndexOf relies on.
 */
package app.util.collections;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ReadOnlyListIterator extends q.n_2 implements ListIterator {
    public final ReadOnlyList list;

    public ReadOnlyListIterator(ReadOnlyList readOnlyList, int index) {
        super(1, readOnlyList);
        this.list = readOnlyList;
        e5.c_2.g(index, readOnlyList.elementCount());
        this.n = index;
    }

    @Override // java.util.ListIterator
    public final void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.n > 0;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.n;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            // The decrement comes before get, so from position 3 previous() returns element 2 and
            // leaves n at 2.
            return this.list.get(--this.n);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.n - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
