/*
 * Sets per-item offsets in a RecyclerView grid for items whose adapter view type is 0 or 4. It
 * places each item by its distance from the first such item in the adapter. Offsets are cleared on
 * every call and then filled from a fixed pattern for span counts 1, 2 and 3; any other span count
 * leaves all sides at zero.
 */
package app.breadcrumbs;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import k1.c1_2;

import app.ui.lists.PopularListAdapter;

/**
 * Decorates only items whose spanLookup.getItemViewType value is 0 or 4. Every other item gets zero offsets.
 */
public final class GridSpanDecoration extends c1_2 {

    public final int spacing;
    public final int halfSpacing;
    public final RecyclerView.Adapter spanLookup;
    /**
     * Starts at -1 and is overwritten for every decorated item, so it only reflects the latest
     * call.
     */
    public int firstPosition;

    public GridSpanDecoration(@NonNull PopularListAdapter adapter, int spacing) {
        this.spacing = spacing;
        this.spanLookup = adapter;
        this.halfSpacing = spacing / 2;
        this.firstPosition = -1;
    }

    @Override
    public void a(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        // Clearing first means each early return below leaves all four sides at zero.
        outRect.bottom = 0;
        outRect.top = 0;
        outRect.right = 0;
        outRect.left = 0;

        int adapterPosition = parent.getChildAdapterPosition(view);
        // A negative position, such as RecyclerView.NO_POSITION for an item being removed, gets no
        // offsets.
        if (adapterPosition < 0){
            return;
        }
        // The cast requires a GridLayoutManager, and any other manager type throws
        // ClassCastException here. Having no manager at all takes the fallback below, which runs
        // before the view-type check.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if(layoutManager == null){
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = halfSpacing;
            return;
        }
        // Despite its name, spanIndex holds the item's view type, not a column.
        int spanIndex = spanLookup.getItemViewType(adapterPosition);
        if(spanIndex != 4 && spanIndex != 0){
            return;
        }
        // Columns are counted from the first decorated item
        // Found again on each call, so later items count from it: firstPosition 5 and position 8
        // give 3, which is column 0 of 3.
        firstPosition = adapterPosition;
        for (int i = 0; i < adapterPosition; i++) {
            int viewType = spanLookup.getItemViewType(i);
            if (viewType == 4 || viewType == 0) {
                firstPosition = i;
                break;
            }
        }
        adapterPosition = adapterPosition - firstPosition;
        switch (layoutManager.getSpanCount()) {
            case 1:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                break;
            case 2:
                // Even relative positions form the left column (full left, half right) and odd
                // ones the right column (half left, full right). Two neighbours therefore add up
                // to one full spacing between them.
                if ((adapterPosition % 2) == 0) {
                    outRect.left = spacing;
                    outRect.bottom = spacing;
                    outRect.right = halfSpacing;
                } else {
                    outRect.left = halfSpacing;
                    outRect.bottom = spacing;
                    outRect.right = spacing;
                }
                break;
            case 3:
                // Relative positions 0, 3, 6 get left and bottom spacing; 1, 4, 7 get left, right
                // and bottom; 2, 5, 8 get right and bottom.
                if ((adapterPosition % 3) == 0){
                    outRect.left = spacing;
                }else if((adapterPosition - 1)  % 3 == 0){
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                    outRect.left = spacing;
                }else{
                    outRect.right = spacing;
                }
                outRect.bottom = spacing;
                break;
            default:
                break;
        }
    }
}
