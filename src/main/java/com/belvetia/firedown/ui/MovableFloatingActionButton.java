/*
 * An extended floating action button that the user can drag inside its parent, with its position
 * clamped to the parent's bounds minus its margins. A touch that ends within 10 raw pixels of
 * where it started counts as a click rather than a drag.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class MovableFloatingActionButton extends ExtendedFloatingActionButton implements View.OnTouchListener {

    public float viewOffsetY;
    public float viewOffsetX;
    public float downRawX;
    public float downRawY;

    public MovableFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The cast requires the parent to supply margin layout params; those margins set the clamp
        // limits below.
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Offsets between the view position and the finger, in raw screen coordinates,
                // keep the grab point under the finger. For example, view x 100 touched at raw x
                // 150 gives -50, and a move to raw x 400 puts the view at 350 before clamping.
                viewOffsetX = view.getX() - downRawX;
                viewOffsetY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();
                float newX = event.getRawX() + viewOffsetX;
                newX = Math.max(lParams.leftMargin, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth - lParams.rightMargin, newX); // Don't allow the FAB past the right hand side of the parent
                float newY = event.getRawY() + viewOffsetY;
                newY = Math.max(lParams.topMargin, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight - lParams.bottomMargin, newY); // Don't allow the FAB past the bottom of the parent
                // A zero-duration animation sets x and y at once, so the button follows the finger
                // with no lag.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;
                // Distance is measured from the down point, so a drag that ends near its start
                // still counts as a click.
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) { // A click
                   return performClick();
                } else { // A drag
                    return true;
                }
            default:
                // Other actions, such as cancel, get the button's own touch handling.
                return super.onTouchEvent(event);
        }

    }

}
