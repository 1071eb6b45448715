/*
 * A side menu that stays collapsed and unfocusable until a leftward focus move reaches it, then
 * widens and lets its MenuListView take focus; a rightward move out of it collapses it again. The
 * width change runs as a ValueAnimator between the collapsed and expanded dimension resources,
 * with an update listener and an expand/collapse listener built around this view. addFocusables
 * switches the focusable state, and focusSearch keeps focus inside the menu for every direction
 * except right. Badge, callback and selection calls pass straight through to the list.
 */
package com.belvetia.firedown.tv.ui.leftmenu;

import navmenu.ActivityHost;
import navmenu.MenuCallback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.ViewRunnable;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

import animators.ExpandCollapseAnimatorListener;

import listeners.ViewWidthUpdateListener;

public class MenuView extends LinearLayout {

    public final Handler handler = new Handler();
    public final MenuListView menuListView;
    public final ViewRunnable deferredMenuAction;

    public boolean expanded;
    /**
     * While true, addFocusables adds no views for directional moves, and with focus already
     * inside, a rightward move no longer collapses the menu.
     */
    public boolean focusBlocked;

    public final int collapsedWidth;
    public final int expandedWidth;


    public ValueAnimator widthAnimator;
    public ActivityHost expandCollapseListener;

    public void setDownloadBadgeCount(int count) {
        menuListView.setDownloadBadgeCount(count);
    }

    public void setUploadBadgeCount(int count) {
        menuListView.setUploadBadgeCount(count);
    }

    public void setBadgeUpdate(boolean update){
        menuListView.setBadgeUpdate(update);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.deferredMenuAction = new ViewRunnable(2, this);
        final Resources resources = context.getResources();
        collapsedWidth = resources.getDimensionPixelSize(R.dimen.menu_collapsed_width);
        expandedWidth = resources.getDimensionPixelSize(R.dimen.menu_expanded_width);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.menu_navigation, this, true);
        menuListView = root.findViewById(R.id.navigation_menu_list);
        menuListView.updateHighlight(true);
        setFocusableState(false);
        // expanded is still false at this point, so setExpanded(false) returns at once: no
        // animation runs and the width stays as inflated.
        setExpanded(false);
    }

    public void setFocusableState(boolean focusable) {
        setFocusable(focusable);
        menuListView.setFocusable(focusable);
        menuListView.setItemsCanFocus(focusable);
        // Blocking descendants while unfocusable keeps D-pad focus from reaching the rows of the
        // collapsed list.
        menuListView.setDescendantFocusability(focusable ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (!focusable) {
            clearFocus();
            menuListView.clearFocus();
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Forward traversal gets default handling before any of the menu's own rules apply.
        if(direction == View.FOCUS_FORWARD){
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        // While unfocused, the menu can be reached only by a leftward move; other directions add
        // nothing.
        if(direction != View.FOCUS_LEFT && !hasFocus()){
            return;
        }
        if(focusBlocked){
            return;
        }
        // Moving right out of the menu collapses it and adds nothing, so the search picks a view
        // outside it.
        if(direction == View.FOCUS_RIGHT && hasFocus()){
            setFocusableState(false);
            setExpanded(false);
            return;
        }
        // Coming in from the right, the menu is made focusable and starts widening before
        // collection, because a view that blocks descendants would add no rows.
        if(direction == View.FOCUS_LEFT && !hasFocus()){
            setFocusableState(true);
            setExpanded(true);
        }
        // The highlighted row from the list is preferred; default collection is the fallback only
        // when the list added nothing, for example when that row is off screen.
        if(!hasFocus()){
            final int startSize = views.size();
            menuListView.addFocusables(views, direction, focusableMode);
            if(views.size() > startSize){
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // While focused, the search uses this menu as its root, so up, down and left stay inside
        // it. Right goes to the normal search, which lets focus leave.
        if(hasFocus() && direction != View.FOCUS_RIGHT){
            return FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        return super.focusSearch(focused, direction);
    }
    public void setBlockFocus(boolean block) {
        focusBlocked = block;
    }

    public void setCallBack(MenuCallback callback){
        menuListView.setCallBack(callback);
    }

    public void setCurrentSelected(int position){
        menuListView.setHighlighted(position);
        // Redrawn at once: a selection made while the menu is collapsed starts no animation.
        menuListView.updateHighlight(true);
    }

    public void setExpanded(boolean expanded) {
        if(this.expanded == expanded){
            return;
        }
        if(widthAnimator != null){
            widthAnimator.cancel();
        }
        // The animation starts from the current laid-out width, so a reversal partway through
        // continues from where the cancelled run stopped; for example, collapsing at 150 px
        // animates from 150 to collapsedWidth.
        int startVal = getLayoutParams().width;
        int endVal = expanded ? expandedWidth : collapsedWidth;
        widthAnimator = ValueAnimator.ofInt(startVal, endVal);
        widthAnimator.setDuration(200);
        widthAnimator.addUpdateListener(new ViewWidthUpdateListener(3, this));
        widthAnimator.addListener(new ExpandCollapseAnimatorListener(this, expanded));
        widthAnimator.start();
        // The flag flips at once rather than when the animation ends, so a repeat call with the
        // same target is ignored while the animation runs.
        this.expanded = expanded;
    }

    public void setOnExpandCollapseListener(ActivityHost listener){
        expandCollapseListener = listener;
    }

    /**
     * Static entry points that take the view as an argument and reach the private setters below.
     */
    public static void applyViewWidth(MenuView view, int width){
        view.setViewWidth(width);
    }

    public static void applyContentExpanded(MenuView view, boolean expanded){
        view.setContentExpanded(expanded);
    }

    private void setViewWidth(int width){
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    private void setContentExpanded(boolean expanded){
        menuListView.setContentExpanded(expanded);
    }
}
