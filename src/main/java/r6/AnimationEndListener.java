package r6;

import android.view.View;
import android.view.animation.Animation;

import com.belvetia.firedown.phone.PhoneActivity;

/**
 * Ends the "download started" animation of PhoneActivity: once the scale animation is over, the
 * download image over the downloads tab is hidden again.
 */
public final class AnimationEndListener implements Animation.AnimationListener {

    public final PhoneActivity activity;

    public AnimationEndListener(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.downloadImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.downloadImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
