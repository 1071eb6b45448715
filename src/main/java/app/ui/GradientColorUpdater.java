/*
 * Per-frame listener for animateThemeColor: it writes the animated color as the first of three
 * gradient stops, keeps the other two at the fixed grey, and sets the drawable as the activity's
 * background only when a root view exists.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class GradientColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final BaseActivity activity;
    public final GradientDrawable background;
    public final int color;

    public GradientColorUpdater(BaseActivity baseActivity, GradientDrawable gradientDrawable, int i) {
        this.activity = baseActivity;
        this.background = gradientDrawable;
        this.color = i;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.background.setColors(new int[]{((Integer) valueAnimator.getAnimatedValue()).intValue(), this.color, this.color});
        View view = this.activity.rootView;
        if (view != null) {
            view.setBackground(this.background);
        }
    }
}
