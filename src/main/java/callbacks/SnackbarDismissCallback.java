package callbacks;

import com.belvetia.firedown.tv.TVActivity;

import listeners.SnackbarDismissListener;

/**
 * The TV snackbar callback under the name the cloud screen's error bar adds it by (TaskDispatcher
 * kind 24, kind 0): when the bar goes away, focus returns to the content screen.
 */
public final class SnackbarDismissCallback extends SnackbarDismissListener {

    public SnackbarDismissCallback(TVActivity activity, int kind) {
        super(activity, kind);
    }
}
