package com.belvetia.firedown.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Always true; the orientation is fixed vertical and f() defers to the superclass.
     */
    public final boolean scrollable = true;

    public NoScrollLinearLayoutManager() {
        super(RecyclerView.VERTICAL);
    }

    @Override
    public boolean f() {
        return scrollable && super.f();
    }
}
