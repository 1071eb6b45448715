package animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belvetia.firedown.tv.ui.leftmenu.MenuView;

/**
 * Follows one width animation of the TV side menu. Collapsing hides the row titles as it starts;
 * expanding shows them once the menu is wide. At the end the rows are redrawn with the current
 * section highlighted, and the menu's deferred action tells the content screen whether its focus is
 * blocked. A cancelled animation (reversed half way) leaves all this to the animation that replaced
 * it.
 */
public final class ExpandCollapseAnimatorListener extends AnimatorListenerAdapter {

    public final MenuView menu;

    public final boolean expanded;

    public boolean cancelled;

    public ExpandCollapseAnimatorListener(MenuView menu, boolean expanded) {
        this.menu = menu;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!expanded) {
            MenuView.applyContentExpanded(menu, false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        if (expanded) {
            MenuView.applyContentExpanded(menu, true);
        }
        menu.menuListView.updateHighlight(true);
        menu.handler.removeCallbacks(menu.deferredMenuAction);
        menu.handler.post(menu.deferredMenuAction);
    }
}
