package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's shared OkHttpClient, as the download service reads it (MessageHandler fetches the
 * finished download's image for its notification through it). Built once, on first use, the way
 * MultiHolder's type 12 builds its client: retries on connection failure and a 5 second connect
 * timeout. Callers derive per-request clients from it with newBuilder(), which shares its pools.
 */
public final class HttpClients {

    private static volatile HttpClients instance;

    /** The OkHttpClient. */
    public final Object client;

    private HttpClients() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.addInterceptor(new ServerSetting());
        this.client = new OkHttpClient(builder);
    }

    public static HttpClients getInstance() {
        if (instance == null) {
            synchronized (HttpClients.class) {
                if (instance == null) {
                    instance = new HttpClients();
                }
            }
        }
        return instance;
    }
}
