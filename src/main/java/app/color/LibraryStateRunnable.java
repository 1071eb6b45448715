package app.color;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.ui.StateTarget;

/**
 * Runs one deferred action. kind decides what target is cast to, and uid is the single argument.
 * Library code R8 merged into app.color.DatabaseTaskRunnable: kind 0 posts a state to a
 * StateTarget (material), kind 1 material SideSheetBehavior's settle to a state
 * (SheetStateSetter). Left out of the build: it needs material's private members. The app's
 * kinds (2-6, database deletes and a list-row refresh) stay in DatabaseTaskRunnable.
 */
public final class LibraryStateRunnable implements Runnable {
    public final Object target;
    public final int uid;
    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((StateTarget) target).setState(uid);
                return;
            case 1:
                {
                    SideSheetBehavior behavior = (SideSheetBehavior) target;
                    // Nothing happens when get() returns null.
                    View view = (View) behavior.n.get();
                    if (view != null) {
                        behavior.t(uid, view, false);
                    }
                    return;
                }
        }
    }

    public LibraryStateRunnable(Object target, int uid, int kind) {
        this.kind = kind;
        this.target = target;
        this.uid = uid;
    }
}
