/*
 * Mutable CreationExtras seeded by copying another instance's map entries. The int constructor
 * ignores its argument and copies LogWriter.INSTANCE.
 */
package app.viewmodel;

import util.AndroidVersion;

public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras(int i) {
        this(LogWriter.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        AndroidVersion.checkNotNull(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }
}
