/*
 * A coordinator behavior with two constructors: one for inflation with attributes, which passes 0
 * to the superclass, and one with no arguments. Both dependency callbacks pass the child to b_2.t
 * and then execute throw null, which raises NullPointerException if that point is reached.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import behaviors.CoordinatorBehavior;

public class ProgressFloatingActionButton$Behavior extends CoordinatorBehavior {

    public ProgressFloatingActionButton$Behavior(Context context, AttributeSet attrs) {
        super(0);
    }

    public ProgressFloatingActionButton$Behavior() {}

    @Override
    public boolean dependsOn(View child, View dependency) {
        android.support.v4.media.b_2.t(child);
        // Never returns normally.
        throw null;
    }

    @Override
    public boolean onDependencyChanged(CoordinatorLayout parent, View child, View dependency) {
        android.support.v4.media.b_2.t(child);
        // Never returns normally.
        throw null;
    }

}
