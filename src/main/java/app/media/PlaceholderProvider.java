package app.media;

import com.belvetia.firedown.pro.R;

import placeholder.PlaceholderImages;

/** The popular list's stand-in images (the same six illustrations as the TV list), made once. */
public final class PlaceholderProvider {

    public static final PlaceholderImages images = new PlaceholderImages(new int[]{
            R.drawable.ill_thumb_02, R.drawable.ill_thumb_03, R.drawable.ill_thumb_04,
            R.drawable.ill_thumb_05, R.drawable.ill_thumb_06, R.drawable.ill_thumb_01});

    private PlaceholderProvider() {
    }
}
