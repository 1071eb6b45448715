/*
 * Draws a remote-controlled pointer over its children and turns D-pad keys into pointer moves and
 * synthetic touches for a TV browser screen. Direction keys set pointerOffset through moveFromKey,
 * which posts repeatMoveTask on the first down of a press; the release clears pointerVelocity.
 * Center, Enter and any other key not handled in the switch become a touch down and up at
 * pointerPosition via injectTouchEvent, but only once the layout is inactive. Every touch that
 * passes through onInterceptTouchEvent is copied into the callback's BrowserFragment, so a later
 * center press can replay it. lastInputTime is the shared clock: moveFromKey refreshes it, and
 * isInactive reads it both to hide the drawn pointer and to gate the synthetic touches.
 */
package com.belvetia.firedown.tv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvetia.firedown.pro.R;

import app.browser.BrowserFragment;
import app.browser.BrowserHomeFragment;

import app.ui.dialog.PointerCallback;
import app.ui.dialog.PointerScrollTask;

import androidx.core.content.ContextCompat;

public class PointerLayout extends FrameLayout {

    public final Paint paint;

    /**
     * Milliseconds without direction input after which isInactive returns true, taken from the
     * screen width in the constructor.
     */
    public static float idleTimeout;

    /**
     * Must be a BrowserFragment whenever it is set, because dispatchKeyEvent and
     * onInterceptTouchEvent cast it without checking.
     */
    public PointerCallback callback;

    public static float pointerStrokeWidth;

    public static int pointerRadius;

    /**
     * Set while a synthetic touch started by an idle key press is in progress, and cleared on that
     * key's release.
     */
    public boolean keyTracking = false;

    /**
     * Wall-clock milliseconds of the last direction-key input; isInactive measures idleness from
     * this value.
     */
    public long lastInputTime = System.currentTimeMillis();

    public final PointF touchPoint;

    public final Handler handler;

    public final PointF pointerPosition;

    public final PointF pointerVelocity;

    /**
     * Direction of the current key move, each axis -1, 0 or 1; moveFromKey leaves unchanged any
     * axis whose argument is -MAX_VELOCITY.
     */
    public final Point pointerOffset;

    /**
     * Posted 5000 ms after each size change, and removed together with all other callbacks when
     * the view is detached.
     */
    public final PointerScrollTask hidePointerTask;

    /**
     * Posted by moveFromKey on the first down of a direction key.
     */
    public final PointerScrollTask repeatMoveTask;

    public static int pointerMaxDistance = 100;

    public PointerLayout(Context context, AttributeSet attrs) {
        super(context,  attrs);
        paint = new Paint();
        touchPoint = new PointF();
        handler = new Handler();
        pointerPosition = new PointF(0, 0);
        pointerVelocity = new PointF(0, 0);
        pointerOffset = new Point(0, 0);
        hidePointerTask = new PointerScrollTask(this, 0);
        repeatMoveTask = new PointerScrollTask(this, 1);
        // In the layout editor the setup below is skipped, so the static sizes keep whatever
        // values they already hold.
        if(isInEditMode()) {
            return;
        }
        paint.setAntiAlias(true);
        setWillNotDraw(false);
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int parts = size.x / 20;
        // These sizes are static, so each new layout rewrites them for every instance. On a
        // 1920-pixel-wide display, integer division gives stroke 4, radius 17, idle timeout 76 and
        // max distance 128.
        pointerStrokeWidth = size.x / 400;
        pointerRadius = size.x / 110;
        idleTimeout = size.x / 25;
        pointerMaxDistance = size.x / 15;
    }

