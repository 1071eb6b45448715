/*
 * Exposes a native downloader to Java. The static block loads the native libraries and sets
 * loaded, which the constructor, release, start and stop check before any native call. The private
 * download callbacks forward to the listener once setListener has given one. download builds an
 * option map and passes it to start for a single-threaded remux.
 */
package com.belvetia.firedown.ffmpegutils;

import downloader.DownloadListener;

import java.util.HashMap;
import java.util.Map;

public class FFmpegDownloader {

    public static boolean loaded;

    static {
        // The libraries load in this order, and the first UnsatisfiedLinkError skips the rest, so
        // loaded is true only when all seven load.
        try {
            System.loadLibrary("cryptm");
            System.loadLibrary("ssm");
            System.loadLibrary("avutil");
            System.loadLibrary("swscale");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("firedown");
            loaded = true;
        }catch (UnsatisfiedLinkError e){
            loaded = false;
        }
    }

    private long mNativeDownloader;

    public DownloadListener listener;

    @SuppressWarnings("unused")
    public FFmpegDownloader() {
        // Without the libraries, no native state is initialised and later calls return early;
        // start then returns -1.
        if(!loaded)
            return;
        initDownloader();
    }

    @SuppressWarnings("unused")
    public final void setListener(DownloadListener listener){
        this.listener = listener;
    }

    @SuppressWarnings("unused")
    private void downloadStarted(){
        // Each callback checks for a null listener, so events before setListener are dropped.
        if(listener != null)
            listener.onDownloadStarted();
    }

    @SuppressWarnings("unused")
    private void downloadProgress(long downloadFileSize, long downloadFileCurrentTime){
        if(listener != null)
            listener.onDownloadProgress(downloadFileSize, downloadFileCurrentTime);
    }

    @SuppressWarnings("unused")
    private void downloadFinished(){
        if(listener != null)
            listener.onDownloadFinished();
    }

    @SuppressWarnings("unused")
    public final void release(){
        if(!loaded)
            return;
        deallocDownloader();
    }

    @SuppressWarnings("unused")
    public final int start(HashMap<String, String> headers, HashMap<String, String> options, String type, String manifestUrl, int numThreads, int segmentTimeout) {
        if(!loaded)
            return -1;
        return startDownloader(headers, options, type, manifestUrl, numThreads, segmentTimeout);
    }

    /**
     * Fetches the stream at url into outputPath (remuxed by the container its extension names).
     * headers holds FFmpeg's "headers" option text; options go to the demuxer; the read timeout
     * (s) becomes FFmpeg's rw_timeout. Blocks until the download ends: 0 or more on success, a
     * negative code on failure (-2: the input was not found), -1 without the native libraries.
     */
    public final int download(HashMap<String, String> headers, HashMap<String, String> options, String url,
                              String outputPath, int connectTimeout, int readTimeout) {
        // Builds a fresh map so the added output and rw_timeout keys never alter the caller's
        // options map.
        HashMap<String, String> all = new HashMap<>();
        if (options != null) {
            all.putAll(options);
        }
        all.put("output", outputPath);
        if (readTimeout > 0) {
            // Converts seconds to microseconds in long arithmetic: readTimeout 30 gives 30000000.
            // A zero or negative value adds no key.
            all.put("rw_timeout", String.valueOf(readTimeout * 1000000L));
        }
        // connectTimeout is passed as the segmentTimeout argument.
        return start(headers, all, "remux", url, 1, connectTimeout);
    }

    @SuppressWarnings("unused")
    public final void stop() {
        if(!loaded)
            return;
        stopDownloader();
    }

    //JNI

    private native int initDownloader();
    private native void deallocDownloader();
    /**
     * Receives start's segmentTimeout as connectionTimeout and the manifest URL as path.
     */
    private native int startDownloader(Map<String, String> headers, Map<String, String> options, String type, String path, int numThreads, int connectionTimeout);
    private native void stopDownloader();
}
