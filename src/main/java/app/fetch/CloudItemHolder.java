package app.fetch;

/** Told how far an upload's request body has been sent (ProgressInterceptor). */
public interface CloudItemHolder {

    void onUploadProgress(long bytesWritten, long contentLength);
}
