// Material's font callback of TextDrawableHelper (kind 1: a TextAppearanceState): when the
// appearance's font arrives, or fails to, the measured width goes stale and the view is told that
// its text appearance changed.
package app.fonts;

import android.graphics.Typeface;

import app.ui.widget.TextAppearanceState;
import app.ui.widget.TextDrawableView;

public final class TextAppearanceFontCallback extends com.google.android.material.resources.TextAppearanceFontCallback {

    public final int kind;

    public final TextAppearanceState state;

    public TextAppearanceFontCallback(int kind, TextAppearanceState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // A font found at once is already in the paint; only a late one needs a new measure.
        if (fontResolvedSynchronously) {
            return;
        }
        notifyView();
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        notifyView();
    }

    private void notifyView() {
        state.widthStale = true;
        TextDrawableView view = state.viewRef.get();
        if (view != null) {
            view.onAppearanceChanged();
        }
    }
}
