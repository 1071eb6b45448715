package listeners;

import android.view.View;

import com.belvetia.firedown.tv.TVActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar callback for the TV snackbars with an action: once shown, the action button takes focus
 * so the remote's OK press reaches it; once dismissed, focus returns to the content screen.
 */
public final class SnackbarActionListener extends Snackbar.Callback {

    public final TVActivity activity;

    public final View actionButton;

    public SnackbarActionListener(TVActivity activity, View actionButton) {
        this.activity = activity;
        this.actionButton = actionButton;
    }

    @Override
    public void onShown(Snackbar snackbar) {
        if (actionButton != null) {
            actionButton.requestFocus();
        }
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        SnackbarDismissListener.restoreFocus(activity, snackbar.getView());
    }
}
