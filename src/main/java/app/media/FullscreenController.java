package app.media;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.ui.dialog.ViewRunnable;

/**
 * Applies the system UI flags that hide the system bars.
 */

public final class FullscreenController  {

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final PhoneUiController controller;

    public final ViewRunnable hideRunnable = new ViewRunnable(this);

    public FullscreenController(Activity activity, com.google.android.material.datepicker.i_2 host) {
        controller = new PhoneUiController(activity, host);
    }

    public void applyUiFlags() {
        // Drops any posted hideRunnable, so it cannot run again after the flags are applied
        // directly.
        handler.removeCallbacks(hideRunnable);
        controller.decorView.setSystemUiVisibility(controller.getHideFlags());
        controller.decorView.requestLayout();
    }

    /** The system bars came back: they are hidden again after HIDE_DELAY_MS (hideRunnable). */
    public void start() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public static final long HIDE_DELAY_MS = 3000L;

}
