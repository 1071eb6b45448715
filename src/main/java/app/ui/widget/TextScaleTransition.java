/*
 * Animates a TextView's horizontal scale between two captured states. Start and end capture record
 * scaleX under one key. createAnimator builds a float animator between the two values, or returns
 * null when either side is not a TextView or when the values match.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.transition.BaseTransition;
import app.transition.TransitionData;

public final class TextScaleTransition extends BaseTransition {

    private static final String PROPNAME_SCALE = "android:textscale:scale";

    @Override
    public final void captureStartValues(@NonNull TransitionData transitionValues) {
        View view = transitionValues.view;
        // Only scaleX is recorded; the vertical scale is not captured.
        if (view instanceof TextView textView) {
            transitionValues.values.put(PROPNAME_SCALE, textView.getScaleX());
        }
    }

    @Override
    public final void captureEndValues(@NonNull TransitionData transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView textView) {
            transitionValues.values.put(PROPNAME_SCALE, textView.getScaleX());
        }
    }

    @Override
    public final Animator createAnimator(@NonNull ViewGroup parent, TransitionData from, TransitionData to) {
        if (from != null && to != null && from.view instanceof TextView && to.view instanceof TextView) {
            TextView textView = (TextView) to.view;
            HashMap startValues = from.values;
            HashMap endValues = to.values;
            // A missing value counts as 1.0, meaning no scaling.
            float fromScale = 1.0F;
            float toScale = 1.0F;
            if (startValues.get(PROPNAME_SCALE) != null) {
                fromScale = (Float) startValues.get(PROPNAME_SCALE);
            }
            if (endValues.get(PROPNAME_SCALE) != null) {
                toScale = (Float) endValues.get(PROPNAME_SCALE);
            }
            // Equal scales need no animation: 1.0 to 0.8 gives an animator over that range, while
            // 1.0 to 1.0 gives none.
            if (fromScale == toScale) {
                return null;
            } else {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromScale, toScale);
                valueAnimator.addUpdateListener(new androidx.leanback.transition.c_2(this, 2, textView));
                return valueAnimator;
            }
        } else {
            return null;
        }
    }

}
