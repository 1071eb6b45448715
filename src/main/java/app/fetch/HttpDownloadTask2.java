/*
 * Downloads a resolved address to the host's path on the calling thread, and reports progress and
 * an outcome code through setState and the host. run() gets the real address from resolveUrl and
 * builds an OkHttp request from requestHeaders, adding a Range header when it resumes a non-empty
 * file. It sends the request through a copy of the shared client that carries this task's cookies
 * in an authenticator and a retry interceptor. The response decides the file name, the MIME type,
 * whether the partial file is kept or truncated, and the total size, and then the body is streamed
 * in 8 KB chunks. Failures become state codes, and closeResources runs on every path through the
 * finally block.
 */
package app.fetch;

import android.os.Process;
import android.system.ErrnoException;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import b3.AppBootstrap;
import app.sheet.MultiHolder;
import app.media.MimeTypes;
import app.database.repository.DriveClient;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import app.media2.ResolveContext;
import p6.AuthInterceptor;
import p6.RetryInterceptor;

import org.json.JSONException;

/**
 * General-purpose HTTP download task.
 * If a download is resumable, it continues from the length of the existing file.
 */
public abstract class HttpDownloadTask2 extends DownloadTask {

    public HttpDownloadTask2(final ResolveContext host) {
        super(host);
    }

    /**
     * Read once at the start of each run and passed to both the authenticator and the retry
     * interceptor, so it must be set before run() begins.
     */
    public DriveClient cookies;

