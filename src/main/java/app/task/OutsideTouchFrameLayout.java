/*
 * A content frame that closes the delegate's panel when a touch starts outside its bounds, and
 * lets the delegate handle key events first.
 */
package app.task;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import app.utils.CursorUtils;
import app.view.ThemedContext;

public final class OutsideTouchFrameLayout extends ContentFrameLayout {
    public final DialogDelegate delegate;

    public OutsideTouchFrameLayout(DialogDelegate delegate, ThemedContext context) {
        super(context, null);
        this.delegate = delegate;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Only the first press (ACTION_DOWN, 0) is checked, with 5 pixels of slack on each side.
        // In a 100-pixel-wide frame x = 104 is inside, while x = 106 closes the panel and consumes
        // the event.
        if (motionEvent.getAction() == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // a touch outside the bounds closes the panel
            if (x < -5 || y < -5 || x > this.getWidth() + 5 || y > this.getHeight() + 5) {
                DialogDelegate delegate = this.delegate;
                delegate.closePanel(delegate.getPanelState(0), true);
                return true;
            }
        }

        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The frame's own dispatch runs only when the delegate declines the key.
        return this.delegate.dispatchKeyEvent(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        this.setBackgroundDrawable(CursorUtils.getDrawable(this.getContext(), resId));
    }
}
