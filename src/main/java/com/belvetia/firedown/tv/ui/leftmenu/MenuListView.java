/*
 * A vertical list of navigation entries built from two parallel resource arrays, one of titles and
 * one of icons, with all display state held in fields of its MenuAdapter. Each setter writes an
 * adapter field and asks it to redraw; the count and expanded setters skip the redraw when the
 * value is unchanged. highlightedPosition records the chosen row, and addFocusables uses it so
 * that focus arriving from the right lands on that row.
 */
package com.belvetia.firedown.tv.ui.leftmenu;

import navmenu.MenuAdapter;
import navmenu.MenuCallback;
import navmenu.MenuItem2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

public class MenuListView extends ListView {

    /**
     * Row index of the current choice. setHighlighted only stores it; updateHighlight(true) is
     * what hands it to the adapter for drawing.
     */
    public int highlightedPosition;

    public final MenuAdapter adapter;

    public void updateHighlight(boolean selected){
        // -1 marks no row as selected, so passing false clears the drawn highlight while
        // highlightedPosition keeps its value.
        adapter.selectedPosition = selected ? highlightedPosition : -1;
        adapter.notifyDataSetChanged();
    }

    public void setBadgeUpdate(boolean update){
        adapter.badgeUpdate = update;
        adapter.notifyDataSetChanged();
    }

    public void setContentExpanded(boolean expanded) {
        if(adapter.contentExpanded != expanded) {
            adapter.contentExpanded = expanded;
            adapter.notifyDataSetChanged();
        }
    }

    public void setDownloadBadgeCount(int count) {
        if(adapter.downloadBadgeCount != count) {
            adapter.downloadBadgeCount = count;
            adapter.notifyDataSetChanged();
        }
    }

    public void setUploadBadgeCount(int count) {
        if(adapter.uploadBadgeCount != count) {
            adapter.uploadBadgeCount = count;
            adapter.notifyDataSetChanged();
        }
    }

    public MenuListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        String[] navMenuTitles = getResources().getStringArray(R.array.menu_navigation_text);
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.menu_navigation_icons);
        ArrayList<MenuItem2> dataList = new ArrayList<>();
        // Each entry gets its array index as its id, so ids follow the resource order; an icon
        // entry that is not a resource yields 0.
        for (int i = 0; i < navMenuTitles.length; i++) {
            String menuItem = navMenuTitles[i];
            int menuDrawable = navMenuIcons.getResourceId(i, 0);
            dataList.add(new MenuItem2(i, menuDrawable, menuItem));
        }
        // A TypedArray must be recycled once it has been read; the ids have already been copied
        // into the items.
        navMenuIcons.recycle();
        adapter = new MenuAdapter(context, dataList);
        setAdapter(adapter);
        setDivider(null);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // With highlightedPosition 5 and first visible row 3, childIndex is 2. The special path
        // runs only when that row is on screen (0 to getChildCount()-1), the list is unfocused and
        // the move is leftward; otherwise normal collection runs.
        final int childIndex = highlightedPosition - getFirstVisiblePosition();
        if (!hasFocus()
                && childIndex >= 0
                && childIndex < getChildCount()
                && direction == View.FOCUS_LEFT) {
            // Focus our currently highlighted child.
            setSelection(highlightedPosition);
            View v = getChildAt(childIndex);
            // Only that row's focusables are offered, so a leftward move picks it rather than
            // whichever row happens to be nearest.
            v.addFocusables(views, direction, focusableMode);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public void setCallBack(MenuCallback callback){
        adapter.callback = callback;
    }

    public void setHighlighted(int pos) {
        highlightedPosition = pos;
    }

}
