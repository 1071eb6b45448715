package app.media;

import android.app.Activity;
import android.view.View;

/**
 * Turns visibility callbacks into onChromeHidden or onChromeShown, using the subclass's mask.
 */
public abstract class BaseSystemUiController extends SystemUiController implements View.OnSystemUiVisibilityChangeListener{

    public final View decorView;

    public BaseSystemUiController(Activity activity, com.google.android.material.datepicker.i_2 host) {
        super(activity, host);
        decorView = activity.getWindow().getDecorView();
        // Registered in the constructor, so every instance listens on its activity's decor view.
        decorView.setOnSystemUiVisibilityChangeListener(this);
    }


    /** The visibility bitmask to watch for hides. */
    public abstract int getVisibilityMask();

    /** Flags to apply when hiding the system UI. */
    public abstract int getHideFlags();

    public abstract void onChromeHidden();

    public abstract void onChromeShown();

    /** Called by the platform when the system bars are shown or hidden.
     *  Subclasses override {@link #getVisibilityMask()}, {@link #getHideFlags()},
     *  {@link #onChromeHidden()} and {@link #onChromeShown()} to customise behaviour.
     */
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Any watched bit counts as hidden. With mask 0x3, a visibility of 0x1 means hidden and
        // 0x0 means shown.
        boolean isHidden = (visibility & getVisibilityMask()) != 0;
        if (isHidden)
            onChromeHidden();
        else
            onChromeShown();
    }
}
