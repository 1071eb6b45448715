package i8;

/** R8 name of the library chunk header: the entry count. */
public final class a_2 extends h8.a_2 {
    public int d;

    public a_2(int chunkSize, int headerSize) {
        super(chunkSize, headerSize);
    }
}
