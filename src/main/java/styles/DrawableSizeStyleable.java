package styles;

import com.belvetia.firedown.pro.R;

/**
 * The XML attributes of TextViewDrawableSize (declare-styleable TextViewDrawableSize), in index
 * order: 0 compoundDrawableHeight, 1 compoundDrawableTint, 2 compoundDrawableWidth.
 */
public final class DrawableSizeStyleable {

    public static final int[] attrs = R.styleable.TextViewDrawableSize;

    private DrawableSizeStyleable() {
    }
}
