package v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Layout params of the children of the phone activity's root (activity_content_frame, a
 * {@link ContentLayout}). PhoneActivity moves the download image by its start margin.
 */
public class ContentLayoutParams extends ConstraintLayout.LayoutParams {

    public ContentLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayoutParams(int width, int height) {
        super(width, height);
    }

    public ContentLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
