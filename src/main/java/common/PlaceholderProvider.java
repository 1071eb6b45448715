/*
 * Holds one shared PlaceholderSet, built at class load from an audio fallback drawable and six
 * thumbnail drawables.
 */
package common;

import com.belvetia.firedown.pro.R;

import placeholder.PlaceholderSet;

/** The download list's stand-in images, made once. */
public final class PlaceholderProvider {

    public static final PlaceholderSet placeholders = new PlaceholderSet(R.drawable.ill_fallback_audio_blue, new int[]{
            R.drawable.ill_thumb_01, R.drawable.ill_thumb_02, R.drawable.ill_thumb_03,
            R.drawable.ill_thumb_04, R.drawable.ill_thumb_05, R.drawable.ill_thumb_06});

    /**
     * Private, so the class is never instantiated.
     */
    private PlaceholderProvider() {
    }
}
