package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {

    /**
     * The argument is not used; the extras start from LogWriter.INSTANCE.
     */
    public MutableCreationExtras(int i) {
        this(LogWriter.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Starts with every entry of initialExtras.
        map.putAll(initialExtras.map);
    }
}
