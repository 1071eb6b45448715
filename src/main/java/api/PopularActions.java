package api;

import com.belvetia.firedown.App;

import java.io.IOException;
import java.util.Locale;

import app.media.UserAgent;
import app.sheet.MultiHolder;
import entity.FileEntity;
import model.PopularItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The popular list's actions on the app's server (the same host and headers as the list fetch in
 * androidx.activity.b_2): report an item (category ADULT, VIOLENCE, COPYRIGHT, LINK or OTHER) or
 * like it. Items are popular-list rows (model.PopularItem) or home popular rows
 * (entity.FileEntity), both named by their server id. The request is sent in the background, so
 * these may be called on the main thread; the answer is not read.
 */
public class PopularActions {

    /** The app server's host, as the popular list fetch uses it. */
    public static final String HOST = "downloads.example";

    public final void report(Object item, String category) {
        String id = serverId(item);
        if (id == null) {
            return;
        }
        send("report", new FormBody.Builder().add("id", id).add("category", category).build());
    }

    public final void like(Object item) {
        String id = serverId(item);
        if (id == null) {
            return;
        }
        send("like", new FormBody.Builder().add("id", id).build());
    }

    private static String serverId(Object item) {
        if (item instanceof PopularItem) {
            return ((PopularItem) item).id;
        }
        if (item instanceof FileEntity) {
            return ((FileEntity) item).fileOriginUrl;
        }
        return null;
    }

    private static void send(String action, FormBody form) {
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host(HOST)
                .addPathSegment("api")
                .addPathSegment("popular")
                .addPathSegment(action)
                .addQueryParameter("lang", Locale.getDefault().getLanguage())
                .addQueryParameter("package", "com.belvetia.firedown.pro")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("X-Requested-With", App.getAppPackageName() + "," + App.getVersionName())
                .addHeader("User-Agent", String.valueOf(UserAgent.getUserAgent()))
                .post(form)
                .build();
        ((OkHttpClient) MultiHolder.getInstance().client).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Best effort: a report or like that cannot be sent is dropped.
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
