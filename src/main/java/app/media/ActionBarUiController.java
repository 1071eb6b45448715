/*
 * Builds on the low-profile and navigation flags from FlagsSystemUiController by adding further
 * layout flags per mode. It also hides or shows the activity's action bar in step with the system
 * bars before reporting visibility through notifyVisibility.
 */
package app.media;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

public abstract class ActionBarUiController extends FlagsSystemUiController {
    public ActionBarUiController(Activity activity, com.google.android.material.datepicker.i_2 host) {
        super(activity, host);
    }

    @Override
    public int getHideFlags() {
        int flags = super.getHideFlags();
        // The mode thresholds stack, so at the fixed mode 3 both additions apply on top of the
        // inherited flags.
        if (visibilityMode >= 1)
            flags |= 0x0500 | 0x0004;
        if (visibilityMode >= 2)
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        return flags;
    }

    @Override
    public final void onChromeHidden() {
        // SystemUiController always sets the mode to 3, so this branch is skipped and only the
        // visibility report runs.
        if (visibilityMode == 0) {
            ActionBar ab = activity.getActionBar();
            if (ab != null) ab.hide();
        }
        notifyVisibility(false);
    }

    @Override
    public final void onChromeShown() {
        if (visibilityMode == 0) {
            ActionBar ab = activity.getActionBar();
            if (ab != null) ab.show();
        }
        notifyVisibility(true);
    }
}
