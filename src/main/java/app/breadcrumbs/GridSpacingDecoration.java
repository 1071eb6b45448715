package app.breadcrumbs;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvetia.firedown.phone.PhoneActivity;

import java.util.stream.IntStream;

import k1.c1_2;

/**
 * Item decoration that gives half spacing between neighbours and full spacing on the outer edges
 * of a list or grid.
 */
public final class GridSpacingDecoration extends c1_2 {

    public final int spacing;
    public final int halfSpacing;
    public int spanCount, orientation;

    public GridSpacingDecoration(@NonNull PhoneActivity phoneActivity, int space){
        // -1 means not read yet; a() fills both fields on first use and then keeps those values.
        this.orientation = -1;
        this.spanCount = -1;
        this.spacing = phoneActivity.getResources().getDimensionPixelSize(space);
        // Two neighbours each add half, so a shared gap equals one spacing: 16 px gives 8 + 8. An
        // odd 15 gives 7 + 7.
        this.halfSpacing = spacing / 2;
    }

    /**
     * Returns the looked-up span size for grid managers, 1 for staggered and linear managers, and
     * -1 for any other manager or none.
     */
    public static int getSpanSize(@NonNull RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 1;
        }
        return -1;
    }

    @Override
    public void a(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.a(outRect, view, parent, state);

        // Get orientation and span count if not already set
        if (orientation == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof GridLayoutManager) {
                orientation = ((GridLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            } else {
                // Unknown managers are treated as 1, the value of RecyclerView.VERTICAL.
                orientation = 1;
            }
        }

        if (spanCount == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof LinearLayoutManager) {
                spanCount = 1;
            } else {
                // Stays -1, so the next call tries again, and a() stops at the spanCount < 1
                // check.
                spanCount = -1;
            }
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Without a layout manager, outRect keeps whatever super.a set.
        if(layoutManager == null){
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        int spanSize = getSpanSize(parent, position);
        int spanIndex = -1;

        /**
         * Calculate spanIndex based on layout manager type
         * GridLayoutManager uses its span lookup, StaggeredGridLayoutManager the position modulo the span count
         * LinearLayoutManager spans only one item, so spanIndex is 0.
        * */

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            spanIndex = ((GridLayoutManager) lm).getSpanSizeLookup().getSpanIndex(position, spanCount);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            spanIndex = position % spanCount;
        } else if (lm instanceof LinearLayoutManager) {
            spanIndex = 0;
        }

        // An unknown manager leaves spanCount at -1, so no edge spacing is applied.
        if(spanCount < 1){
            return;
        }

        /**
         * Start with half spacing on all sides
         */

        outRect.top = halfSpacing;
        outRect.bottom = halfSpacing;
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;

        boolean isTopEdge, isLeftEdge, isRightEdge, isBottomEdge;

        /**
         * Determine if item is at the top edge of the grid / list
         * For vertical, top edge is first row
         * For horizontal, top edge is first item span in column
         */

        if (orientation == RecyclerView.VERTICAL) {
            isTopEdge = true;
            if (position != 0) {
                // First row when the summed span sizes up to this item fit one row: with spanCount
                // 3 and size 1, positions 0-2 qualify and 3 does not.
                isTopEdge = position < spanCount
                        && IntStream.rangeClosed(0, position)
                        .map(i -> getSpanSize(parent, position - i)).reduce(0, Integer::sum) <= spanCount;
            }
        } else {
            // In horizontal lists the top edge is the first span of a column.
            isTopEdge = spanIndex == 0;
        }

        if (isTopEdge) {
            outRect.top = spacing;
        }

        /**
         * Determine if item is at the left edge of the grid / list
         * For vertical, left edge is first item span in row
         * For horizontal, left edge is first column
         */

        if (orientation == RecyclerView.VERTICAL) {
            isLeftEdge = spanIndex == 0;
        } else {
            // Mirrors the vertical top-edge test: the first column is the leading items whose
            // sizes fit spanCount.
            isLeftEdge = position == 0 || (position < spanCount
                    && IntStream.rangeClosed(0, position)
                    .map(i -> getSpanSize(parent, position - i)).reduce(0, Integer::sum) <= spanCount);
        }

        if (isLeftEdge) {
            outRect.left = spacing;
        }

        /**
         * Determine if item is at the right edge of the grid / list
         * For vertical, right edge is last span index in row
         * For horizontal, right edge is last column
         */

        if (orientation == RecyclerView.VERTICAL) {
            // The item's span ends on the last column: spanIndex 2 + size 1 == 3.
            isRightEdge = (spanIndex + spanSize) == spanCount;
        } else {
            isRightEdge = position >= itemCount - spanCount
                    && IntStream.range(position, itemCount)
                    .map(i -> getSpanSize(parent, i)).reduce(0, Integer::sum) <= spanCount - spanIndex;
        }

        if (isRightEdge) {
            outRect.right = spacing;
        }


        /**
         * Determine if item is at the bottom edge of the grid / list
         * For vertical, bottom edge is last row
         * For horizontal, bottom edge is last span index in column
         */

        if (orientation == RecyclerView.VERTICAL) {
            // Last row when this item is among the last spanCount items and the rest fit in its
            // row: 7 items, 3 spans, position 6 at index 0 sums 1 <= 3. Position 4 at index 1 sums
            // 3 > 2.
            isBottomEdge = position >= itemCount - spanCount
                    && IntStream.range(position, itemCount)
                    .map(i -> getSpanSize(parent, i)).reduce(0, Integer::sum) <= spanCount - spanIndex;
        } else {
            isBottomEdge = (spanIndex + spanSize) == spanCount;
        }

        if (isBottomEdge) {
            outRect.bottom = spacing;
        }
    }
}
