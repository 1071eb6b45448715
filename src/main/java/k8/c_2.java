package k8;

import java.nio.ByteBuffer;

/** R8 name of the APK parser's little-endian buffer readers (library code). */
public final class c_2 {

    private c_2() {
    }

    /** Reads an unsigned 16-bit value. */
    public static int H(ByteBuffer buffer) {
        return buffer.getShort() & 0xffff;
    }

    /** Reads an unsigned 32-bit value. */
    public static long G(ByteBuffer buffer) {
        return buffer.getInt() & 0xffffffffL;
    }

    /** Reads an unsigned byte. */
    public static short F(ByteBuffer buffer) {
        return (short) (buffer.get() & 0xff);
    }

    /** Moves the buffer to an absolute position. */
    public static void D(ByteBuffer buffer, long position) {
        buffer.position((int) position);
    }
}
