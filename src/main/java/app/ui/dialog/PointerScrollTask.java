package app.ui.dialog;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.belvetia.firedown.tv.ui.PointerLayout;

// Mode 0 only redraws the layout.
// Any other mode moves the pointer one step by its velocity and scrolls the first child near the edges.
public final class PointerScrollTask implements Runnable {

    /**
     * 0 selects the redraw-only path. Any other value runs the repeating pointer step.
     */
    public final int mOpt;
    public final PointerLayout layout;

    public PointerScrollTask(PointerLayout layout, int opt) {
        mOpt = opt;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (mOpt) {
            case 0: {
                this.layout.invalidate();
                break;
            }
            default: {
                // Cancel the pending hide task so it cannot fire while the pointer is moving. It
                // is posted again only once motion stops.
                layout.handler.removeCallbacks(layout.hidePointerTask);

                // 1. Time since the last step
                long currentTime = System.currentTimeMillis();
                // The elapsed time scales the acceleration. For example, 20 ms since the last step
                // × 0.05 adds 1.0 to the velocity in the held direction.
                long deltaTime = currentTime - layout.lastInputTime;
                layout.lastInputTime = currentTime;

                float acceleration = 0.05f; // Controls how quickly scrolling reaches max speed

                // 2. Accelerate in the held direction
                PointF velocity = layout.pointerVelocity;
                Point offset = layout.pointerOffset;

                // Math.max/Math.min limit the offset to -1, 0 or 1, so only its direction counts.
                velocity.x += deltaTime * acceleration * (Math.max(Math.min(offset.x, 1), -1));
                // Cap the speed
                velocity.x = velocity.x > PointerLayout.idleTimeout ? PointerLayout.idleTimeout :
                        Math.max(velocity.x, -PointerLayout.idleTimeout);

                // Same for the Y axis
                velocity.y += deltaTime * acceleration * (Math.max(Math.min(offset.y, 1), -1));
                velocity.y = velocity.y > PointerLayout.idleTimeout ? PointerLayout.idleTimeout :
                        Math.max(velocity.y, -PointerLayout.idleTimeout);

                // 3. Snap small velocities to zero
                if (Math.abs(velocity.x) < 0.1f) velocity.x = 0;
                // Exact zero is needed because the stop test below compares against 0.
                if (Math.abs(velocity.y) < 0.1f) velocity.y = 0;

                // Nothing held and no speed left: stop stepping and post the delayed task
                if (layout.pointerOffset.x == 0 && layout.pointerOffset.y == 0 && velocity.x == 0 && velocity.y == 0) {
                    // The hide task runs after 5000 ms unless a new step cancels it first.
                    layout.handler.postDelayed(layout.hidePointerTask, 5000);
                } else {
                    // 4. Move the pointer by the velocity and keep it inside the layout
                    layout.touchPoint.set(layout.pointerPosition);
                    // touchPoint keeps the previous position so the move event below fires only
                    // when the clamped position really changed.
                    layout.pointerPosition.offset(velocity.x, velocity.y);
                    // Clamp to [0, width - 1]. For example, with a width of 1920 the largest x is
                    // 1919.
                    if (layout.pointerPosition.x < 0) {
                        layout.pointerPosition.x = 0;
                    } else if (layout.pointerPosition.x > layout.getWidth() - 1) {
                        layout.pointerPosition.x = layout.getWidth() - 1;
                    }
                    if (layout.pointerPosition.y < 0) {
                        layout.pointerPosition.y = 0;
                    } else if (layout.pointerPosition.y > layout.getHeight() - 1) {
                        layout.pointerPosition.y = layout.getHeight() - 1;
                    }


                    // While pinned at an edge the position does not change, so no ACTION_MOVE is
                    // injected. Nothing is injected unless keyTracking is set.
                    if (!layout.touchPoint.equals(layout.pointerPosition) && layout.keyTracking) {
                        layout.injectTouchEvent(layout.pointerPosition.x, layout.pointerPosition.y,
                            MotionEvent.ACTION_MOVE);
                    }


                    // 5. Scroll the first child while the pointer is near an edge
                    View childView = layout.getChildAt(0);
                    if (childView != null) {
                        // Vertical scroll mechanics
                        if (layout.pointerPosition.y > layout.getHeight() - PointerLayout.pointerMaxDistance) {
                            // Scroll only toward the edge the pointer is near, and only while the
                            // child can still scroll that way. The (int) cast truncates, so a
                            // speed below 1 moves the child by 0.
                            if (velocity.y > 0 && childView.canScrollVertically((int) velocity.y)) {
                                childView.scrollTo(childView.getScrollX(), childView.getScrollY() + (int) velocity.y);
                            }
                        } else if (layout.pointerPosition.y < PointerLayout.pointerMaxDistance) {
                            if (velocity.y < 0 && childView.canScrollVertically((int) velocity.y)) {
                                childView.scrollTo(childView.getScrollX(), childView.getScrollY() + (int) velocity.y);
                            }
                        }

                        // Horizontal scroll mechanics
                        if (layout.pointerPosition.x > layout.getWidth() - PointerLayout.pointerMaxDistance) {
                            if (velocity.x > 0 && childView.canScrollHorizontally((int) velocity.x)) {
                                childView.scrollTo(childView.getScrollX() + (int) velocity.x, childView.getScrollY());
                            }
                        } else if (layout.pointerPosition.x < PointerLayout.pointerMaxDistance) {
                            if (velocity.x < 0 && childView.canScrollHorizontally((int) velocity.x)) {
                                childView.scrollTo(childView.getScrollX() + (int) velocity.x, childView.getScrollY());
                            }
                        }
                    }

                    // Redraw and queue the next step
                    layout.invalidate();
                    // Posting itself repeats the step on the handler until the stop condition
                    // above is met.
                    layout.handler.post(this);
                }
                break;
            }
        }
    }
}
