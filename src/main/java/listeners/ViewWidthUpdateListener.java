package listeners;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.belvetia.firedown.tv.ui.SideBar;
import com.belvetia.firedown.tv.ui.leftmenu.MenuView;

/**
 * Applies each frame of an int width animation to a view, chosen by kind: 2 the TV sort side bar,
 * 3 the TV side menu, any other kind a plain view's layout width.
 */
public class ViewWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    public final Object target;

    public ViewWidthUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        switch (kind) {
            case 2:
                SideBar.applyViewWidth((SideBar) target, width);
                break;
            case 3:
                MenuView.applyViewWidth((MenuView) target, width);
                break;
            default:
                View view = (View) target;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
                break;
        }
    }
}
