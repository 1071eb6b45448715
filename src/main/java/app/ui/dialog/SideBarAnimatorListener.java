package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belvetia.firedown.tv.ui.SideBar;

/**
 * Follows one width animation of the TV sort side bar: once the bar has opened, the asked group is
 * shown (View.NO_ID shows them all) and its collapse button takes focus. A cancelled animation
 * (reversed half way) does nothing.
 */
public final class SideBarAnimatorListener extends AnimatorListenerAdapter {

    public final SideBar sideBar;

    public final boolean expand;

    public final int groupId;

    public boolean cancelled;

    public SideBarAnimatorListener(SideBar sideBar, boolean expand, int groupId) {
        this.sideBar = sideBar;
        this.expand = expand;
        this.groupId = groupId;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled && expand) {
            sideBar.showGroup(groupId);
        }
    }
}
