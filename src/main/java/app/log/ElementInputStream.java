package app.log;

import java.io.IOException;
import java.io.InputStream;

public final class ElementInputStream extends InputStream {

    public final LogQueueFile queue;

    /** Position in the file of the next byte to read. */
    public int offset;
    /** Number of bytes unread. */
    public int remaining;

    public ElementInputStream(LogQueueFile queue, Region region) {
        this.queue = queue;
        // Data starts 4 bytes past the region position.
        offset = queue.wrapPosition(region.position + 4);
        remaining = region.length;
    }

    @Override public final int read() throws IOException {
        if (remaining == 0) return -1;
        // Set the file pointer to the next byte to read.
        queue.file.seek(offset);
        final int b = queue.file.read();
        offset = queue.wrapPosition(offset + 1);
        remaining--;
        return b;
    }

    @Override public final int read(byte[] buffer, int offset, int count) throws IOException {

        if (buffer == null) throw new NullPointerException("buffer");

        // The bitwise OR catches a negative offset or a negative count in one test.
        if ((offset | count) < 0 || count > buffer.length - offset) {
            throw new ArrayIndexOutOfBoundsException();
        }

        if (remaining <= 0) return -1;

        // The count is clipped to the bytes left in the region, so a read never runs into the next
        // element.
        if (count > remaining) count = remaining;

        // The parameter offset is the position in the buffer, while this.offset is the position in
        // the file.
        queue.ringRead(this.offset, offset, count, buffer);
        this.offset = queue.wrapPosition(this.offset + count);
        remaining -= count;
        return count;
    }
}
