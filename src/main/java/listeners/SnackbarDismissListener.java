package listeners;

import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar callback of the TV screens. When the snackbar goes away while focus was on it (or on
 * nothing), focus returns to the content screen, so the remote keeps a place to move from. The
 * kind tells the users apart (1: TVActivity.showSnackbar); all do the same.
 */
public class SnackbarDismissListener extends Snackbar.Callback {

    public final TVActivity activity;

    public final int kind;

    public SnackbarDismissListener(TVActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        restoreFocus(activity, snackbar.getView());
    }

    /**
     * Gives focus back to the screen in content_frame when the focused view is inside snackbarView
     * or there is none.
     */
    public static void restoreFocus(TVActivity activity, View snackbarView) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null && !isInside(focused, snackbarView)) {
            return;
        }
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (content != null && content.getView() != null) {
            content.getView().requestFocus();
        }
    }

    public static boolean isInside(View view, View parent) {
        if (parent == null) {
            return false;
        }
        View current = view;
        while (current != null) {
            if (current == parent) {
                return true;
            }
            ViewParent viewParent = current.getParent();
            current = viewParent instanceof View ? (View) viewParent : null;
        }
        return false;
    }
}
