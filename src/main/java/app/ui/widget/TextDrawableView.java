package app.ui.widget;

/**
 * A view (or drawable) whose text TextAppearanceState measures and paints: it gives its drawable
 * state and hears when the text appearance or state changes.
 */
public interface TextDrawableView {

    int[] getState();

    /** The text size or font changed; the text must be measured again. */
    void onAppearanceChanged();

    boolean onStateChange(int[] state);
}
