package i8;

/** R8 name of the type spec chunk header: type id and entry count. */
public final class n_2 extends h8.a_2 {
    public byte d;
    public int e;

    public n_2(int chunkSize, int headerSize) {
        super(chunkSize, headerSize);
    }
}
