/*
 * Collects written bytes in a list of byte arrays and joins them into one array only when
 * toByteArray or toString is called. Writes fill the current block starting at count - blockStart.
 * When that block is full, ensureCapacity appends a larger block and moves blockStart past the
 * full one. All writes and reads of this shared state run inside the instance monitor.
 */
package app.buffer;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class ChunkedOutputStream extends OutputStream {

    public static final byte[] EMPTY = new byte[0];

    /**
     * Blocks in write order. The write methods fill a block completely before moving on, so only
     * the last block can be partly used.
     */
    public final ArrayList blocks = new ArrayList<>();
    public byte[] buffer;
    /**
     * Total number of bytes written across all blocks.
     */
    public int count;
    public int blockIndex;
    /**
     * Position in the whole stream of the current block's first byte.
     */
    public int blockStart;

    public ChunkedOutputStream() {
        synchronized (this) {
            ensureCapacity(1024);
        }
    }

    @Override
    public final synchronized void write(int b) {
        int off = count - blockStart;
        // The current block is full, so this byte goes to index 0 of the next one.
        if (off == buffer.length) {
            ensureCapacity(count + 1);
            off = 0;
        }
        buffer[off] = (byte) b;
        count++;
    }

    @Override
    public final void write(byte[] buf, int off, int len) {

        int total = off + len;
        if (off < 0 || off > buf.length || len < 0
                || total > buf.length || total < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return;
        }

        synchronized (this) {
            int end = count + len;
            int written = 0;
            int index = count - blockStart;
            while (written < len) {
                int copyLength = Math.min(len - written, buffer.length - index);
                // The source position total - len + written is the same as off + written.
                System.arraycopy(buf, total - len + written, buffer, index, copyLength);
                written += copyLength;
                if (written < len) {
                    ensureCapacity(end);
                    index = 0;
                }
            }
            count = end;
        }
    }

    // Switches to the next block, allocating a new one when no further block exists
    public final void ensureCapacity(int index) {
        int newBlockIndex;
        int newBlockStart;
        int nextBlockIndex = blockIndex + 1;
        if (nextBlockIndex < blocks.size()) {
            byte[] currentBuffer = buffer;
            newBlockStart = blockStart + currentBuffer.length;
            newBlockIndex = nextBlockIndex + 1;
            byte[] block = (byte[]) blocks.get(nextBlockIndex);
            this.buffer = block;
        } else {
            if (buffer == null) {
                newBlockStart = 0;
            } else {
                int blockLength = buffer.length;
                // The new block is the larger of twice the current block and the span from
                // blockStart to the requested end. For example, with count 1000 in a 1024-byte
                // first block and a 3000-byte write, the first 24 bytes fill that block, and then
                // max(2048, 4000 - 0) gives a 4000-byte block.
                index = Math.max(blockLength << 1, index - blockStart);
                newBlockStart = blockLength + blockStart;
            }
            newBlockIndex = nextBlockIndex + 1;
            byte[] newBuffer = new byte[index];
            blocks.add(newBuffer);
            buffer = newBuffer;
        }
        this.blockStart = newBlockStart;
        this.blockIndex = newBlockIndex - 1;
    }

    /**
     * Closing does nothing, so the stream can still be written and read afterwards.
     */
    @Override
    public final void close() {
        // no op
    }

    public final synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            // Returns the one shared empty array rather than a new one.
            return EMPTY;
        }
        byte[] newArray = new byte[count];
        int index = 0;
        for (byte[] buffer : (ArrayList<byte[]>) blocks) {
            // Only the last block copied is cut short, to the bytes still owed.
            int sliceLen = Math.min(buffer.length, remaining);
            System.arraycopy(buffer, 0, newArray, index, sliceLen);
            index += sliceLen;
            remaining -= sliceLen;
            if (remaining == 0) {
                break;
            }
        }
        return newArray;
    }

    @Override
    public final String toString() {
       // Decodes with the platform default charset, so non-ASCII output depends on the device
       // setting.
       return new String(toByteArray(), Charset.defaultCharset());
    }

}
