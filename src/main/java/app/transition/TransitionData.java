package app.transition;

import android.view.View;

import java.util.HashMap;

/** The values a BaseTransition captures for one view (androidx.transition.TransitionValues' role). */
public final class TransitionData {

    public final View view;

    public final HashMap values = new HashMap();

    public TransitionData(View view) {
        this.view = view;
    }
}
