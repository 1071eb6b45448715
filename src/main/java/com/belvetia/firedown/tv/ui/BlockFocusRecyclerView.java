/*
 * A RecyclerView with two D-pad focus controls: blockFocus pins focus in place by returning the
 * focused view from focusSearch, and focusLast makes focus entering the list land on the row at
 * lastPosition instead of the nearest row. Callers keep lastPosition current through
 * setLastPosition; nothing here updates it.
 */
package com.belvetia.firedown.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BlockFocusRecyclerView extends RecyclerView {

    public boolean blockFocus, focusLast;

    public int lastPosition;

    public BlockFocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing unless focusLast is set, and nothing when the row at lastPosition is not laid
     * out, since findViewByPosition then returns null.
     */
    public void requestFocusOnLastPosition() {
            if(focusLast){
                LayoutManager layoutManager = getLayoutManager();
                if (layoutManager != null) {
                    View targetView = layoutManager.findViewByPosition(lastPosition);
                    if (targetView != null) {
                        targetView.requestFocus();
                    }
                }
            }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if(blockFocus){
            return focused;
        }else{
            return super.focusSearch(focused, direction);
        }
    }

    /**
     * When focus arrives from outside the list, no focusables are offered and the remembered row
     * is focused directly; once the list holds focus, moves between rows use the normal search.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if(focusLast){
            if(!hasFocus()) {
                requestFocusOnLastPosition();
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    public void setFocusLast(boolean focusLast) {
        this.focusLast = focusLast;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setBlockFocus(boolean blockFocus) {
        this.blockFocus = blockFocus;
    }
}
