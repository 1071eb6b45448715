/*
 * Draws a two-dot indicator centered near the bottom of a list and reserves the same bottom strip
 * under every item. The inset, spacing, dot size and stroke width are given in density-independent
 * units. They are scaled by the system display density, which is read once when the class loads. c
 * highlights a dot based on the first visible item, so the list must use a LinearLayoutManager or
 * the cast fails.
 */
package app.breadcrumbs;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import k1.c1_2;

public final  class DotIndicatorDecoration extends c1_2 {

    public static final float  density;

    static {
        density = Resources.getSystem().getDisplayMetrics().density;
    }

    public final float dotSize;
    public final float dotSpacing;
    public final int  bottomInset;
    public final Paint paint;

    public DotIndicatorDecoration() {
        bottomInset = (int) (density * 16);
        dotSpacing = (16) * density;
        dotSize = (4) * density;
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(density * 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    // Draws two dots; the first is highlighted while the first item is the first visible one,
    // otherwise the second one is
    @Override
    public final void c(Canvas c, RecyclerView parent, RecyclerView.State state1) {
        // A single item shows no dots.
        if (state1.getItemCount() == 1) {
            return;
        }
        // Centers the span between the two dot centers. E.g. with density 2 and a width of 1080,
        // the spacing is 32, so the first dot sits at x 524 and the second at 556.
        float indicatorStartX = (parent.getWidth() - 1.0F * dotSpacing) / 2F;
        // This is the middle of the reserved strip. With density 2 the inset is 32, so y is height
        // - 16.
        float indicatorPosY = parent.getHeight() - bottomInset / 2F;
        paint.setColor(Color.parseColor("#b8bed1"));
        float secondDotX = dotSpacing + indicatorStartX;
        // With density 2 the radius is (8 + 32) / 6, about 6.67 px.
        float radius = (dotSize + dotSpacing) / 6F;
        // The second dot is drawn in the first color first. It is painted over in the second color
        // only when the first visible item is not 0.
        c.drawCircle(secondDotX, indicatorPosY, radius, paint);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int activePosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        // With no visible item only the second dot has been drawn.
        if (activePosition == -1) {
            return;
        }
        paint.setColor(Color.parseColor("#677999"));
        if (activePosition != 0)
        {
            c.drawCircle(secondDotX, indicatorPosY, radius, paint);
            paint.setColor(Color.parseColor("#b8bed1"));
        }
        c.drawCircle(indicatorStartX, indicatorPosY, radius, paint);
    }

    @Override
    public final void a(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.a(outRect, view, parent, state);
        // Every item gets the same bottom inset, which leaves room for the strip the dots are
        // drawn in.
        outRect.bottom = bottomInset;
    }
}
