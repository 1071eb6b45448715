/*
 * Adds an immersive flag to the inherited hide flags when the mode is 3.
 */
package app.media;

import android.app.Activity;

public final class PhoneUiController extends ActionBarUiController {
    public PhoneUiController(Activity activity, com.google.android.material.datepicker.i_2 host) {
        super(activity, host);
    }

    @Override
    public final int getHideFlags() {
        int flags = super.getHideFlags();
        if (visibilityMode == 3) {
            // SystemUiController always sets options to 2, so this bit is set and the sticky value
            // is chosen.
            int immersive = (options & 0x0002) != 0
                    ? 0x1000   // IMMERSIVE_STICKY
                    : 0x0800; // IMMERSIVE
            flags |= immersive;
        }
        return flags;
    }
}
