/*
 * Lets a subclass give its size through elementCount(), which the final size() returns, so
 * AbstractList's size-based methods such as iteration all rest on that one count.
 */
package app.util.collections;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableCollection;

public abstract class AbstractIndexedList extends AbstractList implements List, KMutableCollection {
    public abstract int elementCount();

    public abstract Object elementAt(int index);

    @Override // java.util.AbstractList, java.util.AbstractCollection, java.util.List, java.util.Collection
    public final int size() {
        return elementCount();
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object remove(int index) {
        return elementAt(index);
    }
}
