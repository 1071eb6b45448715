package i8;

/** R8 name of the resource table chunk header: the package count. */
public final class i_2 extends h8.a_2 {
    public int d;

    public i_2(int headerSize, int chunkSize) {
        super(chunkSize, headerSize);
    }
}
