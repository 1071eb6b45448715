/*
 * Keeps an access token and a refresh token as one JSON string under the "preferences" key of
 * encrypted shared preferences, and fetches them from a remote service when they are missing.
 * getAccessToken returns the stored access token or falls back to loadCredentials, which under
 * LOCK calls requestTokens when either token is empty and then rereads the store.
 * refreshAccessToken posts the refresh token to the token endpoint and stores a new access token
 * on success; on HTTP 403 it calls requestTokens instead. cachedPublicKey must hold the PEM text
 * before any encryption step, so each public entry point loads it with readPublicKey first. Every
 * request runs synchronously on the OkHttpClient held by MultiHolder.
 */
package app.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.belvetia.firedown.App;
import com.belvetia.firedown.api.Utils;

import app.media.UserAgent;
import app.sheet.MultiHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.KeyFactory;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.security.crypto.EncryptedSharedPreferences;

import tokens.AccessTokenProvider;

import crypto.Crypto;

import integrity.DeviceInfo;

public final class AuthTokenStore extends TokenManagerBase implements AccessTokenProvider {

    /**
     * Shared by all instances; only loadCredentials takes it, so two threads cannot check and
     * request tokens at the same time, while the save and clear methods write without it.
     */
    public static final Object LOCK = new Object();
    public final Utils utils;
    public final SharedPreferences prefs;
    /**
     * PEM text of the server key, null until a method that needs to encrypt calls readPublicKey.
     */
    public String cachedPublicKey;

    public AuthTokenStore() {
        this.utils = new Utils();
        SharedPreferences p = null;
        try {
            // Any exception while opening the encrypted store is swallowed, leaving prefs null.
            p = EncryptedSharedPreferences.create(App.instance, "firedown_encrypted_api_preferences", App.getMasterKey(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception ignored) {}
        this.prefs = p;
    }

    /**
     * Lines are joined with no separator, so header, base64 body and footer end up on one line,
     * which rsaEncrypt then strips of its markers; an unreadable asset yields an empty string, and
     * a failure mid-read yields the part read so far.
     */
    public static String readPublicKey() {
        StringBuilder keyBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(App.instance.getAssets().open("public.pem")));
            String line;
            while ((line = reader.readLine()) != null) {
                keyBuilder.append(line);
            }
        } catch (IOException ignored) {} finally {
            // Closing in finally releases the asset stream on both the success and the error path.
            try { if (reader != null) reader.close(); } catch (IOException ignored) {}
        }
        return keyBuilder.toString();
    }

    /**
     * Returns the new access token, or null on a missing body, any non-200 status, a false
     * "status" flag, or an I/O or JSON error.
     */
    @Override
    public final String refreshAccessToken() {
        MultiHolder multiHolder = MultiHolder.getInstance();
        JSONObject preferences;
        try {
            // A missing entry reads as both tokens empty, so an empty refresh token here leads to
            // loadCredentials, which may fetch a fresh pair.
            String content = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
            preferences = new JSONObject(content);
            String refreshToken = preferences.getString("refresh_token");
            if (TextUtils.isEmpty(refreshToken)) {
                if (cachedPublicKey == null) {
                    cachedPublicKey = readPublicKey();
                }
                preferences = loadCredentials();
                refreshToken = preferences.getString("refresh_token");
            }
        } catch (JSONException e) {
            // Stored JSON that fails to parse is erased and preferences set to null so the block
            // below reloads through loadCredentials.
            clearPreferences();
            preferences = null;
        }

        Response response = null;

        try {

            if (cachedPublicKey == null) {
                cachedPublicKey = readPublicKey();
            }

            if (preferences == null) {
                preferences = loadCredentials();
            }

            // If loadCredentials returned an object without "refresh_token", getString throws
            // JSONException and the method returns null without sending anything.
            String refreshToken =  preferences.getString("refresh_token");

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("uuid", Crypto.encrypt(App.getUuid(), cachedPublicKey));
            builder.add("token", refreshToken);
            FormBody formBody = builder.build();

            HttpUrl.Builder uriBuilder = new HttpUrl.Builder();
            uriBuilder.scheme("https");
            uriBuilder.host("service.example");
            uriBuilder.addPathSegment("api");
            uriBuilder.addPathSegment("token");
            uriBuilder.addQueryParameter("package", "com.belvetia.firedown.pro");
            uriBuilder.addQueryParameter("version", App.getVersion());
            HttpUrl url = uriBuilder.build();

            Request.Builder  r = new Request.Builder();
            r.url(url);
            r.addHeader("X-Requested-With", App.getAppName() + "," + App.getVersion());
            String uai = UserAgent.getUserAgent();
            r.addHeader("User-Agent", uai);
            r.addHeader("Referer", App.getProcessName());
            r.addHeader("X-Package-Id", "com.belvetia.firedown.pro");
            r.post(formBody);

            Request request = r.build();
            // execute blocks until the server answers, so this method must run off the main
            // thread.
            OkHttpClient client = (OkHttpClient) multiHolder.target;
            okhttp3.Call call = client.newCall(request);
            response = call.execute();

            ResponseBody body = response .body();

            if(body==null){
                return null;
            }

            String  jsonPayloadStr = body.string();
            int statusCodeInt = response.code();

            // A 200 reply whose "status" is false falls through to the final return null.
            if(statusCodeInt==HttpURLConnection.HTTP_OK) {

                JSONObject respTokenJsonObject = new JSONObject(jsonPayloadStr);
                boolean tokenResponse = respTokenJsonObject.getBoolean("status");
                if (tokenResponse) {
                    String accessTokenStr = respTokenJsonObject.getString("access_token");
                    saveAccessToken(accessTokenStr);
                    return respTokenJsonObject.getString("access_token");
                }

            }else if (statusCodeInt == HttpURLConnection.HTTP_FORBIDDEN){

                // Sends the device checksum and signature hash to obtain new tokens
                long x = DeviceInfo.getDexChecksum();
                int thb = DeviceInfo.getSignature().hashCode();
                JSONObject encryptedDataObj = new JSONObject();
                encryptedDataObj.put("dex", x);
                encryptedDataObj.put("sign", thb);
                String secret = Crypto.encrypt(encryptedDataObj.toString(), cachedPublicKey);
                // Even when requestTokens stores a new pair, this call still returns null; the new
                // access token is only seen on a later read of the store.
                requestTokens(secret);

            }
            return null;
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            // Runs on every exit, including the early return for a null body, so the connection is
            // always released.
            if(response!=null){
                response.close();
            }
        }
    }

