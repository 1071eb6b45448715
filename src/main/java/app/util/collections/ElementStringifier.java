package app.util.collections;

public final class ElementStringifier extends q7.d_2 implements p7.l_2 {
    public final int kind;
    public final Object captured;

    // Kind 0 renders one element of a collection's text form; other kinds apply x7.i_2.U to the captured text.
    @Override // p7.l_2
    public final Object c(Object element) {
        switch (this.kind) {
            case 0:
                // The reference comparison keeps a collection that contains itself from recursing
                // when it is printed.
                return element == ((ReadOnlyCollection) this.captured) ? "(this Collection)" : String.valueOf(element);
            default:
                // Any other kind expects a u7.c_2 element, and the cast throws otherwise.
                u7.c_2 range = (u7.c_2) element;
                return x7.i_2.U((CharSequence) this.captured, range);
        }
    }

    public ElementStringifier(int kind, Object captured) {
        super(1);
        this.kind = kind;
        this.captured = captured;
    }
}
