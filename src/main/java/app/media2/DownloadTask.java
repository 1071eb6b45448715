/*
 * Runs one HTTP download on a worker thread and keeps a shared download or transfer record up to
 * date: run() resolves the URL, requests the bytes (resuming from the partial file with a Range
 * header when allowed), streams them to disk and throttles progress updates, then hands every exit
 * path to closeResources(). closeResources() releases streams, may report a finished download to a
 * remote popular list (renaming APKs and tagged audio and finding a cover image through
 * resolveImageUrl() and generateThumbnail()), deletes the record and file of a removed task, and
 * sets status 4 last. State codes go through setState(), which also marks the task paused and
 * writes the code to the item's download or transfer side. cancel() and abort() flag cancellation,
 * and the loop in run() checks that flag between chunks.
 */
package app.media2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.frostwire.jlibtorrent.SessionManager;
import app.sheet.MultiHolder;
import app.auth.AuthTokenStore;
import app.auth.TokenManagerBase;
import app.media.MimeTypes;
import app.media.UserAgent;
import app.media.WebPageUtils;
import app.io.path.FilePaths;
import org.apache.commons.io.FilenameUtils;

import com.belvetia.firedown.App;
import com.belvetia.firedown.ffmpegutils.FFmpegMetaDataReader;
import com.belvetia.firedown.ffmpegutils.FFmpegThumbnailer;

import util.AppBootstrap;
import meta.MetaTags;
import androidx.preference.PreferenceManager;
import interceptor.AuthInterceptor;
import interceptor.RetryInterceptor;
import ext.Extensions;
import apk.PackageHelper;
import repository.DownloadRepository;
import repository.TransferRepository;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract only so subclasses can override resolveUrl(); the host passed in must be a
 * DownloadItem, because nearly every method casts it to one.
 */
public abstract class DownloadTask implements Runnable {

    /**
     * Session whose stop() closeResources() calls, and only when swig() still returns a native
     * handle.
     */
    public SessionManager progressNotifier;

    /**
     * Read by the copy loop in run() between chunks; volatile so a cancel from another thread is
     * seen without locking.
     */
    public volatile boolean cancelled = false;

    /**
     * True when the user removed the task: closeResources() then skips the final update and the
     * popular report and deletes the record and, for downloads, the file.
     */
    public volatile boolean finished = false;

    /**
     * Set by setState() for every non-zero state, so any failure also counts as paused, which
     * blocks the popular report and the empty-URL state code.
     */
    public boolean paused = false;

    /**
     * Last size mode reported by updateProgress(); a change triggers an immediate item update
     * instead of waiting for the throttle.
     */
    public boolean unknownSize;

    /**
     * Time in milliseconds of the last throttled progress update; 0 lets the first chunk update at
     * once.
     */
    public long lastProgressTime = 0L;

    /**
     * Single-count latch released by setCancelled(true) and abort(), so a waiter wakes once
     * cancellation is flagged.
     */
    public final CountDownLatch doneLatch;

    /**
     * Captured once at construction and also stored under "user_agent" in headers.
     */
    public final String userAgent;

    /**
     * Raw map holding the user agent under "user_agent".
     */
    public final HashMap headers;

    /**
     * Raw map created empty in the constructor.
     */
    public final HashMap params;

    /**
     * Headers parsed from the item's stored header string; run() sends them with every request and
     * removes "Range" when the download does not resume.
     */
    public final HashMap requestHeaders;

    /**
     * The item this task serves; all status, name, path and progress changes are written to it.
     */
    public final DownloadTaskHost host;

    /** The host under the name the HTTP workers read it by. */
    public final DownloadTaskHost mh;

    /** The controller this worker runs for (set by it when it makes the worker). */
    public DownloadRunnable runnable;

    /** UrlType code of the request (GDRIVE_UPLOAD, 16, for uploads). */
    public int runnableType;

    /**
     * Referer sent as the "referer" field of the popular report when the item is a download; null
     * is sent as an empty string.
     */
    public String referer;

    /** Name of the target file, and its base name used as the content name. */
    public String fileName;

    /**
     * Display name of the content.
     */
    public String name;

    /** The page the download was picked on. */
    public String sourceUrl;

    /** Extra files for the thumbnailer (subtitle fonts), one path per line. */
    public String extraFiles;

    /** Set when the download is paused: the worker stops at its next check, keeping its bytes. */
    public volatile boolean canResume;

    /**
     * Volatile run flag shared with other threads.
     */
    public volatile boolean running;

    /** -1 while stopped with a state, 0 while running. */
    public int resumeTime;

    /** The result code: 0 ok or running, else the failure (HTTP status, 1 I/O, 2 bad URL, ...). */
    public int state;

    /**
     * Builds the request state once: the user agent goes into headers, and requestHeaders comes
     * from the item's own header string, so header changes made on the item later are not seen by
     * this task.
     */
    public DownloadTask(DownloadTaskHost host) {
        this.host = host;
        this.mh = host;
        unknownSize = false;
        doneLatch = new CountDownLatch(1);
        userAgent = UserAgent.getUserAgent();
        headers = new HashMap();
        params = new HashMap();
        headers.put("user_agent", userAgent);
        String extra = ((DownloadItem) host).getHeaders();
        requestHeaders = AppBootstrap.parseHeaders(extra);
    }

