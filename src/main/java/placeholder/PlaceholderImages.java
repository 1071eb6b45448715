package placeholder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.belvetia.firedown.App;

import java.util.ArrayList;

/**
 * The stand-in images of a list of network images: bitmaps to show when an item has no image URL,
 * and drawable ids to show when its image fails to load. Lists pick one of each by position.
 */
public final class PlaceholderImages {

    public final ArrayList<Bitmap> bitmaps;

    public final int[] errorIcons;

    public PlaceholderImages(int[] drawableIds) {
        this.errorIcons = drawableIds;
        this.bitmaps = new ArrayList<>(drawableIds.length);
        for (int id : drawableIds) {
            bitmaps.add(render(id));
        }
    }

    /** Draws a drawable resource (bitmap or XML) into a bitmap of its own size, 256 px if it has none. */
    public static Bitmap render(int drawableId) {
        Drawable drawable = ResourcesCompat.getDrawable(App.instance.getResources(), drawableId, null);
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 256;
        int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 256;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
