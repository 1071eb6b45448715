/*
 * A ConstraintLayout that can pin D-pad focus: while blockFocus is true, focusSearch returns the
 * focused view itself for every direction, so focus stays put; when false, normal search runs.
 */
package com.belvetia.firedown.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class BlockFocusConstrainLayout extends ConstraintLayout {
    public boolean blockFocus;

    public BlockFocusConstrainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if(blockFocus){
            return focused;
        }else{
            return super.focusSearch(focused, direction);
        }
    }

    public void setBlockFocus(boolean blockFocus) {
        this.blockFocus = blockFocus;
    }
}
