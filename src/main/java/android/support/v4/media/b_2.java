// R8 outline class: b(parent, layout, root, attach) is LayoutInflater.from(parent.getContext()).inflate(layout, root, attach).
package android.support.v4.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class b_2 {
    private b_2() {
    }

    public static View b(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** The R8 outline of a parameter null check: throws NullPointerException when value is null. */
    public static void t(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
