// R8 name of Material's resources.TextAppearance (a parsed text appearance style: size, colours,
// font), kept under this name for TextAppearanceState.
package app.typography;

import android.content.Context;

public class TextAppearance extends com.google.android.material.resources.TextAppearance {

    public TextAppearance(Context context, int id) {
        super(context, id);
    }
}
