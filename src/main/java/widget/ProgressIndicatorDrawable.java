package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Spinning arc drawn in place of a button's icon while something loads (the TV browser's download
 * button while the page's media are being looked for). applyStyle sizes it for an icon slot;
 * start/stop run and halt the spin.
 */
public class ProgressIndicatorDrawable extends Drawable implements Animatable {

    public final float density;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF arcBounds = new RectF();

    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public int size;

    public float strokeWidth;

    /**
     * Progress of one turn, 0 to 1.
     */
    public float turn;

    public ProgressIndicatorDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(1332L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            turn = (Float) animation.getAnimatedValue();
            invalidateSelf();
        });
        applyStyle();
    }

    /**
     * The icon-sized style: 24 dp across with a 2.5 dp stroke.
     */
    public void applyStyle() {
        size = Math.round(24 * density);
        strokeWidth = 2.5f * density;
        paint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = strokeWidth / 2f + density;
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // The arc grows and shrinks between 20 and 270 degrees while the whole turns.
        float phase = turn < 0.5f ? turn * 2f : (1f - turn) * 2f;
        float sweep = 20f + 250f * phase;
        float start = turn * 720f - 90f;
        canvas.drawArc(arcBounds, start, sweep, false, paint);
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        turn = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * The spin pauses while the drawable is hidden (its view gone or detached) and goes on when it
     * shows again.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible && animator.isStarted() && !animator.isPaused()) {
            animator.pause();
        } else if (visible && animator.isPaused()) {
            animator.resume();
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
