/*
 * Fetches web pages and resources over HTTP to learn their headers, preview image, title and icon.
 * Each request method derives a client from the shared MultiHolder client, mostly with a 5 second
 * connect and a 10 second read timeout, runs the call synchronously and closes the response in a
 * finally block, so callers must stay off the main thread. findPreviewImage and
 * buildCheckedFaviconUrl confirm candidate URLs through getStatusCode, so one lookup can issue
 * several requests. findIconUrl ends in buildCheckedFaviconUrl when the page names no sized icon.
 */
package app.media;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import app.sheet.MultiHolder;
import video.sites.UrlType;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;
import okio.Buffer;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebPageUtils {

    /**
     * Captures the first quoted string after a thumbnailUrl key, skipping anything in between: for
     * "thumbnailUrl":["X"] the lazy gap skips the bracket and the group is X.
     */
    public static final Pattern thumbnailPattern = Pattern.compile("\"thumbnailUrl\":.*?\"(.*?)\"");
    /**
     * Captures a quoted http or https URL ending in png, jpg, webp or jpeg. The middle is greedy,
     * so on one line it extends to the last quote that follows one of those extensions.
     */
    public static final Pattern imagePattern = Pattern.compile("\"(https?://.*\\.(?:png|jpg|webp|jpeg))\"");
    /** imagePattern under the name the notification code loads it by. */
    public static final Pattern PATTERN = imagePattern;

    /**
     * Finds the first WxH group in an icon URL, such as 192x192 in a file named icon-192x192.png.
     */
    public static final Pattern sizePattern = Pattern.compile("(\\d+x\\d+)");

    /**
     * Searched in this order. A later icon must be strictly larger to replace the current pick, so
     * an earlier selector wins ties.
     */
    public static final String[] faviconSelectors = new String[]{"link[rel=apple-touch-icon]", "link[rel=icon]", "link[rel=shortcut icon]"};

    /**
     * Picks the icon link with the largest size number. The number comes from the link's sizes
     * attribute or, when that is absent, from a WxH in its resolved href; links with neither are
     * never picked.
     */
    public static String findIconUrl(Document doc, String baseUrl) {
        int maxSize = 0;
        String defaultValue = null;
        for (String selector : faviconSelectors) {
            for (Element el : doc.select(selector)) {
                if (el != null && el.hasAttr("href")) {
                    int curSize = 0;
                    if (el.hasAttr("sizes")) {
                        String dimension = el.attr("sizes");
                        if (!TextUtils.isEmpty(dimension)) {
                            try {
                                // Stripping non-digits joins both sides, so 32x32 gives 3232 and
                                // 180x180 gives 180180. sizes="any" leaves an empty string whose
                                // parse fails, and a list such as 48x48 96x96 192x192 becomes a
                                // 14-digit number that overflows int. Both cases leave curSize at
                                // 0, so the link is not picked.
                                dimension = dimension.replaceAll("[^0-9]", "");
                                curSize = Integer.parseInt(dimension);
                            } catch (NumberFormatException ignored) {
                                //Ignore bad icon sizes
                            }
                        }
                        if (curSize > maxSize) {
                            defaultValue = el.absUrl("href");
                            maxSize = curSize;
                        }
                    } else {
                        String url = el.absUrl("href");
                        Matcher m = sizePattern.matcher(url);
                        if(m.find()){
                            String dimension = m.group(1);
                            if(!TextUtils.isEmpty(dimension)) {
                                try {
                                    dimension = dimension.replaceAll("[^0-9]", "");
                                    curSize = Integer.parseInt(dimension);
                                } catch (NumberFormatException ignored) {
                                    //Ignore bad
                                }
                            }
                            if(curSize > maxSize) {
                                defaultValue = el.absUrl("href");
                                maxSize = curSize;
                            }
                        }

                    }
                }
            }
        }
        // Without a sized icon, the answer comes from the favicon service, at the cost of one more
        // request, and may be null.
        if (!TextUtils.isEmpty(defaultValue))
            return defaultValue;
        else
            return buildCheckedFaviconUrl(baseUrl);
    }

    /**
     * Returns a map whose Content-Type, Content-Length and title entries start at
     * application/octet-stream, -1 and an empty string. Only the first two are updated from a
     * successful response, and any IOException or IllegalArgumentException leaves the defaults.
     */
    public static HashMap fetchHeaders(String url, UrlType urlType, Map<String, String> headers) {

        HashMap headerInfo = new HashMap();

        String mime = "application/octet-stream";

        Response response = null;

        headerInfo.put("Content-Type", mime);
        headerInfo.put("Content-Length", String.valueOf(-1));
        headerInfo.put("title", "");

        try {

            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            httpClient = new OkHttpClient(clientBuilder);

            Request.Builder requestBuilder = new Request.Builder();
            // Adds Range to the caller's own map for MEDIA and two site-specific types. That map
            // must therefore be mutable, and it keeps the entry afterwards.
            if(urlType == UrlType.MEDIA || urlType == UrlType.SOUNDCLOUD || urlType==UrlType.FACEBOOK) {
                //For cdn and media with range
                headers.put("Range", "bytes=0-");
            }
            // Headers.of rejects malformed header names or values with IllegalArgumentException,
            // which the catch below turns into the default map.
            requestBuilder.headers(Headers.of(headers));
            requestBuilder.url(url);

            okhttp3.Call call = httpClient.newCall(requestBuilder.build());
            response = call.execute();

            ResponseBody body = response.body();
            if (body != null) {
                MediaType contentType = body.contentType();
                headerInfo.put("Content-Type", (contentType == null) ? mime : contentType.toString());
                // The length comes from the response headers without reading the body and stays -1
                // when it is unknown.
                headerInfo.put("Content-Length", String.valueOf(((RealResponseBody) body).contentLength()));
            }

        } catch (IOException | IllegalArgumentException ignored) {

        }finally {
            if(response != null){
                response.close();
            }
        }
        return headerInfo;
    }

    /**
     * Looks for a preview image for a page and returns the first candidate whose check answers
     * 200, or null.
     */
    public static String findPreviewImage(String url){

        if(url == null) return null;

        Response response = null;
        ResponseBody responseBody = null;

        try {
            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            httpClient = new OkHttpClient(clientBuilder);

            Map<String, String> headers = new HashMap<>();
            // Requests carry the same User-Agent and WebView cookies as the browser.
            headers.put("User-Agent", UserAgentHolder.userAgent.getUserAgent());
            String cookies = CookieManager.getInstance().getCookie(url);
            if(cookies != null){
                headers.put("Cookie", cookies);
            }

            // URLs containing either of these host strings return null before any request is made.
            if(url.contains("tiktok.com") ||
                    url.contains("fbcdn.net")){
                return null;
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.headers(Headers.of(headers));
            requestBuilder.url(url);

            okhttp3.Call call = httpClient.newCall(requestBuilder.build());
            response = call.execute();
            responseBody = response.body();
            String mime = "application/octet-stream";
            if(responseBody != null){
                MediaType mediaType = responseBody.contentType();
                if(mediaType != null){
                    mime = mediaType.toString();
                }
            }

            // Only HTML responses are searched; any other type returns null.
            if(responseBody != null && mime.contains("text/html")){

                // Candidates are tried in order: og:image, then the first video poster, then, for
                // each script, a thumbnailUrl value before any quoted image URL.
                Element doc = Jsoup.parse(responseBody.byteStream(), null, url);
                Node icon = doc.select("meta[property=og:image]").first();
                String imgUrl;
                if(icon!=null && !icon.attr("content").isEmpty()) {
                    imgUrl = icon.attr("content");
                    // A relative og:image is resolved against the page URL, so a value like
                    // /img/p.jpg keeps the page's scheme and host.
                    if (!URLUtil.isValidUrl(imgUrl)) {
                        imgUrl = new URL(new URL(url), imgUrl).toString();
                    }
                    if (getStatusCode(imgUrl) == 200){
                        return imgUrl;
                    }
                }

                icon = doc.select("video").first();
                if(icon!=null && !icon.attr("poster").isEmpty()) {
                    imgUrl = icon.attr("poster");
                    if (!URLUtil.isValidUrl(imgUrl)) {
                        imgUrl = new URL(new URL(url), imgUrl).toString();
                    }
                    if (getStatusCode(imgUrl) == 200){
                        return imgUrl;
                    }
                }

                // Script candidates are checked as they are found, without resolving relative
                // URLs. Any IOException or IllegalArgumentException during a check, for example
                // from a URL that is not absolute, ends the whole search with null instead of
                // trying the next candidate.
                for(Element e : doc.select("script")){
                    String js = e.data();
                    Matcher m = thumbnailPattern.matcher(js);
                    if(m.find()){
                        String thumbUrl = m.group(1);
                        if(getStatusCode(thumbUrl) == 200){
                            return thumbUrl;
                        }
                    }
                    m = imagePattern.matcher(js);
                    if(m.find()){
                        String imgUrl2 = m.group(1);
                        if(getStatusCode(imgUrl2) == 200){
                            return imgUrl2;
                        }
                    }
                }

            }

        } catch (IOException | IllegalArgumentException error) {

        }finally {
            if(response!=null){
                response.close();
            }
            if(responseBody != null){
                responseBody.close();
            }
        }
        return null;

    }

    /**
     * Returns the response body text for any status code; throws IOException on a network failure
     * or when no body is present.
     */
    public static String fetchBody(String url, Map headers) throws IOException {
        Response response = null;
        ResponseBody responseBody = null;
        String body = null;

        try {
            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            httpClient = new OkHttpClient(clientBuilder);

            Request request;

            if (headers != null) {
                // Removes Accept-Encoding from the caller's map. OkHttp decompresses gzip
                // transparently only when it added that header itself, so a caller-supplied one
                // would leave compressed bytes for string().
                headers.remove("Accept-Encoding");
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.headers(Headers.of(headers));
                requestBuilder.url(url);
                request = requestBuilder.build();
            } else {
                // With null headers, the request carries only what OkHttp adds by default.
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                request = requestBuilder.build();
            }

            okhttp3.Call call = httpClient.newCall(request);

            response = call.execute();
            responseBody = response.body();
            if (responseBody != null) {
                body = responseBody.string();
            }

        } finally {
            if(response != null){
                response.close();
            }
            if(responseBody != null){
                responseBody.close();
            }
        }

        if (body == null) {
            throw new IOException();
        }

        return body;
    }

    /**
     * Sends a bare GET with no extra headers or cookies and returns the status code. Network
     * errors propagate as IOException, and the body is never read.
     */
    public static int getStatusCode(String url) throws IOException {
        Response response = null;

        try {

            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            httpClient = new OkHttpClient(clientBuilder);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            okhttp3.Call call = httpClient.newCall(requestBuilder.build());
            response = call.execute();

            return response.code();

        } finally {
            if(response != null){
                response.close();
            }
        }

    }

    /**
     * Returns the page title, else og:site_name, else og:title. It returns an empty string for a
     * null URL, a non-HTML response, a failed request or no usable value.
     */
    public static String findSiteName(String url) {

        if(url == null) return "";

        Response response = null;

        try {

            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            httpClient = new OkHttpClient(clientBuilder);

            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgentHolder.userAgent.getUserAgent());
            String cookies = CookieManager.getInstance().getCookie(url);
            if(cookies != null){
                headers.put("Cookie", cookies);
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.headers(Headers.of(headers));
            requestBuilder.url(url);

            okhttp3.Call call = httpClient.newCall(requestBuilder.build());
            response = call.execute();

            ResponseBody responseBody = response.body();

            if(responseBody != null) {
                MediaType mediaType = responseBody.contentType();
                mediaType = responseBody.contentType();
                if(mediaType != null && mediaType.toString().contains("text/html")){
                    // The whole body is read into a string and parsed with an empty base URI,
                    // since only text values are read from it.
                    Document doc = Jsoup.parse(responseBody.string(), "");
                    String title = doc.title();
                    if(!TextUtils.isEmpty(title)) {
                        return title;
                    }else{
                        Node e = doc.select("meta[property=og:site_name]").first();
                        if(e != null){
                            title = e.attr("content");
                            if(!TextUtils.isEmpty(title)){
                                return title;
                            }
                        }
                        e = doc.select("meta[property=og:title]").first();
                        if(e != null){
                            title = e.attr("content");
                            if(!TextUtils.isEmpty(title)){
                                return title;
                            }else{
                                return "";
                            }
                        }else{
                            return "";
                        }
                    }
                }
            }

        } catch (IOException | IllegalArgumentException error) {

        }finally{
            if(response!=null){
                response.close();
            }
        }
        return "";
    }

    /**
     * Posts body as text/plain, or an empty body when body is null or empty, and returns the
     * response text for any status code. Unlike the other requests, it keeps the shared client's
     * timeouts.
     */
    public static String postBody(String url, String body, HashMap headers) throws IOException {
        Response response = null;

        try {
            OkHttpClient httpClient = (OkHttpClient) MultiHolder.getInstance().httpClient;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(httpClient);
            httpClient = new OkHttpClient(clientBuilder);

            RequestBody requestBody;

            if (TextUtils.isEmpty(body)) {
                requestBody = RequestBody.create(new byte[0], null);
            } else {
                MediaType mediaType = MediaType.get("text/plain");
                requestBody = RequestBody.create(body, mediaType);
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.headers(Headers.of(headers));
            requestBuilder.url(url);
            requestBuilder.post(requestBody);
            // Sets Content-Length from the built body, so an empty post declares 0.
            requestBuilder.header("Content-Length", String.valueOf(requestBody.contentLength()));

            okhttp3.Call call = httpClient.newCall(requestBuilder.build());
            response = call.execute();

            ResponseBody responseBody = response.body();

            if (responseBody != null) {
                return responseBody.string();
            } else {
                throw new IOException();
            }

        } finally {
            if(response != null){
                response.close();
            }
        }

    }

    /**
     * Writes the body once into an in-memory buffer and decodes it, keeping nothing. A null body
     * returns at once, and write errors are ignored.
     */
    public static void bufferRequestBody(RequestBody body) {
        if (body == null) {
            return;
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            buffer.readUtf8();
        } catch (IOException ignored) {
            //Ignore error here
        }
    }

    /**
     * Builds the favicon-service URL for the host of baseUrl at size 256 without making any
     * request; a malformed URL gives null.
     */
    public static String buildFaviconUrl(String baseUrl) {
        try {
            return String.format("https://www.google.com/s2/favicons?domain=%s&sz=%s", new URL(baseUrl).getHost(), "256");
        } catch (IOException ignored) {
            return null;
        }
    }

    /** The favicon of the page's site, when the favicon service has one (buildCheckedFaviconUrl). */
    public static String getIconUrl(String pageUrl) {
        return buildCheckedFaviconUrl(pageUrl);
    }

    /**
     * Builds the same URL as buildFaviconUrl but issues one request to check it, accepting any
     * status except 404. A failed check or a malformed base URL gives null.
     */
    public static String buildCheckedFaviconUrl(String baseUrl) {
        try {
            String faviconUrl = String.format("https://www.google.com/s2/favicons?domain=%s&sz=%s", new URL(baseUrl).getHost(), "256");
            if(WebPageUtils.getStatusCode(faviconUrl)!= 404){
                return faviconUrl;
            }else{
                return null;
            }
        } catch (IOException ignored) {
            return null;
        }
    }

}