    @Override
    public void run() {
        setCancelled(false);
        setFinished(false);
        setState(0);

        final DownloadRunnable host = (DownloadRunnable) this.host;
        host.setStatus(3);

        host.setStarted(false);

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        Response response = null;
        try {

            final String path = host.getPath();
            final String url = host.getUrl();
            host.setThread(Thread.currentThread());
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Thread.interrupted() clears the flag, so an interrupt that arrived before this point
            // ends the run here without any request being sent.
            if (Thread.interrupted() || cancelled) return;

            String urlOrig = resolveUrl(url);
            // A null address from resolveUrl means nothing can be fetched; state 1 is set and no
            // request is made.
            if (urlOrig == null) {
                setState(1);
                return;
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlOrig);

            File nFile = new File(path);
            final boolean append = host.resume;
            long downloadedBytes = 0L;
            long totalSize = 0L;
            // With resume on and a 1000-byte file, both counters start at 1000 and the request
            // asks for bytes=1000-; a missing file has length 0 and starts from zero.
            if (append && nFile.length() > 0) {
                totalSize = nFile.length();
                downloadedBytes = nFile.length();
            }

            final HashMap<String, String> finalHeaders = requestHeaders;
            requestBuilder.headers(Headers.of(finalHeaders));
            // The range goes on after the stored headers, which replace all the builder's headers.
            if (downloadedBytes > 0) {
                requestBuilder.header("Range", "bytes=" + downloadedBytes + "-");
            }
            Request request = requestBuilder.build();
            final MultiHolder instanceHolder = MultiHolder.getInstance();
            OkHttpClient element = (OkHttpClient) instanceHolder.target;

            // The builder copies the shared client's settings, so the authenticator and
            // interceptor go only on this per-run client and not on the shared instance.
            final OkHttpClient.Builder builder = new OkHttpClient.Builder(element);
            final DriveClient cookies = this.cookies;
            builder.authenticator(new AuthInterceptor(cookies));
            builder.addInterceptor(new RetryInterceptor(cookies));

            final OkHttpClient okHttpClient = new OkHttpClient(builder);

            response = okHttpClient.newCall(request).execute();

            int statusCode = response.code();
            // 416 means the range cannot be served. The request is repeated without Range on the
            // same authorised client, and the partial file is dropped so the whole body replaces
            // it (appending to the removed file starts it again).
            if (statusCode == 416) {
                response.close();
                totalSize = 0L;
                downloadedBytes = 0L;
                nFile.delete();

                // retry without the range header
                requestBuilder = new Request.Builder();
                requestBuilder.url(urlOrig);
                requestBuilder.headers(Headers.of(finalHeaders));
                request = requestBuilder.build();
                element = (OkHttpClient) instanceHolder.target;

                response = okHttpClient.newCall(request).execute();
                statusCode = response.code();
            }

            // A 416 from the repeated request also ends here, stored as state 416.
            if (statusCode >= 400) {
                setState(statusCode);
                return;
            }

            final ResponseBody body = response.body();
            if (body == null) {
                setState(1);
                return;
            }

            String fileName = host.getName();
            String mimeType;

            // if this is a link from a context menu
            // use custom receiver values
            String contentName = "";
            if (host.useContentName) {
                final String contentTitle = host.task.name;
                if (contentTitle != null) {
                    contentName = contentTitle;
                }
            }

            // Content-Disposition is read only when neither the host name nor the content title is
            // set.
            if (TextUtils.isEmpty(contentName) && TextUtils.isEmpty(fileName)) {
                final String header = response.header("Content-Disposition");

                final String contentFileName = AppBootstrap.parseFilename(header, urlOrig);

                if (!TextUtils.isEmpty(contentFileName)) {
                    contentName = contentFileName;
                }
            }

            final MediaType responseType = body.contentType();
            String defaultValue = "application/octet-stream";
            if (responseType != null) {
                defaultValue = responseType.toString();
            }
            mimeType = defaultValue;

            // When the server sends only a generic type, the type is looked up from the local
            // output path instead.
            if (MimeTypes.isGeneric(mimeType)) {
                mimeType = MimeTypes.getMimeType(nFile.getAbsolutePath());
            }

            host.setMimeType(mimeType);

            // if maybe we have a video, try to send metadata to the player
            boolean media = MimeTypes.isMediaFile(mimeType);
            if (media) {
                host.setThumbnail(urlOrig);
                host.notifyMetadata();
            }

            // Only a fresh download may get a new output file from the content name and type; a
            // resumed one keeps its path so the bytes can be appended.
            if (!append) {
                nFile = resolveOutputFile(nFile, contentName, mimeType);
            }

            final RealResponseBody sizedBody = (RealResponseBody) body;

            // Only a partial-content answer continues the file; a full body replaces it.
            final boolean keepPartial = append && statusCode == 206;
            if (!keepPartial) {
                totalSize = 0L;
                downloadedBytes = 0L;
            }

            final long length = sizedBody.contentLength();
            // Resuming from 1000 bytes with a 206 of length 500 gives 1500; a 200 of length 2000
            // resets the counters first and gives 2000; an unknown length (-1) makes the total -1
            // for the whole transfer.
            totalSize = length < 0 ? -1L : totalSize + length;
            inputStream = new BufferedInputStream(body.byteStream());

            outputStream = keepPartial
                    ? new BufferedOutputStream(new FileOutputStream(nFile, true))
                    : new BufferedOutputStream(new FileOutputStream(nFile, false));


            final byte[] data = new byte[8192];

            int count;

            while ((count = inputStream.read(data)) != -1) {

                // Checked after each read, so a cancel drops the chunk just read and leaves the
                // file partial, with no new state set.
                if (Thread.currentThread().isInterrupted() || cancelled) {
                    return;
                }

                // A true canResume() also stops the transfer here and keeps the bytes already
                // written.
                if (canResume()) return;

                downloadedBytes += count;
                outputStream.write(data, 0, count);
                // The running count includes any resumed bytes, so progress goes on from where the
                // earlier run stopped.
                updateProgress(downloadedBytes, totalSize);
            }

            // Buffered bytes must reach the file before its length is read below.
            outputStream.flush();

            // The size comes from disk, so a resumed file reports its full length, earlier bytes
            // included.
            final long fileSize = nFile.length();

            host.setTotalSize(fileSize);
            host.setStatusCode(1);
        } catch (IOException | JSONException | IllegalArgumentException e) {

            // The cause is mapped (the exception itself when it has none); anything else is state 1.
            final Throwable cause = e.getCause() != null ? e.getCause() : e;

            // A wrapped exception is judged by its cause, e.g. an IOException around a
            // MalformedURLException gives state 2.
            if (cause instanceof MalformedURLException) {
                setState(2);
            } else if (cause instanceof ErrnoException) {
                setState(4);
            } else if (cause instanceof FileNotFoundException) {
                setState(9);
            } else {
                setState(1);
            }
        } finally {
            closeResources(response, inputStream, outputStream);
        }
    }

}
