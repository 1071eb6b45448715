/*
 * A GridLayoutManager with the given column count whose vertical scroll check ANDs a constant true
 * flag with the superclass answer, so it scrolls just as the plain grid does.
 */
package com.belvetia.firedown.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Always true, so canScrollVertically() returns exactly the superclass result.
     */
    public final boolean scrollable = true;

    public NoScrollGridLayoutManager(Context context, int column) {
        super(context, column);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable && super.canScrollVertically();
    }
}
