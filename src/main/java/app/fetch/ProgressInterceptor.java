/*
 * OkHttp interceptor that rebuilds any request with a body so the body is wrapped in
 * ProgressRequestBody, which reports upload progress to the worker; requests without a body pass
 * through unchanged.
 */
package app.fetch;

import app.progress.ProgressRequestBody;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ProgressInterceptor implements Interceptor {

    public final CloudItemHolder worker;

    public ProgressInterceptor(CloudItemHolder worker) {
        this.worker = worker;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

        Request req = chain.request();

        CloudItemHolder worker = this.worker;

        Request mod;

        // Bodiless requests such as GET have nothing to measure, so they go on as they are.
        if (req.body() == null) {
            mod = req;
        } else {
            // Wrap the request body so the worker is told about upload progress.
            Request.Builder builder = new Request.Builder(req);
            builder.method(req.method(), new ProgressRequestBody(req.body(), worker));
            mod = builder.build();
        }

        return chain.proceed(mod);
    }
}
