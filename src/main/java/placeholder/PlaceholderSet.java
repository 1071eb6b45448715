package placeholder;

import android.graphics.Bitmap;

/**
 * The stand-in images of the download list: the picture of a file saved as MP3, and the drawables
 * a finished file's thumbnail falls back to when it fails to load (picked by position).
 */
public final class PlaceholderSet {

    public final Bitmap mp3Image;

    public final int[] errorImageIds;

    public PlaceholderSet(int mp3DrawableId, int[] errorImageIds) {
        this.mp3Image = PlaceholderImages.render(mp3DrawableId);
        this.errorImageIds = errorImageIds;
    }
}
