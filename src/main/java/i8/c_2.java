package i8;

/** R8 name of the package chunk header: package id, type strings and key strings offsets. */
public final class c_2 extends h8.a_2 {
    public int d;
    public int e;
    public int f;

    public c_2(int chunkSize, int headerSize) {
        super(chunkSize, headerSize);
    }
}
