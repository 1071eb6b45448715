/*
 * Lets a subclass give its size through elementCount(); size() is final and returns it, so
 * AbstractSet's size-based behaviour follows that count.
 */
package app.util.collections;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMutableCollection;

public abstract class AbstractIndexedSet extends AbstractSet implements Set, KMutableCollection {
    public abstract int elementCount();

    @Override // java.util.AbstractSet, java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final int size() {
        return elementCount();
    }
}
