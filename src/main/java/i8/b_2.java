package i8;

/** R8 name of the header of a chunk the parser skips. */
public final class b_2 extends h8.a_2 {

    public b_2(int headerSize, int chunkSize) {
        super(chunkSize, headerSize);
    }
}
