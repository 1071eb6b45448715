/*
 * Wraps a private copy of a byte array so that equality, hashing and printing go by content rather
 * than identity, which lets instances serve as map keys.
 */
package app.bytes;

import androidx.annotation.NonNull;

import app.tasks.TaskUtils;

import java.util.Arrays;

public final class Bytes {

    /**
     * Copies only the first end bytes; an end past data.length makes arraycopy throw, and a
     * negative end fails when the array is allocated.
     */
    public Bytes(byte[] data, int end) {
        this.data = new byte[end];
        System.arraycopy(data, 0, this.data, 0, end);
    }

    public static Bytes fromBytes(@NonNull byte[] data) {
        if (data == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new Bytes(data, data.length);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Bytes)) {
            return false;
        }
        return Arrays.equals(((Bytes) o).data, data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public final String toString() {
        return "Bytes(" + TaskUtils.bytesToString(data) + ")";
    }

    public final byte[] data;
}