    /**
     * Consumes a key by returning true. Back is always consumed. A direction key is consumed
     * unless the pointer already sits on the edge it pushes toward; in that case the normal parent
     * dispatch runs instead of a move.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        //Forward center and back presses to the browser page
        if(callback != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            BrowserFragment browserFragment = (BrowserFragment) callback;
            int callbackKeyCode = event.getKeyCode();
            // Only the down of a press acts here, so one press goes back one page, or replays the
            // stored touch event into the WebView once.
            if(callbackKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                MotionEvent lastTouchEvent = browserFragment.motionEvent;
                // If no touch has been stored yet, a center press does nothing here.
                if(lastTouchEvent != null) {
                    browserFragment.webView.dispatchTouchEvent(lastTouchEvent);
                }
            } else if(callbackKeyCode == KeyEvent.KEYCODE_BACK) {
                WebView webView = browserFragment.webView;
                if(webView != null && webView.canGoBack()) {
                    browserFragment.webView.goBack();
                } else {
                    // With no page history left, the activity switches to a new home fragment as
                    // menu item 0.
                    BrowserHomeFragment homeFragment = new BrowserHomeFragment();
                    browserFragment.activity.selectMenuItem(homeFragment, 0);
                }
            }
        }

        int keyCode = event.getKeyCode();

        switch (keyCode) {
            //Center touch
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center and Enter do not return here; they fall through to the idle check below.
                break;
            //Back
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    // At the left edge the key goes to normal dispatch instead of moving the
                    // pointer.
                    if(pointerPosition.x <= 0) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        // -MAX_VELOCITY keeps the current vertical offset, so left becomes (-1,
                        // old y).
                        moveFromKey(event, -1, -MAX_VELOCITY,true);
                    }
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    // Release zeroes only the horizontal axis and keeps the vertical one.
                    moveFromKey(event,  0, -MAX_VELOCITY, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(pointerPosition.x >= getWidth()) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        moveFromKey(event, 1, -MAX_VELOCITY, true);
                    }
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event,  0, -MAX_VELOCITY, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(pointerPosition.y >= getHeight()) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        // Here the horizontal axis is kept and the vertical one is set to 1,
                        // because screen y grows downward.
                        moveFromKey(event, -MAX_VELOCITY, 1, true);
                    }
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event, -MAX_VELOCITY, 0, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(pointerPosition.y <= 0) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        moveFromKey(event, -MAX_VELOCITY, -1, true);
                    }
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event, -MAX_VELOCITY, 0, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Diagonal keys set both axes at once and have no edge check.
                    moveFromKey(event, -1, -1, true);
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event, 0, 0, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    moveFromKey(event, -1, 1, true);
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event, 0, 0, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    moveFromKey(event, 1, 1, true);
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event, 0, 0, false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    moveFromKey(event, 1, -1, true);
                } else if(event.getAction() == KeyEvent.ACTION_UP) {
                    moveFromKey(event, 0, 0, false);
                }
                return true;
        }

        // When idle, a key that reached this point taps at the pointer: its down starts one
        // tracked press and a touch down, and its up ends the press with a touch up.
        if(isInactive()) {
            // The isTracking check stops auto-repeated downs from injecting extra touch downs.
            if(event.getAction() == KeyEvent.ACTION_DOWN && !getKeyDispatcherState().isTracking(event)) {
                getKeyDispatcherState().startTracking(event, this);
                keyTracking = true;
                injectTouchEvent(pointerPosition.x, pointerPosition.y, MotionEvent.ACTION_DOWN);
            } else if(event.getAction() == KeyEvent.ACTION_UP) {
                getKeyDispatcherState().handleUpEvent(event);
                injectTouchEvent(pointerPosition.x, pointerPosition.y, MotionEvent.ACTION_UP);
                keyTracking = false;
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds a one-pointer finger MotionEvent at (x, y), with down time and event time both set to
     * the current uptime. It is sent through this layout's own touch dispatch, so
     * onInterceptTouchEvent sees and records it like a real touch.
     */
    public final void injectTouchEvent(float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();

        MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
        pointerProperties.id = 0;
        pointerProperties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerProperties[] pointerPropertiesArray = { pointerProperties };

        MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
        pointerCoords.x = x;
        pointerCoords.y = y;
        pointerCoords.pressure = 1;
        pointerCoords.size = 1;
        MotionEvent.PointerCoords[] pointerCoordsArray = { pointerCoords };

        // The arguments after the coords are: meta and button state 0, x and y precision 1, then
        // device id, edge flags, source and flags all 0.
        MotionEvent motionEvent = MotionEvent.obtain(
                now,
                eventTime,
                action,
                1,
                pointerPropertiesArray,
                pointerCoordsArray,
                0,
                0,
                1,
                1,
                0,
                0,
                0,
                0
        );



        dispatchTouchEvent(motionEvent);
    }

    /**
     * A release records the up, zeroes pointerVelocity and updates the offset. The first down of a
     * press restarts repeatMoveTask, starts key tracking and updates the offset. An auto-repeat
     * down of a key already being tracked returns early and leaves the offset and task unchanged.
     * Every call, including that early return, refreshes lastInputTime.
     */
    public final void moveFromKey(KeyEvent event, int directionX, int directionY, final boolean repeat) {
        lastInputTime = System.currentTimeMillis();
        if(!repeat) {
            getKeyDispatcherState().handleUpEvent(event);
            pointerVelocity.set(0, 0);
        } else if(!getKeyDispatcherState().isTracking(event)) {
            // Removing pending runs first means only one run of the task is queued after the post.
            handler.removeCallbacks(repeatMoveTask);
            handler.post(repeatMoveTask);
            getKeyDispatcherState().startTracking(event, this);
        } else {
            return;
        }
        // For example, DPAD_UP passes (-MAX_VELOCITY, -1): x keeps its old value and y becomes -1.
        pointerOffset.set(directionX == -MAX_VELOCITY? pointerOffset.x : directionX, directionY == -MAX_VELOCITY? pointerOffset.y : directionY);
    }

    /**
     * Copies every touch headed for the children so that a later DPAD_CENTER can replay it. obtain
     * makes an independent copy because the system may recycle the original event.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if(callback != null) {
            BrowserFragment browserFragment = (BrowserFragment) callback;
            browserFragment.motionEvent = MotionEvent.obtain(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    //Negated, marks a direction that is left unchanged
    private static final int MAX_VELOCITY = 100;

    /**
     * True once more than idleTimeout milliseconds have passed since the last direction input,
     * e.g. 100 ms after input with a 76 ms timeout.
     */
    public final boolean isInactive() {
        return (System.currentTimeMillis() - lastInputTime) > idleTimeout;
    }

    /**
     * Paints after the children so the pointer lies on top of them: first a filled disc, then a
     * stroked ring of the same radius at pointerPosition, each in its own resource color. Nothing
     * is drawn while the layout is inactive.
     */
    @Override
    public final void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode()) return;

        if(isInactive()) {
            return;
        }

        float cx = pointerPosition.x;
        float cy = pointerPosition.y;

        paint.setColor(ContextCompat.getColor(getContext(), R.color.peach_transparent));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, pointerRadius ,  paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        paint.setStrokeWidth(pointerStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, pointerRadius ,  paint);
    }


    /**
     * Drops the pending hide and repeat tasks so they cannot run after the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Re-centres the pointer on every size change, e.g. 1920x1080 puts it at (960, 540), then
     * schedules hidePointerTask five seconds later.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(isInEditMode()) {
            return;
        }
        pointerPosition.set(w/2f, h/2f);
        handler.postDelayed(hidePointerTask, 5000);
    }

    public void setCallback(PointerCallback callback) {
        this.callback = callback;
    }
}