    /**
     * Posts a query to a fixed GraphQL endpoint on a copy of the shared client and returns the
     * body text; params become the request headers, so every value must be non-null for
     * Headers.of().
     */
    public static String postGraphQuery(String query, HashMap params) throws IOException {
        Response response = null;
        try {
            // A builder made from the shared client shares its pool and settings, so the copy
            // changes nothing on the shared client.
            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            httpClient = new OkHttpClient(clientBuilder);
            RequestBody body;
            if (!TextUtils.isEmpty(query)) {
                // An empty or null query sends an empty body with no media type instead of an
                // empty text body.
                body = RequestBody.create(query, MediaType.get("text/plain"));
            } else {
                body = RequestBody.create(new byte[0], null);
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.headers(Headers.of(params));
            requestBuilder.url("https://gql.twitch.tv/gql");
            requestBuilder.post(body);
            // Content-Length is set from the body itself, e.g. a 42-byte query sends "42"; an
            // empty body sends "0".
            requestBuilder.header("Content-Length", String.valueOf(body.contentLength()));
            Request request = requestBuilder.build();
            response = httpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String data = responseBody.string();
                return data;
            }
            // A missing body is reported as an IOException, so callers never get null back.
            throw new IOException();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * The first call flags the task cancelled and finished, which releases doneLatch and makes the
     * copy loop return at its next chunk; a call on a task already cancelled only pushes status 4
     * to the item directly.
     */
    public void cancel() {
        if (cancelled) {
            ((DownloadItem)host).setStatus(4);
        } else {
            setCancelled(true);
            setFinished(true);
        }
    }

    /**
     * Single exit path for run(): it must be reached on success, failure and cancellation alike,
     * because it clears the item's thread, deletes removed tasks and sets the final status that
     * ends the task for its owner.
     */
    public final void closeResources(Response response, BufferedInputStream inputStream, BufferedOutputStream outputStream) {
        if (response != null) {
            response.close();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (outputStream != null) {
            try {
                // Flushing before close makes sure the last buffered chunk of up to 8192 bytes
                // reaches the file before its length is read again.
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
            }
        }

        if (progressNotifier != null) {
            if (progressNotifier.swig() != null) {
                progressNotifier.stop();
            }
        }

        // A removed task is not written back, since its record is about to be deleted below.
        if (!finished)
            ((DownloadItem)host).update();

        ((DownloadItem)host).setThread(null);

        // Reports a successful download to the popular list unless the preference turns it off
        if (!paused && !finished
                && (((DownloadItem)host).isDownload ? ((DownloadItem)host).download.runnableType : ((DownloadItem)host).transfer.runnableType) != 16
                && !PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("com.belvetia.firedown.preferences.popularlist", false)
                && ((DownloadItem)host).getResult() == 1) {

            // The report runs on this worker thread, after the streams are closed, so the file it
            // inspects is complete on disk.
            Response popularResponse = null;

            try {

                MultiHolder multiHolder = MultiHolder.getInstance();

                TokenManagerBase tokenManager = AuthTokenStore.instance;

                OkHttpClient httpClient = (OkHttpClient) multiHolder.httpClient;

                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
                // The copied client adds token authentication and retry for the service, leaving
                // the shared client unchanged.
                clientBuilder.authenticator(new AuthInterceptor(tokenManager));
                clientBuilder.addInterceptor(new RetryInterceptor(tokenManager));
                httpClient = new OkHttpClient(clientBuilder);

                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.scheme("https");
                urlBuilder.host("service.example");
                urlBuilder.addPathSegment("api");
                urlBuilder.addPathSegment("popular");
                urlBuilder.addPathSegment("post");
                HttpUrl url = urlBuilder.build();

                // The item's MIME type chooses how the finished file is inspected; pkg is the
                // downloaded file's path, not a package name.
                String outFile = ((DownloadItem)host).getMimeType();

                String pkg = ((DownloadItem)host).getFilePath();

                FormBody.Builder formBuilderPost = new FormBody.Builder();

                Map metaData = null;

                if (MimeTypes.isApk(outFile)) {

                    // For an APK the item is renamed "label version.apk" before the report, e.g.
                    // label "Notes" with version "2.1" gives "Notes 2.1.apk", and the package name
                    // is sent as "apk".
                    PackageInfo packageInfo = PackageHelper.getPackageInfo(pkg);

                    if (packageInfo != null) {

                        final String versionName = packageInfo.versionName;

                        String packageName = packageInfo.packageName;

                        String label = PackageHelper.getAppLabel(packageInfo.applicationInfo, pkg);

                        ((DownloadItem)host).setName(String.format("%s %s.apk", label, versionName));

                        ((DownloadItem)host).update();

                        formBuilderPost.add("apk", packageName);

                    }
                } else if (MimeTypes.isAudio(outFile)) {

                    FFmpegMetaDataReader metaDataReader = null;

                    try {

                        metaDataReader = new FFmpegMetaDataReader();

                        // metaData is kept outside the reader so resolveImageUrl() below can use
                        // the album and artist tags.
                        metaData = metaDataReader.extractMetadata(pkg, null).metadata;

                    } catch (Exception e) {
                        // If extraction fails the reader is released here and set to null, which
                        // skips the renaming block below.
                        if (metaDataReader != null) {
                            metaDataReader.release();
                        }
                        metaDataReader = null;
                    }

                    if (metaDataReader != null) {

                        try {

                            String artist = null;

                            String title = null;

                            if (metaData != null) {

                                for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) metaData.entrySet()) {

                                    String key = entry.getKey();

                                    String value = entry.getValue();

                                    // The last matching title and artist tag win if a tag appears
                                    // under more than one key.
                                    if (MetaTags.isKey(key, "title")) {
                                        title = value;
                                    } else if (MetaTags.isKey(key, "artist")) {
                                        artist = value;
                                    }

                                    String TAG = entry.getKey();

                                    String s = entry.getValue();

                                }

                            }

                            String ext = FilenameUtils.getExtension(pkg);

                            // Title and artist give "artist - title.ext", e.g. "A - B.mp3"; a
                            // title alone gives "B.mp3"; with no title the name stays unchanged.
                            if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(title)) {
                                ((DownloadItem)host).setName(String.format("%s - %s.%s", artist, title, ext));
                            } else if (!TextUtils.isEmpty(title)) {
                                ((DownloadItem)host).setName(String.format("%s.%s", title, ext));
                            }


                            ((DownloadItem)host).update();

                            // Released only on this path; an exception in the rename is swallowed
                            // before the release.
                            metaDataReader.release();

                        } catch (Exception ignored) {
                        }

                    }

                }

                String image = ((DownloadItem)host).getImage();

                // Only a missing or invalid image asks the service for one; an existing image URL
                // is sent as it is.
                if (TextUtils.isEmpty(image) || !URLUtil.isValidUrl(image)) {
                    image = resolveImageUrl(metaData);
                }


                formBuilderPost.add("url", ((DownloadItem)host).getUrl());

                formBuilderPost.add("img", image);

                formBuilderPost.add("name", ((DownloadItem)host).getName());

                formBuilderPost.add("headers", ((DownloadItem)host).getHeaders());

                formBuilderPost.add("mime", ((DownloadItem)host).getMimeType());

                // Origin falls back to the download URL when the item has no origin page.
                formBuilderPost.add("origin", !TextUtils.isEmpty(((DownloadItem)host).getOrigin()) ? ((DownloadItem)host).getOrigin() : ((DownloadItem)host).getUrl());

                String referer = "";

                if (((DownloadItem)host).isDownload) {
                    String downloadReferer = ((DownloadItem)host).download.referer;
                    if (downloadReferer != null) {
                        referer = downloadReferer;
                    }
                }

                formBuilderPost.add("referer", referer);

                formBuilderPost.add("size", String.valueOf(((DownloadItem)host).getSize()));

                formBuilderPost.add("uuid", App.getUuid());

                formBuilderPost.add("device", App.getDevice());

                formBuilderPost.add("android", Build.VERSION.RELEASE);

                formBuilderPost.add("language", Locale.getDefault().getLanguage());

                formBuilderPost.add("version", App.getVersionName() + " " + App.getVersionCode());

                formBuilderPost.add("market", App.getMarket());

                // Sends the request type code of whichever side the item uses.
                formBuilderPost.add("runnable", String.valueOf(((DownloadItem)host).isDownload ? ((DownloadItem)host).download.runnableType : ((DownloadItem)host).transfer.runnableType));

                formBuilderPost.add("is_tv", String.valueOf(App.isTv()));

                formBuilderPost.add("filtered", String.valueOf(((DownloadItem)host).isFiltered()));

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.addHeader("X-Requested-With", App.getPackageId() + "," + App.getVersionName());
                requestBuilder.addHeader("User-Agent", UserAgent.getUserAgent());
                requestBuilder.addHeader("Referer", App.getProcessName());
                requestBuilder.post(formBuilderPost.build());
                requestBuilder.url(url);

                Request request = requestBuilder.build();

                // Buffers the form body before the call.
                WebPageUtils.bufferRequestBody(request.body());

                popularResponse = httpClient.newCall(request).execute();

                ResponseBody responseBody = popularResponse.body();

                if (responseBody != null) {
                    String data = responseBody.string();
                    JSONObject jsonObject = new JSONObject(data);
                    final boolean status = jsonObject.getBoolean("status");
                }

            } catch (IOException | JSONException e) {
            } finally {
                if (popularResponse != null) {
                    popularResponse.close();
                }
            }
        }

        // Finished here means removed by the user, not completed; completion is marked by result 1
        // instead.
        if (finished) {

            final int id = ((DownloadItem)host).getId();

            if (((DownloadItem)host).isDownload) {
                final DownloadRepository repository = ((DownloadItem)host).downloadRepository;
                // The record is deleted on the repository's disk executor, so this thread does not
                // wait for the database.
                repository.executors.diskIO.execute(() -> repository.delete(id));
                // removed by the user: a file it opened after the remover deleted its path goes too
                new File(((DownloadItem)host).getFilePath()).delete();
            } else {
                final TransferRepository repository = ((DownloadItem)host).transferRepository;
                repository.executors.diskIO.execute(() -> repository.delete(id));
            }

        }
        // Told last: the service recycles the controller once it hears of the end.
        ((DownloadItem)host).setStatus(4);
    }


