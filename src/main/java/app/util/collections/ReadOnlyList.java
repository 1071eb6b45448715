/*
 * Adds the List contract to ReadOnlyCollection for lists that cannot change: the index-based add,
 * addAll, remove and set throw, while search, hashing and equality walk the elements in order.
 * Subclasses must supply get(int), which ReadOnlyListIterator and SubList read through.
 */
package app.util.collections;

import i5.c0_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends ReadOnlyCollection implements List {
    @Override // java.util.List
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.List
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.List, java.util.Collection
    public final int hashCode() {
        Iterator iterator = iterator();
        int hash = 1;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            hash = (hash * 31) + (next != null ? next.hashCode() : 0);
        }
        return hash;
    }

    @Override // java.util.List
    public int indexOf(Object element) {
        Iterator iterator = iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (c0_2.c(iterator.next(), element)) {
                break;
            }
            index++;
        }
        return index;
    }

    @Override // java.lang.Iterable, java.util.List, java.util.Collection
    public final Iterator iterator() {
        return new q.n_2(1, this);
    }

    @Override // java.util.List
    public int lastIndexOf(Object element) {
        ListIterator listIterator = listIterator(size());
        while (listIterator.hasPrevious()) {
            if (c0_2.c(listIterator.previous(), element)) {
                return listIterator.nextIndex();
            }
        }
        return -1;
    }

    @Override // java.util.List
    public final ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override // java.util.List
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.List
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.List
    public final List subList(int fromIndex, int toIndex) {
        return new SubList(this, fromIndex, toIndex);
    }

    @Override // java.util.List
    public final ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    @Override // java.util.List, java.util.Collection
    public final boolean equals(Object other) {
        boolean equal;
        if (other == this) {
            return true;
        }
        if (!(other instanceof List)) {
            return false;
        }
        Collection collection = (Collection) other;
        // Sizes are compared first, so the paired walk never calls next() past the end of the
        // other collection.
        if (size() == collection.size()) {
            Iterator otherIterator = collection.iterator();
            Iterator ownIterator = iterator();
            while (true) {
                if (!ownIterator.hasNext()) {
                    equal = true;
                    break;
                }
                if (!c0_2.c(ownIterator.next(), otherIterator.next())) {
                    equal = false;
                    break;
                }
            }
            if (equal) {
                return true;
            }
        }
        return false;
    }
}
