package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.belvetia.firedown.pro.R;

import badge.BadgeDrawableState;

import k3.a_2;

import navbar.BottomNavigationBar;

import x3.c_2;

/**
 * Bottom bar that shows orange count badges on the cloud and downloads items.
 */
public class BottomNavigationMenu extends BottomNavigationBar {

    /**
     * Only setHighlighted changes this value; it starts at 3.
     */
    public int selectedIndex = 3;

    public BottomNavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentSelected(int currentSelected) {
        setHighlighted(currentSelected);
    }

    public void setUploadsBadgeCount(int count) {
        // A count of exactly 0 clears the badge. A negative count goes to the else branch, where
        // Math.max clamps it to 0, so the badge stays with number 0.
        if (count == 0) {
            x3.e_2 menuView = this.menuView;
            x3.e_2.e(R.id.cloud);
            SparseArray badges = menuView.D;
            a_2 badge = (a_2) badges.get(R.id.cloud);
            x3.e_2.e(R.id.cloud);
            c_2 itemView = null;
            c_2[] items = menuView.r;
            // A null item array means there are no item views, so only the badge map entry is
            // handled.
            if (items != null) {
                for (c_2 item : items) {
                    if (item.getId() == R.id.cloud) {
                        itemView = item;
                        break;
                    }
                }
            }
            if (itemView != null) {
                itemView.h(itemView.y);
            }
            if (badge != null) {
                // The map entry is removed only if a badge was registered for this id.
                badges.remove(R.id.cloud);
            }
        } else {
            a_2 badge = getOrCreateBadge(R.id.cloud);
            int number = Math.max(0, count);
            k3.c_2 state = badge.q;
            BadgeDrawableState currentState = state.b;
            // The number is written to both state.a and state.b and redrawn only when it changed,
            // so repeated equal counts skip the invalidate.
            if (currentState.number != number) {
                state.a.number = number;
                currentState.number = number;
                badge.o.d = true;
                badge.h();
                badge.invalidateSelf();
            }
            // The colour is reapplied on every non-zero call, even when the number is unchanged.
            int color = getResources().getColor(R.color.orange);
            state.a.backgroundColor = color;
            state.b.backgroundColor = color;
            badge.f();
        }
    }

    /**
     * Same logic as setUploadsBadgeCount, applied to the downloads item.
     */
    public void setDownloadsBadgeCount(int count) {
        if (count == 0) {
            x3.e_2 menuView = this.menuView;
            x3.e_2.e(R.id.downloads);
            SparseArray badges = menuView.D;
            a_2 badge = (a_2) badges.get(R.id.downloads);
            x3.e_2.e(R.id.downloads);
            c_2 itemView = null;
            c_2[] items = menuView.r;
            if (items != null) {
                for (c_2 item : items) {
                    if (item.getId() == R.id.downloads) {
                        itemView = item;
                        break;
                    }
                }
            }
            if (itemView != null) {
                itemView.h(itemView.y);
            }
            if (badge != null) {
                badges.remove(R.id.downloads);
            }
        } else {
            a_2 badge = getOrCreateBadge(R.id.downloads);
            int number = Math.max(0, count);
            k3.c_2 state = badge.q;
            BadgeDrawableState currentState = state.b;
            if (currentState.number != number) {
                state.a.number = number;
                currentState.number = number;
                badge.o.d = true;
                badge.h();
                badge.invalidateSelf();
            }
            int color = getResources().getColor(R.color.orange);
            state.a.backgroundColor = color;
            state.b.backgroundColor = color;
            badge.f();
        }
    }

    public void setHighlighted(int index) {
        selectedIndex = index;
    }

}
