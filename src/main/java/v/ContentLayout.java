/*
 * Makes every child of this ConstraintLayout carry ContentLayoutParams. Params inflated from XML,
 * defaults for children added without params, and params converted from another type all come back
 * as that subclass. checkLayoutParams rejects any other type, so a view added with foreign params
 * gets them converted through generateLayoutParams(ViewGroup.LayoutParams) first.
 */
package v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root of the phone activity layout: a ConstraintLayout whose children carry
 * {@link ContentLayoutParams}.
 */
public class ContentLayout extends ConstraintLayout {

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ContentLayoutParams(getContext(), attrs);
    }

    @Override
    protected ConstraintLayout.LayoutParams generateDefaultLayoutParams() {
        // A child added by addView without params wraps its content both ways.
        return new ContentLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ContentLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ContentLayoutParams;
    }
}
