/*
 * Linear layout manager that sizes each child so the items together fill the visible width or
 * height, with scrolling off in both directions. Each of the three layout params factories builds
 * params as usual and hands them to applySpanSize, which overwrites the size along the orientation
 * from the current size, padding and item count.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpanningLinearLayoutManager extends LinearLayoutManager {

    /**
     * With the items sized to fit the visible area there is nothing to scroll, so both directions
     * return false.
     */
    @Override
    public final boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    @Override
    public final boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Any non-null params are accepted, so params that already exist are kept as they are and
        // only newly generated ones are resized.
        return lp != null;
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams layoutParams = super.generateDefaultLayoutParams();
        applySpanSize(layoutParams);
        return layoutParams;
    }

    @Override
    public final RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(lp);
        applySpanSize(layoutParams);
        return layoutParams;
    }

    @Override
    public final RecyclerView.LayoutParams generateLayoutParams(Context ctx, AttributeSet attrs) {
        // Built directly from the XML attributes rather than through super, then sized the same
        // way as the other factories.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ctx, attrs);
        applySpanSize(layoutParams);
        return layoutParams;
    }

    // Splits the available width or height evenly between the items
    public final void applySpanSize(RecyclerView.LayoutParams lp) {
        int orientation = getOrientation();
        if (orientation == HORIZONTAL) {
            // With width 1000, padding 20 on each side and getItemCount() of 4, each item is (1000 - 40) / 4
            // = 240 px. The other dimension is left unchanged.
            lp.width = (int) Math.round(
                (double) (getWidth() - getPaddingLeft() - getPaddingRight()) / (double) getItemCount()
            );
        } else if (orientation == VERTICAL) {
            // Height 800 with 10 px top and bottom padding and 3 items gives 780 / 3 = 260 px;
            // with no items the division gives Infinity, Math.round returns Long.MAX_VALUE and the
            // int cast yields -1, the value of MATCH_PARENT.
            lp.height = (int) Math.round(
                (double) (getHeight() - getPaddingTop() - getPaddingBottom()) / (double) getItemCount()
            );
        }
    }

    /**
     * The only constructor takes the four arguments RecyclerView uses when a layout manager is
     * named in an XML attribute.
     */
    public SpanningLinearLayoutManager(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
