package app.network;

import android.content.Context;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.belvetia.firedown.App;

import app.ui.SearchEngines;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that says where the app's own server is. The hosts the code names for it
 * (service.example, downloads.example, www.downloads.example, popular.example) are placeholders:
 * this interceptor, on the app's shared OkHttp clients, sends their requests to the base URL
 * of the setting (its scheme, host and port; the path stays), with the placeholder host in the
 * Host header. The setting is the system property {@value #PROPERTY}, else the default
 * SharedPreferences string {@value #PREFERENCE}, e.g. "http://127.0.0.1:8080/" (the stand-in server,
 * stubs/server). With neither set,
 * a request for a placeholder host fails as an unknown host and nothing is sent.
 */
public final class ServerSetting implements Interceptor {

    public static final String PROPERTY = "firedown.server";

    public static final String PREFERENCE = "com.belvetia.firedown.preferences.server";

    public static final List<String> HOSTS = Arrays.asList(
            "service.example", "downloads.example", "www.downloads.example", "popular.example");

    /** The base URL of the setting, or null when none is set. */
    public static HttpUrl baseUrl() {
        String value = System.getProperty(PROPERTY);
        Context context = App.context;
        if ((value == null || value.isEmpty()) && context != null) {
            value = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCE, null);
        }
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    /**
     * Google's Drive hosts: real ones, reached as they are while no setting is set; with one set
     * (this machine's runs) they go to the same base URL as the placeholders.
     */
    public static final List<String> DRIVE_HOSTS = Arrays.asList("www.googleapis.com", "oauth2.googleapis.com");

    /**
     * The video sites whose pages, APIs and media the extractors (sites.*, video.sites.*) read: a
     * host of one of these domains goes, with a setting set, to its base URL too, as do the search
     * engines' suggestion hosts (SearchEngines.suggestionUrls), so that a run serves its own pages.
     */
    public static final List<String> SITE_DOMAINS = Arrays.asList("reddit.com", "redd.it", "youtube.com", "vimeo.com",
            "dailymotion.com", "facebook.com", "instagram.com", "twitter.com", "twimg.com", "tiktok.com", "twitch.tv",
            "ttvnw.net", "brightcove.net", "brightcove.com");

    /** A host that goes to the setting's base URL while one is set. */
    public static boolean sentWithSetting(String host) {
        for (Pair engine : SearchEngines.suggestionUrls) {
            HttpUrl url = HttpUrl.parse(String.valueOf(engine.second));
            if (url != null && url.host().equals(host)) {
                return true;
            }
        }
        for (String domain : SITE_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return DRIVE_HOSTS.contains(host);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        HttpUrl base = baseUrl();
        if (!HOSTS.contains(host) && (base == null || !sentWithSetting(host))) {
            return chain.proceed(request);
        }
        if (base == null) {
            throw new UnknownHostException(host + ": no server set (" + PROPERTY + ")");
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).header("Host", host).build());
    }
}
