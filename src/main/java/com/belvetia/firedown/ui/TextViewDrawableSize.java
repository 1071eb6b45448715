/*
 * Text view that resizes and tints its compound drawables from three XML attributes: a tint color,
 * a width and a height. The constructor reads them and rescales each drawable set in XML while
 * keeping its aspect ratio. setDrawableLeft applies the same tint and size to a drawable loaded
 * later, and applyTint recolors whichever drawables are present.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import styles.DrawableSizeStyleable;

@SuppressWarnings("unused")
public class TextViewDrawableSize extends AppCompatTextView {

    /**
     * -1 when the attribute is absent; any value of zero or less leaves that dimension at the
     * drawable's own size.
     */
    public int drawableWidth;

    public int drawableHeight;

    /**
     * Defaults to white (0xFFFFFFFF) when the attribute is absent.
     */
    public int tintColor;

    public TextViewDrawableSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray drawableSizeTypedArray = context.obtainStyledAttributes(attrs,
                DrawableSizeStyleable.attrs, 0, 0);
        try {
            // Indices 0, 1 and 2 of DrawableSizeStyleable.attrs hold height, tint and width in
            // that order.
            tintColor = drawableSizeTypedArray.getColor(1,
                    0xFFFFFFFF);
            drawableWidth = drawableSizeTypedArray.getDimensionPixelSize(
                    2, -1);
            drawableHeight = drawableSizeTypedArray.getDimensionPixelSize(
                    0, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            drawableSizeTypedArray.recycle();
        }
        // With neither size set, the XML drawables keep their bounds and are not tinted either.
        if (drawableWidth <= 0 && drawableHeight <= 0) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // 0xFFFFFFFF equals -1 as an int, so the default white is skipped here and only a
                // non-white tint is applied.
                if(tintColor != -1) {
                    DrawableCompat.setTint(drawable, tintColor);
                }
                Rect realBounds = new Rect(drawable.getBounds());
                // Bounds of 48x24 give a ratio of 0.5, so a width attribute of 96 yields 96x48.
                float drawableRatio =  (float) realBounds.height() / realBounds.width();
                float f1 = realBounds.width();
                float f2 = realBounds.height();
                if (drawableWidth > 0 && f1 != drawableWidth) {
                    f1 = drawableWidth;
                    f2 = drawableWidth * drawableRatio;
                }
                // Height is applied after width and wins: 48x24 with width 96 and height 30 ends
                // at 60x30.
                if (drawableHeight > 0 && f2 != drawableHeight) {
                    f1 = drawableHeight / drawableRatio;
                    f2 = drawableHeight;
                }
                realBounds.right = realBounds.left + Math.round(f1);
                realBounds.bottom = realBounds.top + Math.round(f2);
                drawable.setBounds(realBounds);
            }
        }
        // setCompoundDrawables keeps the bounds just set, where the intrinsic-bounds variant would
        // reset them.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableLeft(int resId){
        Drawable drawable = null;
        // A zero id or a missing resource leaves drawable null, and the view is then left
        // unchanged.
        if (resId != 0) {
            try {
                drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            } catch (Resources.NotFoundException ignored) {

            }
        }
        if(drawable != null) {
            // Unlike the constructor, the tint is applied even when it is the default white.
            DrawableCompat.setTint(drawable, tintColor);
            // Each dimension is chosen on its own with no ratio kept, so width 32 on a 24x24 icon
            // with no height gives 32x24.
            drawable.setBounds(0, 0,
                    drawableWidth > 0 ? drawableWidth : drawable.getIntrinsicWidth(),
                    drawableHeight > 0 ? drawableHeight : drawable.getIntrinsicHeight());
            // Sets all four positions, so any top, right or bottom drawable is removed.
            setCompoundDrawables(drawable, null, null, null);
        }
    }

    public final void applyTint(int color){
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // Uses a color filter and leaves tintColor as it was, so a later setDrawableLeft
                // still tints with the attribute color.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

}
