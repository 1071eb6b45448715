/*
 * Keeps the app's Drive OAuth state in encrypted shared preferences. The tokens live as one JSON
 * string under "preferences" (access_token, refresh_token), and the client credentials under
 * "preferences_client". Building a client opens that store and queues a background renewal, which
 * posts the stored refresh token to the token endpoint and saves the new access token. Device
 * sign-in runs requestDeviceToken (credentials fetched from the app's server, then a device code)
 * and then exchangeCodeForTokens, while saveAccessToken and saveRefreshToken merge one token at a
 * time into the stored JSON. The static builders produce Drive v3 REST URLs.
 */
package app.database.repository;

import com.belvetia.firedown.App;

import java.io.IOException;

import app.auth.AuthTokenStore;
import app.auth.TokenManagerBase;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import app.http.intercept.AccessTokenProvider;
import app.http.intercept.AuthInterceptor;
import app.http.intercept.RetryInterceptor;
import app.media.UserAgent;
import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import app.sheet.MultiHolder;
import app.ui.ExecutorsHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class DriveClient implements AccessTokenProvider {

    /**
     * Static, so every client shares it. loadClientCredentials holds it for its whole
     * fetch-and-store, so only one credential request runs at a time.
     */
    public static final Object lock = new Object();

    /**
     * Null when the encrypted store could not be created; each token getter and saver checks for
     * that first.
     */
    public final SharedPreferences prefs;

    /** The last client built (WorkerHolder's), for code that reaches it without the holder. */
    public static volatile DriveClient instance;

    public DriveClient() {
        instance = this;
        SharedPreferences p = null;
        try {
            // Any exception from creating the store is dropped, leaving prefs null.
            p = EncryptedSharedPreferences.create(App.instance, "firedown_encrypted_drive_preferences", App.getMasterKey(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception ignored) {
        }
        prefs = p;
        // A new client renews the stored access token on a background thread (b_2 kind 14), so a
        // linked account stays linked across process starts.
        ExecutorsHolder.executors.threadPool.execute(this::refresh);
    }

    //---------------------------------------------------------------------------
    // REST helpers
    //---------------------------------------------------------------------------

    public static String buildFileUrl(String fileId) {
        // Metadata URL for one file, for example drive/v3/files/abc on the API host for fileId
        // "abc". addPathSegment percent-encodes the id, so a slash in it stays inside one segment.
        HttpUrl.Builder b = new HttpUrl.Builder();
        b.scheme("https").host("www.googleapis.com")
                .addPathSegment("drive").addPathSegment("v3")
                .addPathSegment("files").addPathSegment(fileId);
        return b.build().toString();
    }

    /**
     * Same path as buildFileUrl plus alt=media, which makes the Drive API return the file's
     * content instead of its metadata.
     */
    public static String buildDownloadUrl(String fileId) {
        HttpUrl.Builder b = new HttpUrl.Builder();
        b.scheme("https").host("www.googleapis.com")
                .addPathSegment("drive").addPathSegment("v3")
                .addPathSegment("files").addPathSegment(fileId)
                .addQueryParameter("alt", "media");
        return b.build().toString();
    }

    /**
     * Lists a folder's children that are not in the trash, folders first and then by name, with
     * only the listed fields. The id goes inside a quoted query string, so backslashes are doubled
     * first and quotes escaped second: a'b becomes 'a\'b' in parents. In the reverse order the
     * backslash added for the quote would be doubled too. A null id yields 'null' in parents.
     */
    public static String buildChildrenUrl(String folderId) {
        // Escape the id for the Drive query language
        String escapedId = folderId == null ? null : folderId.replace("\\", "\\\\").replace("'", "\\'");
        HttpUrl.Builder b = new HttpUrl.Builder();
        b.scheme("https").host("www.googleapis.com")
                .addPathSegment("drive").addPathSegment("v3")
                .addPathSegment("files")
                .addQueryParameter("orderBy", "folder,name")
                .addQueryParameter("corpora", "user")
                .addQueryParameter("fields", "files/id, files/name, files/mimeType, files/size, files/modifiedTime, files/hasThumbnail, files/thumbnailLink, files/iconLink, files/shortcutDetails/targetId, files/shortcutDetails/targetMimeType")
                .addQueryParameter("q", "'" + escapedId + "' in parents and trashed=false");
        return b.build().toString();
    }

    /**
     * Asks only for the file's parents field, so the reply carries just the ids of the folders
     * that contain it.
     */
    public static String buildParentsUrl(String folderId) {
        HttpUrl.Builder b = new HttpUrl.Builder();
        b.scheme("https").host("www.googleapis.com")
                .addPathSegment("drive").addPathSegment("v3")
                .addPathSegment("files").addPathSegment(folderId)
                .addQueryParameter("fields", "parents");
        return b.build().toString();
    }

    //---------------------------------------------------------------------------
    // AccessTokenProvider
    //---------------------------------------------------------------------------

    @Override
    public String getAccessToken() {
        if (prefs == null) {
            return null;
        }
        // With nothing stored, the default JSON yields an empty access token, not null. Null comes
        // back only when the store is missing or the stored text lacks that key or is not JSON.
        String str = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
        try {
            return new JSONObject(str).getString("access_token");
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Runs a blocking refresh-token grant and returns the new access token. It returns null on any
     * network, JSON or missing-field failure. The stored refresh token is left as it is.
     */
    @Override
    public String refreshAccessToken() {
        if (prefs == null) {
            return null;
        }
        MultiHolder holder = MultiHolder.getInstance();
        String refreshToken = null;
        String tokenStr = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
        try {
            JSONObject tokens = new JSONObject(tokenStr);
            // A stored value without refresh_token throws here and leaves refreshToken null, so
            // the form below is sent without that field.
            refreshToken = tokens.getString("refresh_token");
        } catch (JSONException ignored) {
        }
        Response response = null;
        String accessToken = null;
        try {
            // Client credentials are fetched again from the app's server on each renewal, under
            // the shared lock.
            JSONObject clientCredentials = loadClientCredentials();
            String clientId = clientCredentials.getString("client_id");
            String clientSecret = clientCredentials.getString("client_secret");
            HttpUrl.Builder b = new HttpUrl.Builder();
            b.scheme("https").host("oauth2.googleapis.com")
                    .addPathSegment("token");
            FormBody.Builder form = new FormBody.Builder();
            form.add("client_id", clientId);
            form.add("client_secret", clientSecret);
            if (refreshToken != null) {
                form.add("refresh_token", refreshToken);
            }
            form.add("grant_type", "refresh_token");
            // The parameters travel in the form-encoded POST body.
            RequestBody requestBody = form.build();
            Request.Builder req = new Request.Builder();
            req.url(b.build()).method("POST", requestBody);
            // Uses the shared client as is, without the auth interceptors that
            // loadClientCredentials adds.
            response = holder.getHttpClient().newCall(req.build()).execute();
            if (response.body() == null) {
                return null;
            }
            String body = response.body().string();
            JSONObject json = new JSONObject(body);
            // An error reply has no access_token, so it falls through to null and the stored token
            // stays unchanged.
            if (json.has("access_token")) {
                accessToken = json.getString("access_token");
                saveAccessToken(accessToken);
                return accessToken;
            }
        } catch (IOException | JSONException ignored) {
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    //---------------------------------------------------------------------------
    // Static OAuth calls
    //---------------------------------------------------------------------------

    public static String requestDeviceCode(JSONObject clientCredentials) throws IOException {
        // Returns the raw JSON of the device-code reply for the drive.file scope. The HTTP status
        // is not checked, so an error reply's body is returned as well. Any IOException or
        // JSONException, including a missing client_id, is rethrown as a plain IOException without
        // message or cause.
        Response response = null;
        try {
            MultiHolder holder = MultiHolder.getInstance();
            // A builder copy of the shared client; it keeps the shared settings and adds nothing
            // here.
            OkHttpClient httpClient = new OkHttpClient.Builder(holder.getHttpClient()).build();
            String clientId = clientCredentials.getString("client_id");
            HttpUrl.Builder b = new HttpUrl.Builder();
            b.scheme("https").host("oauth2.googleapis.com")
                    .addPathSegment("device").addPathSegment("code");
            FormBody.Builder form = new FormBody.Builder();
            form.add("client_id", clientId);
            form.add("scope", "https://www.googleapis.com/auth/drive.file");
            FormBody body = form.build();
            Request.Builder req = new Request.Builder();
            req.url(b.build())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body);
            response = httpClient.newCall(req.build()).execute();
            if (response.body() == null) {
                throw new IOException();
            }
            return response.body().string();
        } catch (IOException | JSONException e) {
            throw new IOException();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Sends the device code under the device grant type and returns the reply body whatever its
     * HTTP status, so the caller must read it for either tokens or an error. Failures become a
     * bare IOException, as in requestDeviceCode.
     */
    public static String exchangeCodeForTokens(JSONObject clientCredentials, String deviceCode) throws IOException {
        Response response = null;
        try {
            MultiHolder holder = MultiHolder.getInstance();
            OkHttpClient httpClient = new OkHttpClient.Builder(holder.getHttpClient()).build();
            String clientId = clientCredentials.getString("client_id");
            String clientSecret = clientCredentials.getString("client_secret");
            HttpUrl.Builder b = new HttpUrl.Builder();
            b.scheme("https").host("oauth2.googleapis.com")
                    .addPathSegment("token");
            FormBody.Builder form = new FormBody.Builder();
            form.add("client_id", clientId);
            form.add("client_secret", clientSecret);
            form.add("code", deviceCode);
            form.add("grant_type", "http://oauth.net/grant_type/device/1.0");

            FormBody body = form.build();
            Request.Builder req = new Request.Builder();
            req.url(b.build())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body);
            response = httpClient.newCall(req.build()).execute();
            if (response.body() == null) {
                throw new IOException();
            }
            return response.body().string();
        } catch (IOException | JSONException e) {
            throw new IOException();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public JSONObject readStoredClientCredentials() {
        if (prefs == null) {
            return null;
        }
        // The default JSON carries an empty id and secret, so a store with no saved credentials
        // gives empty strings rather than null.
        String str = prefs.getString("preferences_client", "{\"client_id\":\"\", \"client_secret\": \"\"}");
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Starts from the stored credentials. When the app's server replies with status true, it
     * replaces client_id and client_secret in that object and persists the server's msg object. A
     * false status, or an IO or JSON failure before the first put, returns the stored values,
     * which are the empty defaults when none were saved.
     */
    public JSONObject loadClientCredentials() {
        synchronized (lock) {
            Response response = null;
            JSONObject clientCredentials = readStoredClientCredentials();
            try {
                MultiHolder holder = MultiHolder.getInstance();
                AuthTokenStore authTokenStore = TokenManagerBase.getInstance();
                // Derived client so that our interceptors are used
                OkHttpClient httpClient = new OkHttpClient.Builder(holder.getHttpClient())
                        .authenticator(new AuthInterceptor(authTokenStore))
                        .addInterceptor(new RetryInterceptor(authTokenStore))
                        .build();
                // The credentials URL comes from the token store. The derived client adds its
                // authenticator and retry interceptor for this request only.
                HttpUrl url = authTokenStore.buildCredentialsRequest();
                Request.Builder req = new Request.Builder();
                req.addHeader("X-Requested-With",
                                App.getAppId() + "," + App.getAppVersion())
                        .addHeader("User-Agent", UserAgent.getUserAgent())
                        .addHeader("Referer", App.getProcessName())
                        .url(url);
                response = httpClient.newCall(req.build()).execute();
                if (response.body() != null) {
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    boolean status = json.getBoolean("status");
                    if (status) {
                        JSONObject data = json.getJSONObject("msg");
                        clientCredentials.put("client_id", data.getString("client_id"));
                        clientCredentials.put("client_secret", data.getString("client_secret"));
                        // The whole msg object is stored, so readStoredClientCredentials later
                        // returns any other fields the server sent as well.
                        prefs.edit().putString("preferences_client", data.toString()).apply();
                    }
                }
            } catch (IOException | JSONException ignored) {
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return clientCredentials;
        }
    }

    /** Renews the access token with the stored refresh token (b_2 kind 14); the result is stored. */
    public void refresh() {
        // Nothing to renew while no account is linked (no refresh token stored).
        try {
            // optString gives "" for a missing key, so an absent or empty refresh token both mean
            // no linked account and skip the network call.
            if (prefs == null || new JSONObject(prefs.getString("preferences", "{}")).optString("refresh_token").isEmpty()) {
                return;
            }
        } catch (JSONException e) {
            // Stored tokens that cannot be parsed are treated like no account.
            return;
        }
        refreshAccessToken();
    }

    /**
     * The TV sign-in's device-code request (CloudLoginFragment): requestDeviceCode's reply with the
     * client credentials it was made with added (client_id, client_secret), so the same object can
     * be handed to the token poller, whose exchangeCodeForTokens reads them.
     */
    public JSONObject requestDeviceToken() throws IOException, JSONException {
        // Credentials are loaded first so that the device-code request and the returned object
        // carry the same client id.
        JSONObject clientCredentials = loadClientCredentials();
        JSONObject reply = new JSONObject(requestDeviceCode(clientCredentials));
        reply.put("client_id", clientCredentials.getString("client_id"));
        reply.put("client_secret", clientCredentials.getString("client_secret"));
        return reply;
    }

    /**
     * The linked Drive account as the TV upload path tests it: the stored access token, empty
     * while no account is linked.
     */
    public String getAccount() {
        // Returns an empty string, not null, while nothing is stored, and null only when the store
        // is unavailable or unreadable.
        return getAccessToken();
    }

    public String getAccountId() {
        // Same value as getAccount: the access token, not a separate account id.
        return getAccount();
    }

    public void clearTokens() {
        if (prefs == null) {
            return;
        }
        // Both tokens share one entry, so this removes them together; client credentials under
        // preferences_client are kept. Afterwards getAccessToken returns the empty default.
        prefs.edit().remove("preferences").apply();
    }

    /**
     * A read-modify-write of the token JSON, so the stored refresh token survives, and apply
     * writes asynchronously. A null accessToken removes the key, since JSONObject.put with null
     * does that, after which getAccessToken returns null.
     */
    public void saveAccessToken(String accessToken) {
        if (prefs == null) {
            return;
        }
        try {
            String str = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
            JSONObject json = new JSONObject(str);
            json.put("access_token", accessToken);
            prefs.edit().putString("preferences", json.toString()).apply();
        } catch (JSONException e) {

        }
    }

    /**
     * Mirror of saveAccessToken for the refresh token; the stored access token is kept. A
     * non-empty value saved here is what refresh() checks for.
     */
    public void saveRefreshToken(String refreshToken) {
        if (prefs == null) {
            return;
        }
        try {
            String str = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
            JSONObject json = new JSONObject(str);
            json.put("refresh_token", refreshToken);
            prefs.edit().putString("preferences", json.toString()).apply();
        } catch (JSONException e) {
        }
    }
}
