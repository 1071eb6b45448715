package com.belvetia.firedown.ffmpegutils;

import android.text.TextUtils;

import com.belvetia.firedown.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import metadata.MetadataResult;
import meta.MetaTags;
import stream.FileVariant;

/**
 * JNI wrapper around the native FFmpeg probe (the same libraries as FFmpegDownloader): opens a
 * media address or file with the given headers and reads its duration, size, tags, streams and a
 * frame for a thumbnail. Without the native libraries every probe is invalid.
 */
public class FFmpegMetaDataReader {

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

    /** The native reader (set and read by the native side only). */
    private long mNativeReader;

    private MetadataResult last;

    /** The address or file probed last: its frame's file is named after it. */
    private String input;

    public FFmpegMetaDataReader() {
        if (loaded) {
            initReader();
        }
    }

    /** Opens the address (or file) and reads it; throws when it cannot be opened. */
    public MetadataResult probe(String url, Map<String, String> headers) throws IOException {
        MetadataResult result = new MetadataResult();
        last = result;
        input = url;
        if (!loaded || TextUtils.isEmpty(url)) {
            return result;
        }
        HashMap<String, String> options = new HashMap<>();
        if (headers != null && !headers.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            options.put("headers", text.toString());
        }
        int status = openInput(url, options);
        if (status < 0) {
            throw new IOException("cannot open " + url + " (" + status + ")");
        }
        result.valid = true;
        result.duration = getDurationMs();
        HashMap<String, String> tags = getTags();
        if (tags != null) {
            result.metadata = tags;
        }
        return result;
    }

    public MetadataResult readMetadata(String url, Map<String, String> headers) throws IOException {
        return probe(url, headers);
    }

    public MetadataResult extractMetadata(String path, Map<String, String> headers) throws IOException {
        return probe(path, headers);
    }

    /** The title tag, else the file name of the address. */
    public String getTitle(String url) {
        if (last != null) {
            for (Map.Entry<String, String> tag : last.metadata.entrySet()) {
                if (MetaTags.isKey(tag.getKey(), "title") && !TextUtils.isEmpty(tag.getValue())) {
                    return tag.getValue();
                }
            }
        }
        if (url == null) {
            return "";
        }
        String clean = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /** Size of the input in bytes (0 when unknown). */
    public long getSize() {
        return loaded ? getInputSize() : 0L;
    }

    /** The video and audio streams of the input. */
    public List<FileVariant> getStreamInfo() {
        List<FileVariant> variants = new ArrayList<>();
        if (!loaded) {
            return variants;
        }
        String[] streams = getStreams();
        if (streams == null) {
            return variants;
        }
        // Each stream is described as "index|codec type|mime|width|height|bitrate"
        for (String stream : streams) {
            String[] parts = stream.split("\\|", -1);
            if (parts.length < 6) {
                continue;
            }
            FileVariant variant = new FileVariant(parts[0], parts[1] + " " + parts[3] + "x" + parts[4], parts[2],
                    parseInt(parts[3]), parseInt(parts[4]));
            variant.bitrate = parseInt(parts[5]);
            variant.audioOnly = "audio".equals(parts[1]);
            variant.videoOnly = "video".equals(parts[1]);
            variants.add(variant);
        }
        return variants;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A frame of the input saved as a JPEG in the cache, named after the key (the page or
     * address); its file URI, or null when no frame could be read.
     */
    public String getThumbnail(String key) {
        if (!loaded) {
            return null;
        }
        byte[] jpeg = getFrameJpeg();
        if (jpeg == null || jpeg.length == 0) {
            return null;
        }
        File file = new File(App.instance.getCacheDir(), "frame_" + Integer.toHexString((key + "\n" + input).hashCode()) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            return null;
        }
        return android.net.Uri.fromFile(file).toString();
    }

    /** Closes the input, ready for the next probe. */
    public void reset() {
        last = null;
        if (loaded) {
            closeInput();
        }
    }

    public void release() {
        if (loaded) {
            deallocReader();
        }
    }

    //JNI

    private native int initReader();
    private native void deallocReader();
    private native int openInput(String url, Map<String, String> options);
    private native void closeInput();
    private native long getDurationMs();
    private native long getInputSize();
    private native HashMap<String, String> getTags();
    private native String[] getStreams();
    private native byte[] getFrameJpeg();
}
