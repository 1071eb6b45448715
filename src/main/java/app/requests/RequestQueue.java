package app.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import app.images.ImageLoader;
import app.storage.DiskCacheManager;

/**
 * The app's Volley request queue, which the image loader fetches through. {@code cache} is its
 * disk cache, which the download service reads directly (MessageHandler kind 1).
 */
public final class RequestQueue extends com.android.volley.RequestQueue {

    /** The one queue of the app, started at once. */
    public static final RequestQueue shared = new RequestQueue(new DiskCacheManager());

    static {
        shared.start();
    }

    public final DiskCacheManager cache;

    public RequestQueue(DiskCacheManager cache) {
        super(cache, new BasicNetwork(new LocalStack()));
        this.cache = cache;
    }

    /** Volley's HurlStack for http(s); the local images the lists show (paths, file:, content:, data:) are read as they are. */
    static final class LocalStack extends HurlStack {
        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
            String url = request.getUrl();
            return ImageLoader.isRemote(url) ? super.executeRequest(request, additionalHeaders)
                    : new HttpResponse(200, Collections.emptyList(), ImageLoader.read(url));
        }
    }
}
