/*
 * Downloads the one item described by the ResolveContext in mh, on the calling thread. run() first
 * resolves the URL, through the subclass's resolveUrl or through AppBootstrap for bootstrap
 * sources. It then sends an OkHttp request through MultiHolder's client, adding a Range header
 * when resuming a partial file. Formats that need remuxing go to FFmpegDownloader; anything else
 * is copied to disk in 8 KB chunks with progress updates. Results are reported through setState
 * codes and through fields set on info. Subclasses run resolveUrl before the request is built, so
 * headers they add to the shared requestHeaders are sent too.
 */
package app.fetch;

import android.os.Process;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.belvetia.firedown.ffmpegutils.FFmpegDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import app.ffmpeg.FFmpegListener;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import app.media2.ResolveContext;
import app.sheet.MultiHolder;
import app.log.AppUtils;
import app.media.MimeTypes;
import app.util.AppBootstrap;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public class HttpDownloadTask extends DownloadTask implements FFmpegListener {

    /**
     * Created only in run()'s FFmpeg branch and null before that, hence the null checks in
     * cancel() and abort().
     */
    public FFmpegDownloader ffmpegDownloader;

    /**
     * -1 means unset; both timeouts are passed only to FFmpegDownloader, and positive values from
     * info replace them in run().
     */
    public int connectTimeout = -1;

    public int readTimeout = -1;

    /** FFmpeg's "headers" option for the stream download (filled by AppUtils.putHeaders). */
    public final HashMap<String, String> ffmpegHeaders = new HashMap<>();

    public HttpDownloadTask(DownloadRunnable httpDownloadRunnable) {
        super(httpDownloadRunnable);
    }

    public HttpDownloadTask(ResolveContext host) {
        super(host);
    }

    /**
     * FFmpegDownloader listener callbacks; they do nothing here.
     */
    @Override
    public final void onStarted() {
    }

    @Override
    public final void onFinished() {
    }

    /**
     * Besides the base cancellation, an FFmpeg download in progress is stopped and its resources
     * released.
     */
    @Override
    public final void cancel(){
        super.cancel();
        if(ffmpegDownloader != null){
            ffmpegDownloader.stop();
            ffmpegDownloader.release();
        }
    }

    @Override
    public final void abort(){
        super.abort();
        if(ffmpegDownloader != null){
            ffmpegDownloader.stop();
            ffmpegDownloader.release();
        }
    }

    @Override
    public final void run() {

        MultiHolder holder = MultiHolder.getInstance();
        // Flags and state are reset first so a task that ran before starts clean.
        setCancelled(false);
        setFinished(false);
        setState(0);
        ResolveContext info = (ResolveContext) mh;
        info.setPhase(3);
        info.setPreparing(false);

        Response response = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            String filePath = info.getFilePath();
            String url = info.getUrl();
            info.setWorkerThread(Thread.currentThread());
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Thread.interrupted() also clears the interrupt flag, so a later isInterrupted()
            // check only sees interrupts that arrive after this point.
            if (Thread.interrupted() || isCancelled() || isFinished()) {
                return;
            }

            if(!info.isBootstrapSource()){
                url = resolveUrl(url);
            } else {
                url = AppBootstrap.resolve(url);
            }

            //If we can't resolve the url set a failed state and exit.
            if (TextUtils.isEmpty(url)) {
                // A paused task keeps its current state instead of being marked failed.
                if (!isPaused()) {
                    setState(1);
                }
                return;
            }

            info.setResolvedUrl(url);

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            File file = new File(filePath);
            boolean canResume = info.isResumable();
            long initialBytesRead = 0;

            // Prepare headers
            HashMap<String, String> headers = requestHeaders;

            // The resume offset is the partial file's length, e.g. 1000000 bytes on disk gives
            // "Range: bytes=1000000-"; otherwise any Range left in the shared headers is dropped.
            if (canResume && file.length() > 0) {
                initialBytesRead = file.length();
            } else {
                headers.remove("Range");
            }

            // Headers.of rejects invalid names or values with IllegalArgumentException, which the
            // catch below maps to state 2.
            builder.headers(Headers.of(headers));
            // The range goes on after the stored headers, which replace all the builder's headers.
            if (initialBytesRead > 0) {
                builder.header("Range", "bytes=" + initialBytesRead + "-");
            }
            Request request = builder.build();

            // Execute request
            response = holder.getList().newCall(request).execute();

            int statusCode = response.code();
            //HTTP 416 Range Not Satisfiable. Resumed downloads retry
            //without the requested file range.
            if (statusCode == 416) {
                // The refused response is closed before the retry so its connection is released.
                response.close();

                Request.Builder builderRetry = new Request.Builder();
                builderRetry.url(url);
                // The retry sends only the stored headers, so no Range goes with it.
                builderRetry.headers(Headers.of(headers));
                Request retryRequest = builderRetry.build();
                response = holder.getList().newCall(retryRequest).execute();
                statusCode = response.code();
                // The whole body comes now: it replaces the partial file instead of extending it.
                initialBytesRead = 0;
                file.delete();
            }

            // HTTP error codes become the download state.
            if (statusCode >= 400) {
                setState(statusCode);
                return;
            }

            ResponseBody responseBody = response.body();

            if (responseBody == null) {
                setState(1);
                return;
            }

            String contentName = info.getContentName();

            String metadataTitle = "";
            if (info.hasMetadata) {
                String title = info.metadata.title;
                if (title != null) {
                    metadataTitle = title;
                }
            }

            //If it exists use the parameter filename
            if (TextUtils.isEmpty(metadataTitle) && TextUtils.isEmpty(contentName)) {
                // The name precedence is metadata title, then stored content name, then a name
                // parsed from Content-Disposition or the URL, used only when both earlier ones are
                // empty.
                String probableName = AppBootstrap.parseFileName(response.header("Content-Disposition"), url);
                if (!TextUtils.isEmpty(probableName)) {
                    contentName = probableName;
                }
            }

            //Parse mime type.
            String contentMime;
            MediaType mediaType = responseBody.contentType();
            if (mediaType == null) {
                // A body without a declared type is treated as generic binary.
                contentMime = "application/octet-stream";
            } else {
                contentMime = mediaType.toString();
            }

            //If the mime is text then this is probably the HTML text, not the desired media.
            //So we manually resolve the mime from the path
            if (MimeTypes.isText(contentMime)) {
                // The guess is based on the local target path, not on the URL.
                contentMime = MimeTypes.getMimeFromPath(file.getAbsolutePath());
            }

            info.setMimeType(contentMime);

            // Streamable items are marked ready with the stream URL before their download
            // finishes.
            if (MimeTypes.isStreamable(contentMime)) {
                info.setStreamUrl(url);
                info.markReady();
            }


            String remuxedMime;
            // Video becomes MP4 and audio becomes MPEG; every other type, streamable or not, keeps
            // its own mime.
            if(MimeTypes.isVideo(contentMime)){
                remuxedMime = "video/mp4";
            } else if (MimeTypes.isAudio(contentMime)){
                remuxedMime = "audio/mpeg";
            } else if (MimeTypes.isStreamable(contentMime)){
                remuxedMime = contentMime;
            } else {
                remuxedMime = contentMime;
            }

            //Resolve a new output file unless we resume into the existing one.
            File outputFile = file;
            if(!canResume){
                // Only non-resumable downloads get a fresh output file based on the name and
                // remuxed mime; resumable ones write into filePath.
                outputFile = resolveOutputFile(file, contentName, remuxedMime);
            }

            if(MimeTypes.requiresFfmpeg(contentMime)){

                info.setMimeType(remuxedMime);

                ffmpegDownloader = new FFmpegDownloader();
                ffmpegDownloader.setListener(this);

                String ftffmpegInput = info.getFfmpegInput();

                boolean noFfmpegInput = TextUtils.isEmpty(ftffmpegInput);

                // Headers stored with the FFmpeg input take the place of the request headers when
                // that input is present.
                if (!noFfmpegInput) {
                    //Use the headers stored with the FFmpeg input.
                    AppUtils.putHeaders(ffmpegHeaders, AppBootstrap.buildHeaders(ftffmpegInput));
                } else {
                    AppUtils.putHeaders(ffmpegHeaders, headers);
                }

                if (info.getReadTimeout() > 0) {
                    readTimeout = info.getReadTimeout();
                }

                if (info.getConnectTimeout() > 0) {
                    connectTimeout = info.getConnectTimeout();
                }

                int s = ffmpegDownloader.download(ffmpegHeaders, this.params, url, outputFile.getAbsolutePath(), connectTimeout, readTimeout);

                // A negative result fails the run: -2 maps to state 9, any other negative value to
                // state 1.
                if (s < 0) {
                    if (s != -2) {
                        setState(1);
                    } else {
                        setState(9);
                    }
                    return;
                }

                // On interruption, cancellation or canResume() the run returns before total size
                // and step are recorded.
                if (Thread.currentThread().isInterrupted() || isCancelled() || canResume()) {
                    return;
                }

            } else {

                info.setMimeType(contentMime);

                // Only a partial-content answer continues the file; a full body replaces it.
                if (statusCode != 206) {
                    initialBytesRead = 0;
                }

                //Final size
                long bytesRemaining = responseBody.contentLength();
                // An unknown length (-1) stays -1; otherwise the remaining bytes are added to the
                // resumed offset, e.g. 500 remaining after 1000 on disk gives 1500.
                long totalBytes = bytesRemaining < 0 ? -1L : bytesRemaining + initialBytesRead;

                in = new BufferedInputStream(responseBody.byteStream());
                out = (canResume && initialBytesRead > 0)
                        ? new BufferedOutputStream(new FileOutputStream(outputFile, true))
                        : new BufferedOutputStream(new FileOutputStream(outputFile, false));

                byte[] data = new byte[8192]; // 8kb chunk
                int bytesRead;

                while ((bytesRead = in.read(data)) != -1) {

                    // Checked once per chunk before writing it; an early return leaves the partial
                    // file on disk for a later resume.
                    if (Thread.currentThread().isInterrupted() || isCancelled() || canResume()) {
                        return;
                    }

                    initialBytesRead += bytesRead;

                    out.write(data, 0, bytesRead);

                    // Progress counts resumed bytes too, so it lines up with totalBytes.
                    updateProgress(initialBytesRead, totalBytes);
                }

                // Buffered bytes are flushed so that outputFile.length() below sees all of them,
                // since the stream is only closed in finally.
                out.flush();

            }


            // The recorded size is the file length on disk, not the Content-Length header.
            long size = outputFile.length();

            info.setTotalSize(size);
            info.setStep(1);


        } catch (IllegalArgumentException | IOException | JSONException e) {
            // Classification goes by the cause (the caught exception when it has none).
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof MalformedURLException || cause instanceof IllegalArgumentException) {
                setState(2);
            } else if (cause instanceof ErrnoException) {
                setState(4);
            } else if (cause instanceof JSONException || e instanceof JSONException) {
                setState(7);
            } else if (cause instanceof FileNotFoundException) {
                setState(9);
            } else {
                setState(1);
            }
        } finally {
            // Runs on every exit, including the early returns, closing the response and both
            // streams.
            closeResources(response, in, out);
        }
    }
}