    /**
     * Returns the stored token object, possibly after a network request; on a ProviderException
     * from the encrypted store it returns an empty object and sends nothing.
     */
    public final JSONObject loadCredentials() {
        synchronized (LOCK) {
            JSONObject preferences;
            try {
                String content = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
                preferences = new JSONObject(content);
            } catch (JSONException e) {
                preferences = new JSONObject();
            } catch (ProviderException e) {
                return new JSONObject();
            }

            try {

                String jsonObj = preferences.toString();

                // has guards let a missing key count as empty, so a store with only one token
                // still triggers a request.
                String accessToken = preferences.has("access_token") ? preferences.getString("access_token") : null;
                String refreshToken = preferences.has("refresh_token") ? preferences.getString("refresh_token") : null;

                // Requests new tokens when either one is missing, then reloads them
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
                    long x = DeviceInfo.getDexChecksum();
                    int thb = DeviceInfo.getSignature().hashCode();
                    JSONObject encryptedDataObj = new JSONObject();
                    encryptedDataObj.put("dex", x);
                    encryptedDataObj.put("sign", thb);
                    // Depends on cachedPublicKey already being loaded by the caller.
                    String secret = Crypto.encrypt(encryptedDataObj.toString(), cachedPublicKey);
                    requestTokens(secret);
                    try {
                        String content = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
                        preferences = new JSONObject(content);
                    } catch (JSONException e) {
                        preferences = new JSONObject();
                    }
                }
            } catch (JSONException | ProviderException ignore) {}
            return preferences;
        }
    }

    /**
     * Fetches a new token pair and stores both; any failure is silent, so callers learn the
     * outcome only by rereading the store.
     */
    public final void requestTokens(String code) {

        // 20 random printable ASCII characters
        Random random = new SecureRandom();
        StringBuilder nonceBuilder = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            // nextFloat is in [0,1), so the offset runs 0 to 92 and the character from 33 to 125;
            // for example 0.5 gives 46 + 33 = 79, the letter 'O'.
            nonceBuilder.append((char) ((int) (random.nextFloat() * 93) + 33));
        }
        String nonce = nonceBuilder.toString();
        byte[] authenticate = utils.authenticate(nonce);

        // No request is sent when the authentication bytes cannot be produced.
        if(authenticate==null){
            return;
        }

        MultiHolder multiHolder = MultiHolder.getInstance();

        HttpUrl.Builder uriBuilder = new HttpUrl.Builder();
        uriBuilder.scheme("https");
        uriBuilder.host("service.example");
        uriBuilder.addPathSegment("api");
        uriBuilder.addPathSegment("auth");
        uriBuilder.addQueryParameter("package", "com.belvetia.firedown.pro");
        HttpUrl url = uriBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        // The nonce goes through Crypto.encrypt while the authentication bytes are RSA-encrypted
        // here; both use the same public key.
        formBuilder.add("params", Crypto.encrypt(nonce, cachedPublicKey));
        formBuilder.add("data", rsaEncrypt(authenticate, cachedPublicKey));
        formBuilder.add("package", "com.belvetia.firedown.pro");
        formBuilder.add("version", App.getVersion());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url.toString());
        requestBuilder.addHeader("X-Requested-With", App.getAppName() + "," + App.getVersion());
        String uai = UserAgent.getUserAgent();
        requestBuilder.addHeader("User-Agent", uai);
        requestBuilder.addHeader("Referer", App.getProcessName());
        requestBuilder.addHeader("X-Package-Id", "com.belvetia.firedown.pro");
        // The encrypted device data built by the caller travels as a header rather than in the
        // form body.
        requestBuilder.addHeader("code", code);
        requestBuilder.post(formBody);

        final Request request = requestBuilder.build();

        try(Response response = ((OkHttpClient) multiHolder.target).newCall(request).execute()) {

            ResponseBody body = response.body();
            if(body!=null){
                String jsonPayloadStr = body.string();
                JSONObject jsonObject = new JSONObject(jsonPayloadStr);
                // Both tokens must be present; otherwise nothing is saved.
                if (jsonObject.has("access_token") && jsonObject.has("refresh_token")) {
                    String token = jsonObject.getString("access_token");
                    String refreshToken = jsonObject.getString("refresh_token");
                    saveAccessToken(token);
                    saveRefreshToken(refreshToken);
                }
            }

        } catch (IOException | JSONException ignored) {}
    }

    /**
     * Builds the URL only and sends no request.
     */
    public static HttpUrl buildCredentialsRequest() {
        HttpUrl.Builder u = new HttpUrl.Builder();
        u.scheme("https");
        u.host("service.example");
        u.addPathSegment("api");
        u.addPathSegment("credentials");
        u.addQueryParameter("scope", "gdrive_limited");
        u.addQueryParameter("package", "com.belvetia.firedown.pro");
        u.addQueryParameter("version", App.getVersion());
        return u.build();
    }

    /**
     * Returns the stored access token, asking loadCredentials for a new pair when it is empty; may
     * still return an empty string if that request fails.
     */
    @Override
    public final String getAccessToken() {
        try {
            String content = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
            JSONObject preferences = new JSONObject(content);
            String token =preferences.getString("access_token");
            if(TextUtils.isEmpty(token)){
                if(cachedPublicKey==null){
                    cachedPublicKey = readPublicKey();
                }
                JSONObject  credentials = loadCredentials();
                return credentials.getString("access_token");
            }
            return token;
        }catch (JSONException e){
            // Unparseable stored JSON is erased, so the next call starts from the empty default
            // and requests fresh tokens.
            clearPreferences();
            return null;
        }
    }

    /**
     * Removes only the token entry; apply writes asynchronously.
     */
    public final void clearPreferences(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preferences");
        editor.apply();
    }

    /**
     * Reads, updates and rewrites the whole JSON so the refresh token already stored is kept.
     */
    public final void saveAccessToken(String accessToken) {
        try {
            String content = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
            JSONObject preferences = new JSONObject(content);
            preferences.put("access_token", accessToken);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("preferences", preferences.toString());
            editor.apply();
        }catch (JSONException e){
            clearPreferences();
        }
    }

    /**
     * Same read-modify-write as saveAccessToken, preserving the stored access token.
     */
    public final void saveRefreshToken(String refreshToken) {
        try {
            String content = prefs.getString("preferences", "{\"access_token\":\"\" , \"refresh_token\": \"\"}");
            JSONObject preferences = new JSONObject(content);
            preferences.put("refresh_token", refreshToken);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("preferences", preferences.toString());
            editor.apply();
        }catch (JSONException e){
            clearPreferences();
        }
    }

    /**
     * PKCS#1 v1.5 limits data to the key size in bytes minus 11, for example 245 bytes with a
     * 2048-bit key; any failure, including bad key text or oversized data, returns an empty
     * string.
     */
    private static String rsaEncrypt(byte[] data, String publicKeyString) {
        try {

            String pemKey = publicKeyString
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "");

            byte[] keyBytes = Base64.decode(pemKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the base64 output on one line for the form field.
            return  Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);

        }catch (Exception ignore){}
        return "";
    }
}
