/*
 * Holds an object array used as a ring and copies it into a new array on resize, keeping each
 * element at its wrapped logical index.
 */
package app.util.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g5.e_2;

public final class ArrayBuffer extends e_2 {

    public final int capacity;
    public int reserved;
    public Object[] buffer;
    public long totalRead;
    public long totalWritten;

    public ArrayBuffer(int capacity, int reserved, @NonNull a8.a_2 onUndeliveredElement) {
        this.capacity = capacity;
    }

    /**
     * The smaller counter serves resizeBuffer as the ring's head index.
     */
    public long getSize() {
        return Math.min(totalRead, totalWritten);
    }

    public Object[] resizeBuffer(@Nullable Object[] currentBuffer, int currentCapacity, int newCapacity) {
        boolean overflow = newCapacity > 0;
        if (!overflow) {
            throw new IllegalStateException("Buffer size overflow".toString());
        } else {
            Object[] newBuffer = new Object[newCapacity];
            buffer = newBuffer;
            if (currentBuffer == null) {
                return newBuffer;
            } else {
                long head = this.getSize();

                // Both capacities are powers of two, so masking wraps the index
                for (int i = 0; i < currentCapacity; ++i) {
                    // Subtraction binds before &, so each mask is a capacity minus one. With an
                    // old length of 4, head 5 and new capacity 8, i = 0 copies old slot 1 into new
                    // slot 5, and i = 3 copies old slot 0 into new slot 0.
                    int index = (int) ((long) i + head);
                    newBuffer[index & newCapacity - 1] = currentBuffer[currentBuffer.length - 1 & index];
                }

                return newBuffer;
            }
        }
    }
}
