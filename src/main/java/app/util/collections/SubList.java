/*
 * Presents the range of another ReadOnlyList from fromIndex up to, but not including, toIndex as a
 * random-access read-only list, mapping index i to source index fromIndex + i.
 */
package app.util.collections;

import java.util.RandomAccess;

public final class SubList extends ReadOnlyList implements RandomAccess {
    public final int fromIndex;
    public final ReadOnlyList source;
    public final int size;

    public SubList(ReadOnlyList list, int fromIndex, int toIndex) {
        this.source = list;
        this.fromIndex = fromIndex;
        e5.c_2.h(fromIndex, toIndex, list.elementCount());
        // The size is fixed here and is not recomputed from source later.
        this.size = toIndex - fromIndex;
    }

    @Override // app.util.collections.ReadOnlyCollection
    public final int elementCount() {
        return this.size;
    }

    @Override // java.util.List
    public final Object get(int index) {
        int currentSize = this.size;
        // Example: subList(2, 5) has size 3, so get(0) reads source.get(2) and get(3) throws with
        // "index: 3, size: 3".
        if (index < 0 || index >= currentSize) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + currentSize);
        }
        return this.source.get(this.fromIndex + index);
    }
}
