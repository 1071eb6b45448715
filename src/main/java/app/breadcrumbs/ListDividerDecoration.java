/*
 * Draws the theme's list divider between the children of a list and reserves matching space beside
 * each item. The drawable is read from the listDivider attribute of the given activity's theme. If
 * there is none, b draws nothing and a gives zero offsets. orientation starts horizontal, so
 * dividers sit to the right of items and use their intrinsic width. When the field is set to
 * vertical, they sit below items and use their intrinsic height.
 */
package app.breadcrumbs;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;

import k1.c1_2;

public final class ListDividerDecoration extends c1_2 {

    public static final int[] attrs = { android.R.attr.listDivider };
    public int orientation;
    public Drawable divider;
    /**
     * Reused for every child in both drawing passes, so drawing allocates no Rect.
     */
    public final Rect bounds = new Rect();

    public ListDividerDecoration(BaseActivity context) {
        TypedArray a = context.obtainStyledAttributes(attrs);
        divider = a.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read from it.
        a.recycle();
        orientation = RecyclerView.HORIZONTAL;
    }

    @Override
    public final void b(Canvas c, RecyclerView parent) {
        if (parent.getLayoutManager() == null || divider == null)
            return;
        if (orientation == RecyclerView.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    // Draws a divider below every child except the last one
    private void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        int left;
        int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            // When the parent clips to padding, dividers are clipped to the same area, so they do
            // not paint over the padding.
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // The last child gets no divider: with 4 children, dividers are drawn for children 0 to 2.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The child's translation is added, so the divider moves with a child that is shifted
            // vertically.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // The divider fills the bottom of the decorated bounds, which is the strip that a
            // reserves below each item.
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    // Draws a divider to the right of every child except the last one
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        int top;
        int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        // As in the vertical pass, the last child is skipped.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(child.getTranslationX());
            // The divider fills the right edge of the decorated bounds, which is the strip that a
            // reserves in this orientation.
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public final void a(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        // With no divider no space is reserved, which matches b drawing nothing.
        if (divider == null) {
            rect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            rect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Every item, the last included, gets the divider's width on its right.
            rect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
