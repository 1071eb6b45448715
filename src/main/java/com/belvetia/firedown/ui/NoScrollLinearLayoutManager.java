package com.belvetia.firedown.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Always true; the orientation is fixed vertical and canScrollVertically() defers to the superclass.
     */
    public final boolean scrollable = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable && super.canScrollVertically();
    }
}
