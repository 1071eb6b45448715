/*
 * Gives the first item a left offset and the last item a right offset of one fixed pixel amount,
 * with zero everywhere else.
 */
package app.breadcrumbs;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import k1.c1_2;

public final class EdgeSpacingDecoration extends c1_2 {

    public final int spacing;

    public EdgeSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    // Adds spacing before the first item and after the last item only
    @Override
    public final void a(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four sides are zeroed first, so only the edge items end up with an offset.
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;

        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        // A view with no adapter position (-1) keeps the zero offsets.
        if (position == -1) return;

        // With a single item, position 0 gets only the left offset, because the else-if then skips
        // the right one.
        if (position == 0) {
            outRect.left = spacing;
        } else if (itemCount > 0 && position == itemCount - 1) {
            outRect.right = spacing;
        }
    }
}
