package com.belvetia.firedown.ffmpegutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * JNI wrapper around the native FFmpeg thumbnailer: a frame of a video (or the cover of an audio
 * file) as a bitmap, with subtitle fonts from the given files. Without the native libraries it
 * gives no thumbnail.
 */
public class FFmpegThumbnailer {

    public static boolean loaded;

    static {
        try {
            System.loadLibrary("cryptm");
            System.loadLibrary("ssm");
            System.loadLibrary("avutil");
            System.loadLibrary("swscale");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("firedown");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    /** A thumbnail of the media file at this path; null when none can be made. */
    public Bitmap createThumbnail(String path, ArrayList fontFiles) {
        if (!loaded || path == null) {
            return null;
        }
        String[] fonts = new String[fontFiles != null ? fontFiles.size() : 0];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = String.valueOf(fontFiles.get(i));
        }
        byte[] image = nativeThumbnail(path, fonts);
        if (image == null || image.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    //JNI

    /** The thumbnail encoded as JPEG or PNG. */
    private native byte[] nativeThumbnail(String path, String[] fontFiles);
}
