// Material's ViewUtils.RelativePadding under this name: a view's start, top, end and bottom
// padding, kept before window insets are added to it.
package app.views;

import com.google.android.material.internal.ViewUtils;

public class ViewPadding extends ViewUtils.RelativePadding {

    public ViewPadding(int start, int top, int end, int bottom) {
        super(start, top, end, bottom);
    }

    public ViewPadding(ViewPadding other) {
        super(other);
    }
}
