package app.media;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import app.sheet.MultiHolder;
import video.sites.UrlType;
import m8.c0_2;
import m8.e0_2;
import m8.g0_2;
import m8.h0_2;
import m8.i0_2;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that fetch pages, headers and icons through the HTTP client held by MultiHolder.
 * Each call derives its own client from that shared one instead of using it directly.
 */
public abstract class WebPageUtils {

    public static final Pattern thumbnailPattern = Pattern.compile("\"thumbnailUrl\":.*?\"(.*?)\"");
    public static final Pattern imagePattern = Pattern.compile("\"(https?://.*\\.(?:png|jpg|webp|jpeg))\"");
    /**
     * Matches a "WIDTHxHEIGHT" token, e.g. "192x192" inside an icon href.
     */
    public static final Pattern sizePattern = Pattern.compile("(\\d+x\\d+)");

    public static final String[] faviconSelectors = new String[]{"link[rel=apple-touch-icon]", "link[rel=icon]", "link[rel=shortcut icon]"};

    /**
     * Picks the icon link with the largest size, searching the selectors in order. Only a strictly
     * larger size replaces the current pick, so on a tie the first one found wins. Links with no
     * size information are never chosen. If nothing qualifies, falls back to the checked favicon
     * service URL.
     */
    public static String findIconUrl(j9.h_2 doc, String baseUrl) {
        int maxSize = 0;
        String defaultValue = null;
        for (String selector : faviconSelectors) {
            for (j9.l_2 el : doc.M(selector)) {
                if (el != null && el.n("href")) {
                    int curSize = 0;
                    if (el.n("sizes")) {
                        String dimension = el.c("sizes");
                        if (!TextUtils.isEmpty(dimension)) {
                            try {
                                // The size is every digit joined together, not the width: "32x32"
                                // gives 3232, and "16x16 32x32" gives 16163232. A digit run too
                                // long for an int throws and counts as 0.
                                dimension = dimension.replaceAll("[^0-9]", "");
                                curSize = Integer.parseInt(dimension);
                            } catch (NumberFormatException ignored) {
                                //Ignore bad icon sizes
                            }
                        }
                        // "any" or an unparsable size leaves 0, which never beats the starting
                        // maximum of 0.
                        if (curSize > maxSize) {
                            defaultValue = el.a("href");
                            maxSize = curSize;
                        }
                    } else {
                        String url = el.a("href");
                        // Without a sizes attribute, the size comes from a WxH token in the href
                        // itself, using the same digit joining.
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
                                defaultValue = el.a("href");
                                maxSize = curSize;
                            }
                        }

                    }
                }
            }
        }
        // An empty href counts as not found.
        if (!TextUtils.isEmpty(defaultValue))
            return defaultValue;
        else
            return buildCheckedFaviconUrl(baseUrl);
    }

    /**
     * Always returns Content-Type, Content-Length and title. When the request fails or has no
     * body, these stay at octet-stream, -1 and "".
     */
    public static HashMap fetchHeaders(String url, UrlType urlType, Map<String, String> headers) {

        HashMap headerInfo = new HashMap();

        String mime = "application/octet-stream";

        g0_2 response = null;

        headerInfo.put("Content-Type", mime);
        headerInfo.put("Content-Length", String.valueOf(-1));
        headerInfo.put("title", "");

        try {

            m8.a0_2 httpClient = (m8.a0_2) MultiHolder.getInstance().httpClient;

            m8.z_2 clientBuilder = new m8.z_2(httpClient);
            // Limits of 5 s and 10 s apply to this call only.
            clientBuilder.b(5L, TimeUnit.SECONDS);
            clientBuilder.c(10L, TimeUnit.SECONDS);
            httpClient = new m8.a0_2(clientBuilder);

            c0_2 requestBuilder = new c0_2();
            // Range is written into the caller's map, so it is still there after return. The map
            // must be mutable and non-null.
            if(urlType == UrlType.MEDIA || urlType == UrlType.SOUNDCLOUD || urlType==UrlType.FACEBOOK) {
                //For cdn and media with range
                headers.put("Range", "bytes=0-");
            }
            requestBuilder.c = m8.r.f(headers).e();
            requestBuilder.g(url);

            q8.h_2 call = new q8.h_2(httpClient, requestBuilder.b(), false);
            response = call.c();

            i0_2 body = response.s;
            if (body != null) {
                m8.v_2 contentType = body.g();
                // A null media type keeps the octet-stream default.
                headerInfo.put("Content-Type", (contentType == null) ? mime : contentType.a);
                headerInfo.put("Content-Length", String.valueOf(((h0_2) body).n));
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
     * Tries og:image, then the video poster, then URLs embedded in scripts, and returns the first
     * that answers 200. Returns null otherwise.
     */
    public static String findPreviewImage(String url){

        if(url == null) return null;

        g0_2 response = null;
        i0_2 responseBody = null;

        try {
            m8.a0_2 httpClient = (m8.a0_2) MultiHolder.getInstance().httpClient;

            m8.z_2 clientBuilder = new m8.z_2(httpClient);
            clientBuilder.b(5L, TimeUnit.SECONDS);
            clientBuilder.c(10L, TimeUnit.SECONDS);
            httpClient = new m8.a0_2(clientBuilder);

            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgentHolder.userAgent.getUserAgent());
            String cookies = CookieManager.getInstance().getCookie(url);
            if(cookies != null){
                headers.put("Cookie", cookies);
            }

            // URLs on these hosts are never fetched.
            if(url.contains("tiktok.com") ||
                    url.contains("fbcdn.net")){
                return null;
            }

            c0_2 requestBuilder = new c0_2();
            requestBuilder.c = m8.r.f(headers).e();
            requestBuilder.g(url);

            q8.h_2 call = new q8.h_2(httpClient, requestBuilder.b(), false);
            response = call.c();
            responseBody = response.s;
            String mime = "application/octet-stream";
            if(responseBody != null){
                m8.v_2 mediaType = responseBody.g();
                if(mediaType != null){
                    mime = mediaType.a;
                }
            }

            // Only HTML bodies are parsed; any other type yields null.
            if(responseBody != null && mime.contains("text/html")){

                j9.l_2 doc = h5.b_2.s(responseBody.a(), url);
                j9.q_2 icon = doc.M("meta[property=og:image]").b();
                String imgUrl;
                if(icon!=null) {
                    imgUrl = icon.c("content");
                    if (!URLUtil.isValidUrl(imgUrl)) {
                        imgUrl = url.substring(0, url.lastIndexOf('/')) + imgUrl;
                    }
                    // Each candidate costs a separate request. A probe that throws ends the whole
                    // search with null.
                    if (getStatusCode(imgUrl) == 200){
                        return imgUrl;
                    }
                }

                icon = doc.M("video").b();
                if(icon!=null) {
                    imgUrl = icon.c("poster");
                    if (!URLUtil.isValidUrl(imgUrl)) {
                        imgUrl = url.substring(0, url.lastIndexOf('/')) + imgUrl;
                    }
                    if (getStatusCode(imgUrl) == 200){
                        return imgUrl;
                    }
                }

                // In each script the thumbnailUrl match is tried before the generic image match.
                // Only the first match of each pattern is checked.
                for(j9.l_2 e : doc.M("script")){
                    String js = e.K();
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
     * Returns the body text and never null; a missing body is thrown as IOException.
     * Accept-Encoding is removed from the caller's map.
     */
    public static String fetchBody(String url, Map headers) throws IOException {
        g0_2 response = null;
        i0_2 responseBody = null;
        String body = null;

        try {
            m8.a0_2 httpClient = (m8.a0_2) MultiHolder.getInstance().httpClient;

            m8.z_2 clientBuilder = new m8.z_2(httpClient);
            clientBuilder.b(5L, TimeUnit.SECONDS);
            clientBuilder.c(10L, TimeUnit.SECONDS);
            httpClient = new m8.a0_2(clientBuilder);

            e6.s_2 request;

            if (headers != null) {
                headers.remove("Accept-Encoding");
                c0_2 requestBuilder = new c0_2();
                requestBuilder.c = m8.r.f(headers).e();
                requestBuilder.g(url);
                request = requestBuilder.b();
            } else {
                c0_2 requestBuilder = new c0_2();
                requestBuilder.g(url);
                request = requestBuilder.b();
            }

            q8.h_2 call = new q8.h_2(httpClient, request, false);

            response = call.c();
            responseBody = response.s;
            if (responseBody != null) {
                body = responseBody.l();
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
     * Plain request with no extra headers. IO errors reach the caller instead of being swallowed.
     */
    public static int getStatusCode(String url) throws IOException {
        g0_2 response = null;

        try {

            m8.a0_2 httpClient = (m8.a0_2) MultiHolder.getInstance().httpClient;

            m8.z_2 clientBuilder = new m8.z_2(httpClient);
            clientBuilder.b(5L, TimeUnit.SECONDS);
            clientBuilder.c(10L, TimeUnit.SECONDS);
            httpClient = new m8.a0_2(clientBuilder);

            c0_2 requestBuilder = new c0_2();
            requestBuilder.g(url);

            q8.h_2 call = new q8.h_2(httpClient, requestBuilder.b(), false);
            response = call.c();

            return response.p;

        } finally {
            if(response != null){
                response.close();
            }
        }

    }

    /**
     * Returns the page title, else og:site_name, else og:title, else "". Never returns null, even
     * on failure.
     */
    public static String findSiteName(String url) {

        if(url == null) return "";

        g0_2 response = null;

        try {

            m8.a0_2 httpClient = (m8.a0_2) MultiHolder.getInstance().httpClient;

            m8.z_2 clientBuilder = new m8.z_2(httpClient);
            clientBuilder.b(5L, TimeUnit.SECONDS);
            clientBuilder.c(10L, TimeUnit.SECONDS);
            httpClient = new m8.a0_2(clientBuilder);

            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgentHolder.userAgent.getUserAgent());
            String cookies = CookieManager.getInstance().getCookie(url);
            if(cookies != null){
                headers.put("Cookie", cookies);
            }

            c0_2 requestBuilder = new c0_2();
            requestBuilder.c = m8.r.f(headers).e();
            requestBuilder.g(url);

            q8.h_2 call = new q8.h_2(httpClient, requestBuilder.b(), false);
            response = call.c();

            i0_2 responseBody = response.s;

            if(responseBody != null) {
                m8.v_2 mediaType = responseBody.g();
                mediaType = responseBody.g();
                if(mediaType != null && mediaType.a.contains("text/html")){
                    j9.h_2 doc = l7.a_2.d(responseBody.l(), "");
                    j9.l_2 first = doc.S();
                    l9.f_2 query = j9.h_2.y;
                    j9.l_2 queryResult = new l7.a_2(query).c(first, first);
                    String title;
                    if (queryResult != null) {
                        // A title of only whitespace counts as empty, so the meta fallbacks are
                        // tried.
                        title = i9.b_2.g(queryResult.O()).trim();
                    } else {
                        title = "";
                    }
                    if(!TextUtils.isEmpty(title)) {
                        return title;
                    }else{
                        j9.q_2 e = doc.M("meta[property=og:site_name]").b();
                        if(e != null){
                            title = e.c("content");
                            if(!TextUtils.isEmpty(title)){
                                return title;
                            }
                        }
                        e = doc.M("meta[property=og:title]").b();
                        if(e != null){
                            title = e.c("content");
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
     * Unlike the other helpers, this sets no extra time limits. A null or empty body sends zero
     * bytes with no media type; otherwise the body goes as text/plain. A response without a body
     * throws IOException.
     */
    public static String postBody(String url, String body, HashMap headers) throws IOException {
        g0_2 response = null;

        try {
            m8.a0_2 httpClient = (m8.a0_2) MultiHolder.getInstance().httpClient;

            m8.z_2 clientBuilder = new m8.z_2(httpClient);
            httpClient = new m8.a0_2(clientBuilder);

            e0_2 requestBody;

            if (TextUtils.isEmpty(body)) {
                requestBody = u8.n_2.j(new byte[0], null);
            } else {
                m8.v_2 mediaType = u8.e_2.s("text/plain");
                requestBody = u8.n_2.i(body, mediaType);
            }

            c0_2 requestBuilder = new c0_2();
            requestBuilder.c = m8.r.f(headers).e();
            requestBuilder.g(url);
            requestBuilder.f(requestBody);
            requestBuilder.c("Content-Length", String.valueOf((long) requestBody.d));

            q8.h_2 call = new q8.h_2(httpClient, requestBuilder.b(), false);
            response = call.c();

            i0_2 responseBody = response.s;

            if (responseBody != null) {
                return responseBody.l();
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
     * A null body and write errors are both ignored.
     */
    public static void bufferRequestBody(u8.n_2 body) {
        if (body == null) {
            return;
        }
        try {
            y8.f_2 buffer = new y8.f_2();
            body.b0(buffer);
            buffer.y();
        } catch (IOException ignored) {
            //Ignore error here
        }
    }

    /**
     * Asks the public favicon service for the host of baseUrl at 256 px. A malformed baseUrl gives
     * null, since MalformedURLException is an IOException.
     */
    public static String buildFaviconUrl(String baseUrl) {
        try {
            return String.format("https://www.google.com/s2/favicons?domain=%s&sz=%s", new URL(baseUrl).getHost(), "256");
        } catch (IOException ignored) {
            return null;
        }
    }

    public static String buildCheckedFaviconUrl(String baseUrl) {
        try {
            String faviconUrl = String.format("https://www.google.com/s2/favicons?domain=%s&sz=%s", new URL(baseUrl).getHost(), "256");
            // Only a 404 rejects the URL; any other status, 5xx included, is accepted.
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
