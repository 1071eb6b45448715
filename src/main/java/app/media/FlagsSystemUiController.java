/*
 * Supplies the base hide flags and the matching visibility mask that BaseSystemUiController tests
 * to decide whether the bars are hidden.
 */
package app.media;

import android.app.Activity;
import android.view.View;

public abstract class FlagsSystemUiController extends BaseSystemUiController{

    public FlagsSystemUiController(Activity activity, com.google.android.material.datepicker.i_2 host) {
        super(activity, host);
    }

    @Override
    public int getHideFlags() {
        int flags = visibilityMode >= 2 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
        return flags | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    public final int getVisibilityMask(){
        // Final, so it keeps testing only these bits even when subclasses add more hide flags.
        int hideNavigation = visibilityMode >= 2 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
        return hideNavigation | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

}
