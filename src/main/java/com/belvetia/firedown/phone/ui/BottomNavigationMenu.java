/*
 * A BottomNavigationView that puts orange count badges on the cloud and downloads menu items and
 * records a selected index. setCurrentSelected and setHighlighted only store that index in
 * selectedIndex and do not change which menu item is checked.
 */
package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.belvetia.firedown.pro.R;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationMenu extends BottomNavigationView {

    /**
     * Stays 3 until setHighlighted assigns another index.
     */
    public int selectedIndex = 3;

    public BottomNavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentSelected(int currentSelected) {
        setHighlighted(currentSelected);
    }

    public void setUploadsBadgeCount(int count) {
        // Zero removes the badge; a negative count still shows a badge, with its number clamped to
        // 0 by Math.max (count -2 shows 0).
        if (count == 0) {
            removeBadge(R.id.cloud);
        } else {
            BadgeDrawable badge = getOrCreateBadge(R.id.cloud);
            // setNumber redraws only when the number changed, so repeated equal counts skip the
            // invalidate.
            badge.setNumber(Math.max(0, count));
            badge.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }

    public void setDownloadsBadgeCount(int count) {
        // Same rule as the uploads badge: 0 removes it, and any other value shows max(0, count).
        if (count == 0) {
            removeBadge(R.id.downloads);
        } else {
            BadgeDrawable badge = getOrCreateBadge(R.id.downloads);
            badge.setNumber(Math.max(0, count));
            badge.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }

    public void setHighlighted(int index) {
        selectedIndex = index;
    }

}
