package app.util.collections;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class ElementStringifier extends Lambda implements Function1 {
    public final int kind;
    public final Object captured;

    // Kind 0 renders one element of a collection's text form; other kinds take the range's substring of the captured text.
    @Override // Function1
    public final Object invoke(Object element) {
        switch (this.kind) {
            case 0:
                // The reference comparison keeps a collection that contains itself from recursing
                // when it is printed.
                return element == ((ReadOnlyCollection) this.captured) ? "(this Collection)" : String.valueOf(element);
            default:
                // Any other kind expects an IntRange element, and the cast throws otherwise.
                IntRange range = (IntRange) element;
                return StringsKt.substring((CharSequence) this.captured, range);
        }
    }

    public ElementStringifier(int kind, Object captured) {
        super(1);
        this.kind = kind;
        this.captured = captured;
    }
}
