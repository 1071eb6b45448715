/*
 * Gives every list item the same offsets: the full spacing on the left and right, half of it below
 * and none above.
 */
package app.breadcrumbs;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import k1.c1_2;

public final class PaddingDecoration extends c1_2 {

    public final int halfSpacing;

    public final int spacing;


    public PaddingDecoration(int spacing) {
        this.spacing = spacing;
        // Integer division rounds down, so a spacing of 5 leaves 2 below each item.
        this.halfSpacing = spacing / 2;
    }

    @Override
    public final void a(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.left = spacing;
        outRect.bottom = halfSpacing;
        outRect.right = spacing;
    }
}
