package callbacks;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import app.ui.BaseActivity;

/**
 * An activity's subscriber of the EventHub (kind 13: BaseActivity). It runs only while the activity
 * is resumed: a message event (a string resource id or a text) is shown in a snackbar over the
 * activity's root view; a Runnable event is run.
 */
public final class OnResumeCallback implements Observer<Object> {

    public final int kind;

    public final BaseActivity activity;

    public OnResumeCallback(int kind, BaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object event) {
        if (event instanceof Runnable) {
            ((Runnable) event).run();
            return;
        }
        if (activity.rootView == null || activity.stopped) {
            return;
        }
        CharSequence text = event instanceof Integer ? activity.getText((Integer) event)
                : event instanceof CharSequence ? (CharSequence) event : null;
        if (!TextUtils.isEmpty(text)) {
            Snackbar.make(activity.rootView, text, Snackbar.LENGTH_LONG).show();
        }
    }
}
