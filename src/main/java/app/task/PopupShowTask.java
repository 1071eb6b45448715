/*
 * Either resets a popup's pending work or puts the popup window on screen, depending on kind. All
 * the state lives in the shared PopupHolder, so this task reads and writes its pending flags,
 * showing flag, anchor view and current animator.
 */
package app.task;

import android.view.View;
import android.view.ViewGroup;

import anim.LayoutCheck;
import anim.ViewAnimation;
import anim.ViewUtils;

import java.util.WeakHashMap;

/**
 * Kind 0 handles the pending flags; any other kind shows the popup window and fades the
 * anchor in when the container is already laid out.
 */
public final class PopupShowTask implements Runnable {
    public final int kind;
    public final PopupHolder popup;

    public PopupShowTask(PopupHolder popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void run() {
        boolean shouldAnimate = false;
        switch (this.kind) {
            case 0:
                // Each flag bit triggers its own clearPending call before pendingFlags is zeroed.
                // With pendingFlags 4097 both calls run, the one for bit 1 first.
                if ((this.popup.pendingFlags & 1) != 0) {
                    this.popup.clearPending(0);
                }
                if ((this.popup.pendingFlags & 4096) != 0) {
                    this.popup.clearPending(108);
                }
                this.popup.showing = false;
                this.popup.pendingFlags = 0;
                return;
            default:
                this.popup.window.showAtLocation(this.popup.anchor, 55, 0, 0);
                // A fade still running from an earlier show is cancelled, so two animators never
                // drive the anchor's alpha at once.
                if (this.popup.animator != null) {
                    this.popup.animator.cancel();
                }
                if (this.popup.animationEnabled && this.popup.container != null) {
                    ViewGroup vg = this.popup.container;
                    WeakHashMap weakHashMap = ViewUtils.tagMap;
                    shouldAnimate = LayoutCheck.isLaidOut(vg);
                }
                // The fade runs only when animation is enabled and the container exists and is
                // laid out. Otherwise the anchor becomes fully opaque and visible at once.
                if (shouldAnimate) {
                    this.popup.anchor.setAlpha(0.0f);
                    ViewAnimation va = ViewUtils.animate(this.popup.anchor);
                    va.alpha(1.0f);
                    this.popup.animator = va;
                    this.popup.animator.setListener(new PopupAnimationListener(0, this));
                    return;
                }
                this.popup.anchor.setAlpha(1.0f);
                this.popup.anchor.setVisibility(View.VISIBLE);
                return;
        }
    }
}
