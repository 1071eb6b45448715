package tint;

import android.content.Context;

import widget.ProgressIndicatorDrawable;

/**
 * The spinning progress arc of the phone browser's download button while the page is being
 * scanned for media, under the names the phone screens call: the TV browser's
 * ProgressIndicatorDrawable, with apply/init for its style and the tint or first scheme colour for
 * the arc colour.
 */
public class SystemBarTint extends ProgressIndicatorDrawable {

    public SystemBarTint(Context context) {
        super(context);
    }

    /** The icon-sized style. */
    public void apply() {
        applyStyle();
    }

    public void init() {
        apply();
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            setColor(colors[0]);
        }
    }

    @Override
    public void setTint(int tintColor) {
        setColor(tintColor);
    }
}
