package app.fetch;

import android.os.Process;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import app.sheet.MultiHolder;
import interceptor.AuthInterceptor;
import interceptor.RetryInterceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Worker of a Drive upload (UrlType GDRIVE_UPLOAD): sends the local file to the user's Google
 * Drive folder in one multipart request (metadata: name and parent folder; then the file),
 * authorised by the Drive client's tokens, and reports the bytes sent as progress. The new Drive
 * file's id becomes the transfer's url. States as the download workers: 1 I/O failure, 9 file not
 * found, an HTTP status for a refused request.
 */
public final class DriveUploadTask extends DownloadTask implements CloudItemHolder {

    public static final String UPLOAD_URL = "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart&fields=id";

    public final DriveClient drive;

    /** The upload request while it runs (cancelled on pause or cancel). */
    public volatile okhttp3.Call call;

    public DriveUploadTask(DownloadRunnable host) {
        super(host);
        drive = WorkerHolder.worker;
    }

    @Override
    public void run() {
        setCancelled(false);
        setFinished(false);
        setState(0);
        final DownloadRunnable host = (DownloadRunnable) this.host;
        host.setStatus(3);
        host.setStarted(false);
        Response response = null;
        try {
            host.setThread(Thread.currentThread());
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (Thread.interrupted() || cancelled) {
                return;
            }
            File file = new File(host.getPath());
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }
            String mimeType = TextUtils.isEmpty(host.getMimeType()) ? "application/octet-stream" : host.getMimeType();
            JSONObject metadata = new JSONObject();
            metadata.put("name", TextUtils.isEmpty(host.getName()) ? file.getName() : host.getName());
            String parent = host.getOrigin();
            if (!TextUtils.isEmpty(parent)) {
                metadata.put("parents", new JSONArray().put(parent));
            }
            host.setTotalSize(file.length());
            RequestBody body = new MultipartBody.Builder()
                    .setType(MediaType.get("multipart/related"))
                    .addPart(RequestBody.create(metadata.toString(), MediaType.get("application/json; charset=UTF-8")))
                    .addPart(RequestBody.create(file, MediaType.get(mimeType)))
                    .build();
            OkHttpClient client = MultiHolder.getInstance().getClient().newBuilder()
                    .authenticator(new AuthInterceptor(drive))
                    .addInterceptor(new RetryInterceptor(drive))
                    .addNetworkInterceptor(new ProgressInterceptor(this))
                    .build();
            Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
            call = client.newCall(request);
            response = call.execute();
            int code = response.code();
            if (code >= 400 && code <= 505) {
                setState(code);
                return;
            }
            if (isCancelled() || canResume()) {
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String id = new JSONObject(responseBody.string()).optString("id", null);
                if (id != null) {
                    host.setUrl(id);
                }
            }
            host.setProgress(100);
            host.setStatusCode(1);
        } catch (FileNotFoundException e) {
            setState(9);
        } catch (IOException | JSONException | IllegalArgumentException e) {
            if (!isPaused() && !isCancelled() && !canResume()) {
                setState(e instanceof JSONException ? 7 : 1);
            }
        } finally {
            closeResources(response, null, null);
        }
    }

    /** Cancelling stops the running request too, as abort does. */
    @Override
    public void cancel() {
        super.cancel();
        okhttp3.Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    public void abort() {
        super.abort();
        okhttp3.Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    /** Bytes sent so far; stops the request when the upload was cancelled or paused. */
    @Override
    public void onUploadProgress(long bytesWritten, long contentLength) {
        okhttp3.Call running = call;
        if ((isCancelled() || canResume()) && running != null) {
            running.cancel();
            return;
        }
        updateProgress(bytesWritten, contentLength);
    }
}
