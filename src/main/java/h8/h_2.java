package h8;

/** R8 name of the string pool chunk header: string count, flags, strings and styles starts. */
public final class h_2 extends a_2 {
    public int d;
    public long e;
    public long f;

    public h_2(int chunkSize, int headerSize) {
        super(chunkSize, headerSize);
    }
}
