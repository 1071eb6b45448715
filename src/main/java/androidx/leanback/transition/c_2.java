// R8 lambda group of animator update listeners; kind 2 is Material TextScale's: it scales the
// TextView in both directions to the animated value.
package androidx.leanback.transition;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class c_2 implements ValueAnimator.AnimatorUpdateListener {

    public final Object owner;

    public final int kind;

    public final TextView textView;

    public c_2(Object owner, int kind, TextView textView) {
        this.owner = owner;
        this.kind = kind;
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue();
        textView.setScaleX(scale);
        textView.setScaleY(scale);
    }
}
