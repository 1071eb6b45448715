/*
 * Reads the linear progress indicator's attributes on top of BaseIndicatorSpec and checks them.
 * The animation type defaults to 1 and the direction to 0, and a direction of 1 marks the
 * indicator as reversed. validateSpec rejects the contiguous indeterminate type 0 when corners are
 * rounded or fewer than three colors are set.
 */
package indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetia.firedown.pro.R;

import styleable.ProgressIndicatorStyleable;
import utils.CursorUtils;

public final class LinearIndicatorView extends BaseIndicatorSpec{

    public int indeterminateAnimationType;
    public int indicatorDirection;
    public boolean isIndicatorReversed;

    public LinearIndicatorView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Reading the field makes sure the indicator class is initialized.
        int ignored = LinearProgressIndicator.y;
        TypedArray a = CursorUtils.obtainThemedAttributes(context, attrs, ProgressIndicatorStyleable.linearIndicator, R.attr.linearProgressIndicatorStyle, R.style.Widget_MaterialComponents_LinearProgressIndicator);
        // Indexes 0 and 1 follow the order of ProgressIndicatorStyleable.linearIndicator; a
        // missing value gives type 1 and direction 0.
        this.indeterminateAnimationType = a.getInt(0, 1);
        this.indicatorDirection = a.getInt(1, 0);
        // Recycled before validation, since only the copied fields are used after this.
        a.recycle();
        // Runs after both fields are read, so the check sees the actual type; an invalid
        // combination throws from the constructor.
        validateSpec();
        this.isIndicatorReversed = indicatorDirection == 1;
    }

    @Override
    public final void validateSpec(){
        if(this.indeterminateAnimationType == 0){
            if(cornerRadius > 0){
                throw new IllegalArgumentException("Rounded corners are not supported in contiguous indeterminate animation.");
            }
            // For example, two colors with type 0 throws, while three colors pass.
            if(indicatorColors.length < 3){
                throw new IllegalArgumentException("Contiguous indeterminate animation must be used with 3 or more indicator colors.");
            }
        }
    }

}