    @Override
    public void run() {
        // The task resets its flags and state first so a restarted task does not inherit a cancel
        // or an old error code.
        final MultiHolder multiHolder = MultiHolder.getInstance();
        setCancelled(false);
        setFinished(false);
        setState(0);
        ((DownloadItem)host).setStatus(3);
        ((DownloadItem)host).setCompleted(false);
        Response response = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            String path = ((DownloadItem)host).getFilePath();
            String input_url = ((DownloadItem)host).getUrl();
            Thread thread = Thread.currentThread();
            ((DownloadItem)host).setThread(thread);

            // Background priority keeps the copy loop from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // A cancel or interrupt that arrived before the thread started ends the task before
            // any network work, still passing through closeResources().
            if (Thread.interrupted() || isCancelled()) {
                return;
            }

            if (!((DownloadItem)host).isResolved()) {
                // Subclasses turn page or API URLs into direct media URLs here; the base version
                // returns the URL unchanged.
                input_url = resolveUrl(input_url);
            }

            if (TextUtils.isEmpty(input_url)) {

                // An empty URL is an I/O failure (state 1) unless the task is already paused,
                // where the pause state is kept.
                if (!isPaused()) {
                    setState(1);
                }

                return;

            }

            File file = new File(path);

            long totalDownloaded = 0;

            ((DownloadItem)host).setUrl(input_url);

            final String origin = ((DownloadItem)host).getOrigin();

            if (!TextUtils.isEmpty(origin)) {

                // The origin page's icon URL becomes the item's image until a better one is found.
                final String domain = WebPageUtils.getIconUrl(origin);

                if (domain != null) {
                    ((DownloadItem)host).setImage(domain);
                    ((DownloadItem)host).update();
                }

            }

            final Request.Builder request = new Request.Builder();
            request.url(input_url);

            boolean resume = ((DownloadItem)host).isResume();

            final HashMap<String, String> reqHeaders = this.requestHeaders;

            // Resume starts from the bytes already on disk, e.g. 1,000 bytes stored sends
            // "bytes=1000-"; an empty or missing file starts from zero even when resume is
            // allowed.
            if (resume && file.length() > 0) {

                file.length();
                totalDownloaded = file.length();

            } else {

                // A stale Range left in the stored headers would otherwise request only part of a
                // fresh download.
                reqHeaders.remove("Range");

            }

            request.headers(Headers.of(reqHeaders));
            // The range goes on after the stored headers, which replace all the builder's headers.
            if (totalDownloaded > 0) {
                request.header("Range", "bytes=" + totalDownloaded + "-");
            }

            Request requestP = request.build();

            response = multiHolder.getClient().newCall(requestP).execute();

            int responseCode = response.code();

            // 416 means the stored range no longer fits the resource, e.g. the file on disk is
            // already as long as the server's copy or the resource changed; the request is
            // repeated without the computed range.
            if (responseCode == 416) {

               response.close();

               final Request.Builder requestB = new Request.Builder();
               requestB.url(input_url);
               requestB.headers(Headers.of(reqHeaders));

               response = multiHolder.getClient().newCall(requestB.build()).execute();

               responseCode = response.code();

               // The whole body comes now: it replaces the partial file instead of extending it.
               totalDownloaded = 0L;
               file.delete();

            }

            // Any 4xx or 5xx code becomes the state itself, e.g. 404 is stored as state 404, which
            // also marks the task paused.
            if (responseCode >= 400) {
                setState(responseCode);
            } else {

                final ResponseBody body = response.body();

                if (body == null) {
                    setState(1);
                    return;
                }

                // A name from Content-Disposition is guessed only when neither the download's file
                // name nor the item's name is set.
                String name = ((DownloadItem)host).getName();

                String filename = "";

                if (((DownloadItem)host).isDownload) {
                    String downloadName = ((DownloadItem)host).download.fileName;
                    if (downloadName != null) {
                        filename = downloadName;
                    }
                }

                if (TextUtils.isEmpty(filename) && TextUtils.isEmpty(name)) {

                    String contentDisposition = response.header("Content-Disposition");

                    final String contentDispositionFilename = AppBootstrap.guessFileName(contentDisposition, input_url);

                    if (!TextUtils.isEmpty(contentDispositionFilename)) {
                        filename = contentDispositionFilename;
                    }
                }

                MediaType mediaType = body.contentType();

                // A missing content type counts as octet-stream, and an unknown one is replaced by
                // a guess from the target path.
                String mediaValue = mediaType == null ? "application/octet-stream" : mediaType.toString();

                if (MimeTypes.isUnknown(mediaValue)) {
                    mediaValue = MimeTypes.getMimeType(file.getAbsolutePath());
                }

                ((DownloadItem)host).setMimeType(mediaValue);

                // An image download uses its own URL as its preview image.
                if (MimeTypes.isImage(mediaValue)) {
                    ((DownloadItem)host).setImage(input_url);
                    ((DownloadItem)host).update();
                }

                // A resuming task keeps its existing path so the appended bytes land in the same
                // file.
                if (!resume) {
                    file = resolveOutputFile(file, filename, mediaValue);
                }

                // Any answer other than 206 carries the whole body even after a range request,
                // e.g. a 200 to "bytes=1000-" resets the count, so the file is rewritten from the
                // start instead of appended.
                if (responseCode != 206) {
                    totalDownloaded = 0L;
                }

                final long fileSize = body.contentLength();

                // Expected length adds the bytes already on disk to what this response will send,
                // e.g. 1,000 on disk and a 4,000-byte 206 body give 5,000; an unknown body length
                // gives -1.
                long expectedLength = fileSize < 0 ? -1L : fileSize + totalDownloaded;

                input = new BufferedInputStream(body.byteStream());

                // Append only when resuming with bytes kept; otherwise the file is truncated
                // before writing.
                if (resume && totalDownloaded > 0) {
                    output = new BufferedOutputStream(new FileOutputStream(file, true));
                } else {
                    output = new BufferedOutputStream(new FileOutputStream(file, false));
                }

                byte []buffer = new byte[8192];

                int read;

                while ((read = input.read(buffer)) != -1) {

                    // The check comes after read(), so a chunk read when cancel or pause arrives
                    // is not written; the return goes through finally, keeping the earlier bytes
                    // for a later resume.
                    if (Thread.currentThread().isInterrupted() || isCancelled() || canResume()) {
                        return;
                    }

                    totalDownloaded += (long)read;

                    output.write(buffer, 0, read);

                    // Called for every chunk; updateProgress() itself limits item updates to one
                    // per 1.5 seconds.
                    updateProgress(totalDownloaded, expectedLength);

                }

                output.flush();

                // The stored length is read from the file itself, so for an appended file it
                // includes the bytes from earlier runs.
                final long total = file.length();

                ((DownloadItem)host).setLength(total);

                ((DownloadItem)host).setResult(1);

            }

        } catch (IOException | JSONException | IllegalStateException | IllegalArgumentException e) {
            // The cause is unwrapped one level so wrapped errors from lower layers map to their
            // own state code.
            Throwable throwable = e.getCause() != null ? e.getCause() : e;
            // State codes: 2 bad URL or argument, 4 system call error, 7 JSON failure from
            // resolveUrl(), 9 file cannot be opened, 1 any other I/O or state error.
            if (throwable instanceof MalformedURLException || throwable instanceof IllegalArgumentException) {
                setState(2);
            } else if (throwable instanceof ErrnoException) {
                setState(4);
            } else if (throwable instanceof JSONException || e instanceof JSONException) {
                setState(7);
            } else if (throwable instanceof FileNotFoundException) {
                setState(9);
            } else {
                setState(1);
            }
        } finally {
            closeResources(response, input, output);
        }
    }


    /**
     * Makes a JPEG preview of the downloaded file according to its MIME type and returns its saved
     * path, or "" when no bitmap could be made or an IOException occurs.
     */
    public final String generateThumbnail() {
        String thumbPath = "";
        final String m = ((DownloadItem)host).getMimeType();
        try {
            Bitmap thumb;
            // A null MIME type throws here, and that exception is not caught by this method.
            if (m.equals("application/pdf")) {
                File file = new File(((DownloadItem)host).getFilePath());
                ParcelFileDescriptor mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer mPdfRenderer = null;
                PdfRenderer.Page page = null;
                try {
                    mPdfRenderer = new PdfRenderer(mFileDescriptor);
                    mPdfRenderer.getPageCount();
                    page = mPdfRenderer.openPage(0);
                    // The bitmap takes the page's own size, so a large page gives a large bitmap.
                    thumb = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // the page's paper: what stays transparent would turn black in the JPEG
                    thumb.eraseColor(Color.WHITE);
                    page.render(thumb, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    if (page != null) {
                        page.close();
                    }
                    // PdfRenderer owns the descriptor once constructed and closes it itself, so
                    // the descriptor is closed directly only when the renderer was never made.
                    if (mPdfRenderer != null) {
                        mPdfRenderer.close();
                    } else {
                        mFileDescriptor.close();
                    }
                }
            } else if (m.equals("application/vnd.android.package-archive")) {
                final String p = ((DownloadItem)host).getFilePath();
                final PackageManager pm = App.instance.getPackageManager();
                // An archive that cannot be parsed yields no icon and an empty path.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(p, 0);
                if (packageInfo == null) {
                    return "";
                }
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the archive lets loadIcon() read the icon from a
                // package that is not installed.
                appInfo.sourceDir = p;
                appInfo.publicSourceDir = p;
                thumb = AppBootstrap.drawableToBitmap(appInfo.loadIcon(pm));
            } else if (MimeTypes.isImage(m)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the image at full size with default options.
                thumb = BitmapFactory.decodeFile(((DownloadItem)host).getFilePath(), options);
            } else {
                final String p = ((DownloadItem)host).getFilePath();
                // Only downloads carry extra font files; transfers give the thumbnailer an empty
                // list.
                ArrayList fontsDir = ((DownloadItem)host).isDownload
                        ? AppBootstrap.toFileList(((DownloadItem)host).download.extraFiles)
                        : new ArrayList<>();
                FFmpegThumbnailer ffmpegThumbnailer = new FFmpegThumbnailer();
                thumb = ffmpegThumbnailer.createThumbnail(p, fontsDir);
            }
            if (thumb == null) {
                 return "";
            }
            // A random UUID name keeps each saved preview from overwriting another.
            thumbPath = Extensions.saveBitmap(thumb, UUID.randomUUID().toString() + ".jpeg");
        } catch (IOException ignored) {
        }
        return thumbPath;
    }

    /**
     * Reads the pause request from whichever side the item uses, so pausing the item is seen by
     * this worker's copy loop.
     */
    public final boolean canResume() {
        return ((DownloadItem)host).isDownload ? ((DownloadItem)host).download.canResume : ((DownloadItem)host).transfer.canResume;

    }

    /**
     * Keeps the item's progress, length and size mode in step with the copy loop while limiting
     * writes to the item.
     */
    public final void updateProgress(long totalDownloaded, long expectedLength) {

        // A negative expected length means the server gave no length.
        final boolean isUnknownSize = expectedLength < 0;

        if (unknownSize != isUnknownSize) {

            unknownSize = isUnknownSize;

            if (((DownloadItem)host).isDownload) {
                ((DownloadItem)host).download.unknownSize = isUnknownSize;
            }

            ((DownloadItem)host).update();

        }

        final long currentTime = System.currentTimeMillis();

        // Throttle: updates happen only when more than 1,500 ms have passed since the last one, so
        // a fast download writes the item a few times instead of once per 8 KB chunk.
        if (currentTime > (lastProgressTime + 1500L)) {

            if (expectedLength > 0) {

                // Percent is computed in long arithmetic before the cast, e.g. 2,500 of 5,000
                // bytes gives 50; a size of 0 skips it, avoiding division by zero.
                int progress = (int) ((totalDownloaded * 100L) / expectedLength);

                ((DownloadItem)host).setProgress(progress);

            }

            // The length shown comes from the file on disk, which can trail the byte count while
            // data sits in the output buffer.
            long total = new File(((DownloadItem)host).getFilePath()).length();

            ((DownloadItem)host).setLength(total);

            ((DownloadItem)host).update();

            lastProgressTime = System.currentTimeMillis();

        }
    }

    /**
     * Entry for progress reported from outside the copy loop; it follows the same throttle.
     */
    public void onProgress(long totalDownloaded, long expectedLength) {
        updateProgress(totalDownloaded, expectedLength);
    }


    /**
     * Hook for subclasses to turn the item's URL into the one to download; an empty or null result
     * makes run() fail with state 1, and a thrown JSONException gives state 7.
     */
    public String resolveUrl(String rawUrl) throws IOException, JSONException {
        return rawUrl;
    }

    /**
     * Asks the service for a cover image matching the download and stores it on the item; falls
     * back to the item's image or a local thumbnail, and returns "" when nothing is found or the
     * call fails.
     */
    public final String resolveImageUrl(Map metaData) {
        String image = null;
        Response response = null;
        JSONObject jsonObject;
        try {
            MultiHolder multiHolder = MultiHolder.getInstance();
            TokenManagerBase tokenManager = AuthTokenStore.instance;
            OkHttpClient httpClient = (OkHttpClient) multiHolder.httpClient;
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            clientBuilder.authenticator(new AuthInterceptor(tokenManager));
            clientBuilder.addInterceptor(new RetryInterceptor(tokenManager));
            httpClient = new OkHttpClient(clientBuilder);
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.scheme("https");
            urlBuilder.host("service.example");
            urlBuilder.addPathSegment("api");
            urlBuilder.addPathSegment("img");
            urlBuilder.addPathSegment("search");
            HttpUrl url = urlBuilder.build();

            final String mime = ((DownloadItem)host).getMimeType();
            final String path = ((DownloadItem)host).getFilePath();
            final String origin = ((DownloadItem)host).getOrigin();
            final String input_url = ((DownloadItem)host).getUrl();

            String resourceUrl = "";

            int parts = input_url.indexOf("?");
            if (parts != -1) {
                resourceUrl = input_url.substring(0, parts);
            }

            FormBody.Builder formBuilderPost = new FormBody.Builder();

            // The origin is sent as stored on the item.
            formBuilderPost.add("origin", ((DownloadItem)host).getOrigin());

            String inputUrl = ((DownloadItem)host).getUrl();

            int index = inputUrl.indexOf("?");

            formBuilderPost.add("url", index != -1 ? inputUrl.substring(0, index) : inputUrl);

            formBuilderPost.add("name", ((DownloadItem)host).getName());

            formBuilderPost.add("mime", mime);

            if (MimeTypes.isApk(mime)) {

                PackageInfo packageInfo = PackageHelper.getPackageInfo(path);

                if (packageInfo != null) {

                    formBuilderPost.add("apk", packageInfo.packageName);

                }


            } else if (MimeTypes.isAudio(mime)) {

                // Album and artist tags are sent only when the item has no image yet and tags were
                // read, so the service can search by them.
                if (TextUtils.isEmpty(((DownloadItem)host).getImage()) && metaData != null) {

                    final Set<Map.Entry<String, String>> entries = metaData.entrySet();

                    for (Map.Entry<String, String> entry : entries) {

                        String key = entry.getKey();

                        String value = entry.getValue();

                        if (MetaTags.isKey(key, "album")) {
                            formBuilderPost.add("album", value);
                        } else if (MetaTags.isKey(key, "artist")) {
                            formBuilderPost.add("artist", value);
                        }

                        String TAG = entry.getKey();

                        String s = entry.getValue();

                    }
                }

            }

            FormBody requestBody = formBuilderPost.build();

            final Request.Builder request = new Request.Builder();
            request.addHeader("X-Requested-With", App.getPackageId() + "," + App.getVersionName());
            request.addHeader("User-Agent", UserAgent.getUserAgent());
            request.addHeader("Referer", App.getProcessName());
            request.post(requestBody);
            request.url(url);

            response = httpClient.newCall(request.build()).execute();

            ResponseBody responseBody = response.body();

            if (responseBody != null) {
                String data = responseBody.string();
                jsonObject = new JSONObject(data);
            } else {
                // An empty body returns "" without using a fallback image.
                return "";
            }

            final boolean status = jsonObject.getBoolean("status");
            // The response shape chooses the source: status false uses the item's image or a local
            // thumbnail; "list" uses its img or a thumbnail when empty; "app" uses headerImage;
            // "artist" uses the top-level img.
            if (!status) {
                image = ((DownloadItem)host).getImage();
                if (TextUtils.isEmpty(image)) {
                    image = generateThumbnail();
                }
            } else if (jsonObject.has("list")) {
                JSONObject list = jsonObject.getJSONObject("list");
                image = list.getString("img");
                if (TextUtils.isEmpty(image)) {
                    image = generateThumbnail();
                }
            } else if (jsonObject.has("app")) {
                JSONObject app = jsonObject.getJSONObject("app");
                image = app.getString("headerImage");
            } else if (jsonObject.has("artist")) {
                image = jsonObject.getString("img");
            }
            // Only a found image is written to the item; a response matching no branch leaves the
            // item unchanged.
            if (image != null) {
                ((DownloadItem)host).setImage(image);
                ((DownloadItem)host).update();
            }
        } catch (IOException | JSONException ignored) {
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return image != null ? image : "";
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void setFinished(boolean finished) {
        if (this.finished != finished) {
            this.finished = finished;
        }
    }

    /**
     * Every non-zero code also marks the task paused with resumeTime -1; code 0 clears both, so
     * state and pause always agree.
     */
    public final void setState(int state) {
        boolean pause = state != 0;
        if (this.paused != pause) {
            this.paused = pause;
        }
        // The code is written to whichever side the item uses, so its owner reads the result from
        // the same object it created.
        if (((DownloadItem)host).isDownload) {
            final int resumeTime = state != 0 ? -1 : 0;
            ((DownloadItem)host).download.resumeTime = resumeTime;
            ((DownloadItem)host).download.state = state;
        } else {
            final int resumeTime = state != 0 ? -1 : 0;
            ((DownloadItem)host).transfer.resumeTime = resumeTime;
            ((DownloadItem)host).transfer.state = state;
        }
    }

    /**
     * Releasing the latch on every true call is harmless, since counting down a latch already at
     * zero has no effect.
     */
    public final void setCancelled(boolean cancelled) {
        if (this.cancelled != cancelled) {
            this.cancelled = cancelled;
        }
        if (this.cancelled) {
            doneLatch.countDown();
        }
    }

    /**
     * Same as setCancelled(true) without setting finished, so the record and file are kept.
     */
    public void abort() {
        setCancelled(true);
        doneLatch.countDown();
    }

    /**
     * Picks a free, sanitized path next to the current file from the given name and content type,
     * stores its name and path on the item, and returns it.
     */
    public final File resolveOutputFile(File output, String filename, String contentType) {
        // Unknown content types keep the current file's extension, e.g. "clip.mp4" keeps "mp4";
        // known types use their mapped extension.
        final String mime = MimeTypes.isUnknown(contentType) ? FilenameUtils.getExtension(output.getName()) : MimeTypes.getExtension(contentType);
        final String extension = TextUtils.isEmpty(mime) ? MimeTypes.getExtension(contentType) : mime;
        if (TextUtils.isEmpty(filename)) {
            filename = output.getName();
        }
        // Any directory and extension in the name are dropped, e.g. "dir/My:Song.mp3" becomes
        // "My:Song", which the next step turns into "MySong".
        filename = FilenameUtils.getBaseName(filename);
        filename = filename.replaceAll("[|\\?*<\":>+\\[\\]\\/]", "");
        // Removes line breaks and turns a name that is just "-" into an empty one.
        filename = filename.replaceAll("(/|^-$|\\r\\n|\\r|\\n)", "");

        // Names are cut to 150 characters so long titles still fit file name limits.
        if (filename != null && filename.length() > 150) {
            filename = filename.substring(0, 150);
        }

        // Normalizes separators and "." / ".." segments; null when ".." climbs above the prefix
        String normalized = "";
        if (filename != null) {
            // A name holding a null character is passed to FilePaths.checkNoNullByte() before any
            // path work.
            FilePaths.checkNoNullByte(filename);
            int size = filename.length();
            if (size == 0) {
                normalized = filename;
            } else {
                int prefix = FilePaths.getPrefixLength(filename);
                if (prefix >= 0) {
                    // Two spare slots leave room for the appended separator and for reads one past
                    // the end during the loops.
                    int capacity = size + 2;
                    char[] chars = new char[capacity];
                    filename.getChars(0, filename.length(), chars, 0);
                    final char separator = FilePaths.SEPARATOR_CHAR;
                    for (int i = 0; i < capacity; i++) {
                        if (chars[i] == FilePaths.OTHER_SEPARATOR) {
                            chars[i] = separator;
                        }
                    }
                    boolean lastIsDirectory;
                    // Every segment is made to end in a separator so the loops below can match "."
                    // and ".." by their trailing separator; lastIsDirectory records whether that
                    // separator was there originally.
                    if (chars[size - 1] != separator) {
                        chars[size] = separator;
                        size++;
                        lastIsDirectory = false;
                    } else {
                        lastIsDirectory = true;
                    }
                    final int start = prefix + 1;
                    // Runs of separators collapse to one, e.g. two separators in a row become a
                    // single one.
                    for (int i = start; i < size; i++) {
                        if (chars[i] == separator && chars[i - 1] == separator) {
                            System.arraycopy(chars, i, chars, i - 1, size - i);
                            size--;
                            i--;
                        }
                    }
                    // A "." segment is cut out together with its separator.
                    for (int i = start; i < size; i++) {
                        if (chars[i] == separator && chars[i - 1] == '.' && (i == start || chars[i - 2] == separator)) {
                            if (i == size - 1) {
                                lastIsDirectory = true;
                            }
                            System.arraycopy(chars, i + 1, chars, i - 1, size - i);
                            size -= 2;
                            i--;
                        }
                    }
                    final int doubleStart = prefix + 2;
                    boolean escapesPrefix = false;
                    // A ".." segment removes itself and the segment before it; a ".." right after
                    // the prefix has nothing to remove, so the whole result becomes null.
                    for (int i = doubleStart; i < size; i++) {
                        if (chars[i] == separator && chars[i - 1] == '.' && chars[i - 2] == '.'
                                && (i == doubleStart || chars[i - 3] == separator)) {
                            if (i == doubleStart) {
                                escapesPrefix = true;
                                break;
                            }
                            if (i == size - 1) {
                                lastIsDirectory = true;
                            }
                            int j = i - 4;
                            while (true) {
                                // With no separator left before the ".." the path is cut back to
                                // the prefix and the scan restarts.
                                if (j < prefix) {
                                    int next = i + 1;
                                    System.arraycopy(chars, next, chars, prefix, size - i);
                                    size -= next - prefix;
                                    i = start;
                                    break;
                                }
                                if (chars[j] == separator) {
                                    int next = j + 1;
                                    System.arraycopy(chars, i + 1, chars, next, size - i);
                                    size -= i - j;
                                    i = next;
                                    break;
                                }
                                j--;
                            }
                        }
                    }
                    if (escapesPrefix) {
                        normalized = null;
                    } else if (size > 0) {
                        // The separator added above is dropped again unless the input ended in
                        // one, e.g. with a prefix of 0 "ab" becomes "ab" plus separator during the
                        // loops and "ab" again here.
                        normalized = new String(chars, 0, size > prefix && !lastIsDirectory ? size - 1 : size);
                    }
                } else {
                    normalized = null;
                }
            }
        } else {
            normalized = null;
        }

        // The file goes in the same directory as the current target, with the extension chosen
        // above.
        File outputFile = new File(output.getParent(), normalized + "." + extension);

        outputFile.getAbsolutePath();

        final int id = ((DownloadItem)host).getId();

        filename = outputFile.getPath();

        // An existing file or a path held for this item id forces a new name, incremented until
        // neither matches.
        if (outputFile.exists() || ((DownloadItem)host).getReservedPaths(id).contains(filename)) {
            do {
                filename = FileNames.increment(filename);
            } while (new File(filename).exists() || ((DownloadItem)host).getReservedPaths(id).contains(filename));
        }

        outputFile = new File(filename);

        ((DownloadItem)host).setName(outputFile.getName());

        ((DownloadItem)host).setFilePath(outputFile.getAbsolutePath());

        ((DownloadItem)host).update();

        return outputFile;
    }

}
