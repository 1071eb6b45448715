/*
 * Redraws a screen background on each frame of a ValueAnimator by putting the animated colour in
 * the first stop of a gradient and the fixed colour in the other two. The kind picks which
 * fragment type's focus layout gets the gradient.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

public final class GradientAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 0 means the fragment is a CloudFileSelectFragment; any other value means a
     * FolderSelectFragment.
     */
    public final int kind;
    public final BaseTvFragment fragment;
    public final GradientDrawable drawable;
    public final int color;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        GradientDrawable drawable = this.drawable;
        int color = this.color;
        BaseTvFragment baseTvFragment = this.fragment;
        switch (this.kind) {
            case 0:
                CloudFileSelectFragment cloudFileSelectFragment = (CloudFileSelectFragment) baseTvFragment;
                // The animated value must be an Integer; for a frame value A the stops become {A,
                // color, color}, so only the first stop changes.
                drawable.setColors(new int[]{((Integer) animator.getAnimatedValue()).intValue(), color, color});
                // Setting the background again on each frame makes the layout show the new stop
                // colours.
                cloudFileSelectFragment.focusConstrainLayout.setBackground(drawable);
                return;
            default:
                FolderSelectFragment folderSelectFragment = (FolderSelectFragment) baseTvFragment;
                drawable.setColors(new int[]{((Integer) animator.getAnimatedValue()).intValue(), color, color});
                folderSelectFragment.focusConstrainLayout.setBackground(drawable);
                return;
        }
    }

    public GradientAnimationListener(BaseTvFragment baseTvFragment, GradientDrawable gradientDrawable, int color, int kind) {
        this.kind = kind;
        this.fragment = baseTvFragment;
        this.drawable = gradientDrawable;
        this.color = color;
    }
}
