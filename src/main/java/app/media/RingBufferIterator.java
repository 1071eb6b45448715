/*
 * Walks a DownloadList ring buffer from its start slot to its end slot, wrapping at capacity.
 * remove() deletes the last returned element by shifting the later elements one slot back and
 * pulling end in by one.
 */
package app.media;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RingBufferIterator implements Iterator {
    public final DownloadList buffer;
    public int index;
    public int lastIndex;

    public boolean full;

    public RingBufferIterator(DownloadList buffer) {
        this.buffer = buffer;
        this.index = buffer.start;
        lastIndex = -1;
        // A full ring can begin with index already at end, so this snapshot lets the first next()
        // proceed; next() clears it, so the walk stops when it comes round to end again.
        full = buffer.full;
    }

    @Override
    public boolean hasNext() {
        return full || index != buffer.end;
    }

    @Override
    public Object next() {
        if (hasNext()) {
            full = false;
            lastIndex = index;
            index = (index + 1 < buffer.capacity) ? index + 1 : 0;
            return buffer.elements[lastIndex];
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        if (lastIndex == -1) {
            throw new IllegalStateException();
        }
        if (lastIndex == buffer.start) {
            buffer.remove();
            lastIndex = -1;
            return;
        }
        // Example: capacity 5, start 0, end 4 holding A B C D, and two next() calls have made
        // lastIndex 1. C and D copy down to slots 1 and 2, end becomes 3 and slot 3 is nulled.
        // index steps back to 1, so C is returned next.
        int i = lastIndex + 1, capacity = buffer.capacity;
        Object[] elem = buffer.elements;
        // rearrange preferring one memmove over a loop
        if ((buffer.start >= lastIndex) || (i >= buffer.end)) {
            // wrap-around: shift elements one by one
            while (i != buffer.end) {
                if (i >= capacity) {
                    elem[i - 1] = elem[0];
                    i = 0;
                } else {
                    elem[(i > 0) ? i - 1 : capacity - 1] = elem[i];
                    i = (i + 1 < capacity) ? i + 1 : 0;
                }
            }
        } else {
            // contiguous range: shift with a single copy
            System.arraycopy(elem, i, elem, lastIndex, buffer.end - i);
        }
        lastIndex = -1;
        buffer.end = (buffer.end > 0) ? buffer.end - 1 : capacity - 1;
        buffer.elements[buffer.end] = null;
        buffer.full = false;
        index = (index > 0) ? index - 1 : capacity - 1;
    }
}
