package i8;

/** R8 name of the type chunk header: type id, entry count, entries start and configuration. */
public final class l_2 extends h8.a_2 {
    public byte d;
    public int e;
    public int f;
    public d_2 g;

    public l_2(int chunkSize, int headerSize) {
        super(chunkSize, headerSize);
    }
}
