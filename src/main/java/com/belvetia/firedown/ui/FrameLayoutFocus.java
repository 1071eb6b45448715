/*
 * A frame that replaces the upward focus search with a lookup by the on-screen pointer's
 * horizontal position, choosing one of the toolbar views found by id after inflation.
 * buttonIconsWidth is the width of one icon, and baseOffset follows the text field's width through
 * a layout listener. All view references are dropped on detach.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.ui.PointerLayout;

public class FrameLayoutFocus extends FrameLayout {

    public final int buttonIconsWidth;

    public View textInputEditText;
    public View homeButton;
    public View backButton;
    public View forwardButton;
    public View bookmarkButton;

    public PointerLayout pointerLayout;

    public int baseOffset;

    public FrameLayoutFocus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buttonIconsWidth = context.getResources().getDimensionPixelOffset(R.dimen.button_icons_width);

    }

    @Nullable
    @Override
    public View focusSearch(View focused, int direction) {
        if(direction == View.FOCUS_UP){
            float x = pointerLayout.pointerPosition.x;
            // Bands from the left: home [0, w), text field [w, w+base), then back, forward and
            // bookmark, each w wide. With w 48 and base 600, x 30 is home, 300 the text field, 660
            // back, 700 forward and 760 bookmark; x past 792 uses the default search.
            if(x < buttonIconsWidth){
                return homeButton;
            }else if(x < (baseOffset + buttonIconsWidth)){
                return textInputEditText;
            }else if((x > (baseOffset + buttonIconsWidth)) && (x < ((buttonIconsWidth * 2) + baseOffset))) {
                return  backButton;
            }else if((x > ((buttonIconsWidth * 2) + baseOffset)) && (x < ((buttonIconsWidth * 3) + baseOffset))) {
                return  forwardButton;
            }else if((x > ((buttonIconsWidth * 3) + baseOffset)) && (x < ((buttonIconsWidth * 4) + baseOffset))) {
                return  bookmarkButton;
            }

        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so the detached frame holds no references to its child views.
        pointerLayout = null;
        homeButton = null;
        backButton = null;
        forwardButton = null;
        textInputEditText = null;
        bookmarkButton = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pointerLayout = findViewById(R.id.pointer_webview);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        homeButton = findViewById(R.id.home_button);
        bookmarkButton = findViewById(R.id.bookmark_button);
        textInputEditText = findViewById(R.id.text_input_edit_text);
        // Kept equal to the text field's laid-out width, so the bands move whenever the field
        // resizes.
        textInputEditText.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                baseOffset = (right - left));
    }

}
