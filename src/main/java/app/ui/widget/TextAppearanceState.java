/*
 * Keeps the paint, a cached text width and the current appearance for a view that draws text.
 * Changing the appearance reconfigures the paint and marks the width stale. The next
 * calculateTextWidth call then measures again and caches the result until the width is marked
 * stale once more. The view is reached only through a weak reference and is told after each
 * change.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import app.fonts.TextAppearanceFontCallback;
import app.typography.TextAppearance;

/**
 * Contains commonly used logic + state for views that display text.
 */
public final class TextAppearanceState {
    /**
     * Starts true so that the first measurement always runs.
     */
    public boolean widthStale = true;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float width;
    public final TextAppearanceFontCallback paintCallback =
            new TextAppearanceFontCallback(1, this);
    public TextAppearance appearance;

    /**
     * Weak so that this state does not keep its view alive; every read must handle a cleared
     * reference.
     */
    public WeakReference<TextDrawableView> viewRef = new WeakReference<>(null);

    public TextAppearanceState(TextDrawableView textDrawableView) {
        viewRef = new WeakReference<>(textDrawableView);
    }

    public final float calculateTextWidth(@Nullable String text) {
        // The cached width is returned whatever text is passed, so a caller that changes the text
        // must set widthStale first. A null text measures as 0.
        if (!widthStale) {
            return width;
        }
        float measuredWidth = text == null ? 0 : paint.measureText((CharSequence) text, 0, text.length());
        this.width = measuredWidth;
        widthStale = false;
        return measuredWidth;
    }

    /** Updates the current TextAppearance for this view, and updates the {@link TextPaint}. */
    public final void setTextAppearance(@Nullable TextAppearance textAppearance, Context context) {
        // Compared by identity, so passing the same instance does nothing. Null clears the
        // appearance and leaves the paint as it was, but the view is still told about the change.
        if (this.appearance != textAppearance) {
            this.appearance = textAppearance;
            if (textAppearance != null) {
                // Update the measure state first, then the draw state.
                textAppearance.updateMeasureState(context, paint, paintCallback);
                TextDrawableView textView = viewRef.get();
                if (textView != null) {
                    // The view's drawable state is copied onto the paint before the draw update,
                    // so that update sees the view's current state.
                    paint.drawableState = textView.getState();
                }
                textAppearance.updateDrawState(context, paint, paintCallback);
                widthStale = true;
            }

            TextDrawableView textView = viewRef.get();
            if (textView != null) {
                textView.onAppearanceChanged();
                textView.onStateChange(textView.getState());
            }
        }
    }

}
