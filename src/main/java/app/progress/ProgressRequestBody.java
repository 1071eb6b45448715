/*
 * Wraps an OkHttp request body so an upload reports its progress: writeTo passes the wrapped
 * body's bytes through a counting sink, which calls the holder's onUploadProgress with the running
 * total after each write.
 */
package app.progress;

import java.io.IOException;

import app.fetch.CloudItemHolder;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** A request body that tells its holder how many bytes of the wrapped body have been sent. */
public final class ProgressRequestBody extends RequestBody {

    public final RequestBody body;

    public final CloudItemHolder holder;

    public ProgressRequestBody(RequestBody body, CloudItemHolder holder) {
        this.body = body;
        this.holder = holder;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once, before any byte goes out; a body of unknown length gives -1
        // here, which is passed on as it is.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Without a holder the bytes are still sent, only unreported.
                if (holder != null) {
                    holder.onUploadProgress(written, total);
                }
            }
        });
        body.writeTo(counting);
        // The buffered counting sink holds bytes until it flushes, so without this the last chunk
        // would reach neither the real sink nor the progress report.
        counting.flush();
    }
}
