package j;

import java.util.ArrayList;

/**
 * A list of drawable resources turned into bitmaps off the main thread: b_2 (default kind) decodes
 * each id of {@code a} with the app's resources and adds the Bitmap to {@code c}, in order.
 */
public final class h_2 {

    /** The drawable resource ids, an int[]. */
    public final Object a;

    /** The decoded bitmaps, an ArrayList filled by b_2. */
    public final Object c = new ArrayList<>();

    public h_2(int[] resourceIds) {
        this.a = resourceIds;
    }
}
