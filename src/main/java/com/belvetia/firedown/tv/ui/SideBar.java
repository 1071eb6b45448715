/*
 * Side bar that widens or narrows with a 200 ms width animation and, when open, shows one group of
 * child views or all of them. setExpanded drives the animation and the expanded flag; it calls
 * showGroup directly only when the bar is already expanded. addFocusables ties expansion to focus
 * search: a rightward search while the bar lacks focus expands it with defaultGroupId, and a
 * leftward search while expanded collapses it. Neither happens when focus is blocked or the search
 * is FOCUS_FORWARD. autoExpand also decides whether the bar itself is focusable.
 */
package com.belvetia.firedown.tv.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

import animation.ViewWidthUpdateListener;

import app.ui.dialog.ExpandCollapseListener;
import app.ui.dialog.SideBarAnimatorListener;

public class SideBar extends ConstraintLayout {

    public static final int NO_GROUP = 0;

    public final int collapsedWidth;

    public final int expandedWidth;

    /**
     * Kept so that a new expand or collapse can cancel an animation still running.
     */
    public ValueAnimator widthAnimator;

    public int defaultGroupId;

    /**
     * When true, addFocusables only adds focusables and never expands or collapses the bar.
     */
    public boolean focusBlocked;

    public boolean autoExpand;

    /**
     * Set when an animation starts rather than when it ends, so calls made during the animation
     * already see the target state.
     */
    public boolean expanded;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        collapsedWidth = resources.getDimensionPixelSize(R.dimen.sorting_bar_collapsed_width);
        expandedWidth = resources.getDimensionPixelSize(R.dimen.sorting_bar_expanded_width);
        setFocusable(true);
        // expanded starts false, so this collapse request returns at once and no animation runs at
        // construction.
        setExpanded(View.NO_ID, false);
        setExpandAuto(true);
        setDefaultGroupId(View.NO_ID);
    }

    /**
     * Needs existing layout params, as from inflation into a parent; reassigning them requests a
     * relayout at the new width.
     */
    private void setViewWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    /**
     * Gives code outside this class static access to the private width setter.
     */
    public static void applyViewWidth(SideBar view, int width){
        view.setViewWidth(width);
    }

    /**
     * Expands or collapses as a side effect of focus search, before the focusables are added, so
     * merely searching for focus in these directions changes the bar's state.
     */
    @Override
    public final void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        boolean viewHasFocus = focusBlocked;

        if(direction == FOCUS_FORWARD) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }

        if(viewHasFocus) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }

        //Auto expand view
        if (autoExpand && direction == View.FOCUS_RIGHT && !hasFocus()) {
            setExpanded(defaultGroupId,true);
        }

        if(direction == View.FOCUS_LEFT && expanded) {
            setExpanded(View.NO_ID,false);
        }


        super.addFocusables(views, direction, focusableMode);
    }

    public final void setExpanded(int id, boolean expand) {
        if (expanded == expand) {
            // When the state already matches, an open bar just switches its visible group, without
            // animating.
            if (expanded){
                showGroup(id);
            }
            return;
        }
        if (widthAnimator != null) {
            widthAnimator.cancel();
        }
        // Animates from whatever width the layout params hold right now.
        int from = getLayoutParams().width;
        int to   = expand ? expandedWidth : collapsedWidth;
        widthAnimator = ValueAnimator.ofInt(from, to);
        widthAnimator.setDuration(200);
        widthAnimator.addUpdateListener(new ViewWidthUpdateListener(2, this));
        widthAnimator.addListener(new SideBarAnimatorListener(this, expand, id));
        widthAnimator.start();
        expanded = expand;
    }



    /**
     * NO_ID shows every child and focuses the collapse button. Any other id hides every child
     * except that group and the collapse button, then shows the group and focuses a collapse
     * button found inside it.
     */
    public final void showGroup(int id) {
        if(id == View.NO_ID) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            View buttonCollapse = findViewById(R.id.sorting_collapse_button);
            if(buttonCollapse == null) {
                return;
            }
            buttonCollapse.requestFocus();
        } else {
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childId = child.getId();
                if(childId != id && childId != R.id.sorting_collapse_button) {
                    child.setVisibility(View.GONE);
                }
            }
            View view = findViewById(id);
            if(view == null) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            // Searched within the group view, not the whole bar, so a group without its own
            // collapse button gets no focus change.
            View buttonCollapse = view.findViewById(R.id.sorting_collapse_button);
            if(buttonCollapse == null) {
                return;
            }
            buttonCollapse.requestFocus();
        }
    }

    public void setOnExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
    }

    public void setDefaultGroupId(int id) {
        defaultGroupId = id;
    }

    /**
     * Turning auto-expand off also makes the bar itself non-focusable.
     */
    public void setExpandAuto(boolean enable) {
        autoExpand = enable;
        setFocusable(enable);
    }

    public void setBlockFocus(boolean blockFocus) {
        focusBlocked = blockFocus;
    }

}
