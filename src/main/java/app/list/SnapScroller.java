package app.list;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller of the breadcrumb rows. Kind 2 (breadcrumbs) brings the target crumb in at the
 * end edge, so the newest crumb ends up fully visible on the right; other kinds snap it to the
 * start. It moves a little slower than the default (50 ms per inch instead of 25).
 */
public final class SnapScroller extends LinearSmoothScroller {

    public final Object owner;

    public final int kind;

    public SnapScroller(Object owner, Context context, int kind) {
        super(context);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return kind == 2 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return kind == 2 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 50f / displayMetrics.densityDpi;
    }
}
