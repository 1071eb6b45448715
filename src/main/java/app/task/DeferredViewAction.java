/*
 * Runnable that refreshes scroll indicators through AlertDialogController.updateScrollIndicators,
 * passing the owner's scrollView when mode is 0 and its listView for any other mode, with the two
 * stored views.
 */
package app.task;

import android.view.View;

/**
 * Updates the scroll indicators of the owner's scroll view (mode 0) or list view (other modes).
 */
public final class DeferredViewAction implements Runnable {
    public final AlertDialogController owner;
    public final View firstView;
    public final View secondView;
    public final int mode;

    @Override
    public final void run() {
        // The owner's view field is read when run executes, not at construction, so it reflects
        // the owner's state then.
        switch(this.mode) {
            case 0:
                AlertDialogController.updateScrollIndicators(this.owner.scrollView, this.firstView, this.secondView);
                break;
            default:
                AlertDialogController.updateScrollIndicators(this.owner.listView, this.firstView, this.secondView);
                break;
        }
    }

    public DeferredViewAction(final AlertDialogController owner, final View firstView, final View secondView, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstView = firstView;
        this.secondView = secondView;
    }
}
