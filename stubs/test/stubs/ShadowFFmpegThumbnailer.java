/*
 * STAND-IN for the app's native FFmpeg thumbnailer (the libraries behind
 * com.belvetia.firedown.ffmpegutils.FFmpegThumbnailer), which are not to be had here. Not part of
 * the app: a Robolectric shadow of the class's library loading and native method that does the
 * work with the FFmpeg served on Maven Central (org.bytedeco:ffmpeg, through
 * ShadowFFmpegMetaDataReader's helpers): the first picture of a media file's video stream, or the
 * cover of an audio file, as JPEG. Subtitle fonts are not used (no subtitles are drawn). Registered
 * for every test in src/test/resources/robolectric.properties.
 */
package stubs;

import static org.bytedeco.ffmpeg.global.avformat.avformat_close_input;

import com.belvetia.firedown.ffmpegutils.FFmpegThumbnailer;

import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FFmpegThumbnailer.class)
public class ShadowFFmpegThumbnailer {

    @Implementation
    protected static void __staticInitializer__() {
        FFmpegThumbnailer.loaded = ShadowFFmpegMetaDataReader.load();
    }

    @Implementation
    protected byte[] nativeThumbnail(String path, String[] fontFiles) {
        AVFormatContext[] context = new AVFormatContext[1];
        if (ShadowFFmpegMetaDataReader.open(path, null, context) < 0) {
            return null;
        }
        try {
            return ShadowFFmpegMetaDataReader.frameJpeg(context[0]);
        } finally {
            avformat_close_input(context[0]);
        }
    }
}
