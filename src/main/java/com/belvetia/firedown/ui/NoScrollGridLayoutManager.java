package com.belvetia.firedown.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Always true, so f() returns exactly the superclass result.
     */
    public final boolean scrollable = true;

    public NoScrollGridLayoutManager(int column) {
        super(column);
    }

    @Override
    public boolean f() {
        return scrollable && super.f();
    }
}
