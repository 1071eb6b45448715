package toolbar;

import android.content.Context;

import tint.SystemBarTint;

/** The spinning progress icon of the incognito browser's download button; see {@link SystemBarTint}. */
public final class ToolbarColorizer extends SystemBarTint {

    public ToolbarColorizer(Context context) {
        super(context);
    }
}
