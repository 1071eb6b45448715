/*
 * Holds the activity, fixed visibility mode and options shared by the controller chain, and
 * reports visible bars to the host activity.
 */
package app.media;

import android.app.Activity;

import app.ui.BaseActivity;

public abstract class SystemUiController {

    public final Activity activity;
    public final int visibilityMode;   // 0 = ActionBar only, 1+ = layout flags, 2+ = hide navigation, 3 = immersive
    public final int options;          // bit1 = sticky immersive
    public final com.google.android.material.datepicker.i_2 host;

    public SystemUiController(Activity activity, com.google.android.material.datepicker.i_2 host) {
        this.activity = activity;
        // Both values are fixed regardless of the arguments, so every subclass always takes the
        // mode-3, sticky path.
        this.visibilityMode = 3;
        this.options = 2;
        this.host = host;
    }

    public final void notifyVisibility(boolean visible) {
        if (host != null) {
            // The host's n field must be a BaseActivity or this cast throws; only a visible change
            // on a running activity starts its refresh task, and a hide does nothing.
            BaseActivity ba = (BaseActivity) host.n;
            if(!ba.stopped) {
                if (visible)
                    ba.refreshTask.start();
            }
        }
    }
}
