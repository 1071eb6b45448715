/*
 * STAND-IN for the servers the app talks to, which are not to be had here: the app's own server
 * (the placeholder hosts that app.network.ServerSetting sends to its base URL) and Google's
 * device sign-in and Drive v3. Not part of the app: a local HTTP server (MockWebServer) on its
 * own test source root, which does their work from the requests the app's code sends, over what
 * it keeps: the popular items (its data file server.json first, then what finished downloads
 * post), the update package update.apk (the app's package at version 2, made with aapt from a
 * manifest alone), Drive's client credentials, a Drive folder of files and a folder of pages
 * that it serves for other hosts (the video sites, the search engines' suggestions), both in a
 * temporary folder. API tokens it would issue only for a request that the app's native signer
 * signed; that signer's stand-in (ShadowNativeSigner) signs nothing, so every token request is
 * refused and the app's integrity check stays in force. The sign-in approves a user code by
 * itself once it is polled. Tests use it as a rule (it points the server setting at itself);
 * main() runs it alone (README, "Stand-ins").
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network.ServerSetting;
import net.dongliu.apk.parser.ApkFile;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

public final class AppServer extends ExternalResource {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    /** The fields of a popular item that the lists give (the date is added as text). */
    private static final String[] LISTED = {"_id", "origin", "name", "mime", "img", "referer", "size", "value", "like", "headers", "runnable"};
    /** The fields of a finished download's post that its item keeps as they are. */
    private static final String[] POSTED = {"url", "origin", "name", "mime", "img", "referer", "headers"};
    private static final Map<String, Integer> DAYS = Map.of("week", 7, "month", 30, "year", 365);

    public final MockWebServer server = new MockWebServer();
    private final JSONObject data;
    /** The popular items by server id; reports counted by category under "reports". */
    private final Map<String, JSONObject> items = new LinkedHashMap<>();
    private final File folder;
    /** The Drive folder, and the pages served for other hosts (pages/host/path, index.html for a folder). */
    public final File drive, pages;
    /** The package offered as the update, and Drive's client credentials (none: none handed out). */
    public volatile File update;
    public volatile JSONObject client;
    /** Device codes given out, true once approved; the Drive tokens issued. */
    private final Map<String, Boolean> deviceCodes = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet(), refreshTokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /** The stand-in with its own data (server.json, update.apk), its folders in a new temporary folder. */
    public AppServer() {
        dates.setTimeZone(TimeZone.getTimeZone("UTC"));
        try (InputStream in = AppServer.class.getResourceAsStream("server.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            folder = Files.createTempDirectory("stand-in-server").toFile();
            drive = new File(folder, "drive");
            pages = new File(folder, "pages");
            write(drive, data.getJSONObject("drive"));
            update = new File(folder, "update.apk");
            try (InputStream apk = AppServer.class.getResourceAsStream("update.apk")) {
                Files.copy(apk, update.toPath());
            }
            client = data.optJSONObject("drive_client");
            JSONArray popular = data.getJSONArray("popular");
            for (int i = 0; i < popular.length(); i++) {
                JSONObject item = new JSONObject(popular.getJSONObject(i).toString());
                item.put("date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(item.getLong("days"))).put("reports", new JSONObject());
                items.put(item.getString("_id"), item);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    /** Runs the stand-in alone on this machine, on the port given (8080 if none), until it is stopped. */
    public static void main(String[] args) throws Exception {
        AppServer stand = new AppServer();
        stand.server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + stand.server.url("/") + ", Drive folder " + stand.drive);
        Thread.currentThread().join();
    }

    /** Starts on a free local port and points the app's server setting at it. */
    @Override
    public void before() throws IOException {
        server.start();
        System.setProperty(ServerSetting.PROPERTY, server.url("/").toString());
    }

    @Override
    public void after() {
        System.clearProperty(ServerSetting.PROPERTY);
        try {
            server.shutdown();
            try (var paths = Files.walk(folder.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        } catch (IOException ignored) {
        }
    }

    /** A copy of the popular item with this server id (its likes, its reports by category), or null. */
    public synchronized JSONObject item(String id) throws JSONException {
        JSONObject item = items.get(id);
        return item == null ? null : new JSONObject(item.toString());
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        Map<String, String> form = form(request);
        switch (path) {
            case "/api/popular/get":
                return json(200, popular(form.get("time"), form.get("type"), form.get("filtered"), null, Integer.MAX_VALUE));
            case "/api/popular/home/get":
                return json(200, popular(form.get("time"), "all", null, null, Integer.parseInt(form.get("limit"))));
            case "/api/popular/search":
                return json(200, popular("all", "all", form.get("filtered"), form.get("search"), Integer.MAX_VALUE));
            case "/api/popular/post":
                post(form);
                return json(200, new JSONObject().put("status", true));
            case "/api/popular/like":
            case "/api/popular/report":
                return json(count(form.get("id"), path.endsWith("like") ? null : form.get("category")) ? 200 : 404,
                        new JSONObject().put("status", items.containsKey(form.get("id"))));
            case "/api/img/search":
                String image = image(form.get("url"), form.get("origin"));
                return json(200, image == null ? new JSONObject().put("status", false)
                        : new JSONObject().put("status", true).put("list", new JSONObject().put("img", image)));
            case "/api/status":
                return json(200, status());
            case "/api/credentials":
                JSONObject given = client;
                return json(200, new JSONObject().put("status", given != null).put("msg", given != null ? given : "no client"));
            case "/api/auth":
            case "/api/token":
                // No signature the native signer made (its stand-in makes none), so no token.
                return json(403, new JSONObject().put("status", false).put("msg", "not signed"));
            case "/device/code":
                return deviceCode(form);
            case "/token":
                return token(form);
            default:
                break;
        }
        if (path.startsWith("/drive/v3/files") || path.equals("/upload/drive/v3/files")) {
            String auth = String.valueOf(request.getHeader("Authorization"));
            if (!auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7))) {
                return json(401, new JSONObject().put("error", new JSONObject().put("code", 401).put("message", "Invalid Credentials")));
            }
            return path.startsWith("/upload/") ? upload(request) : drive(request, url);
        }
        File update = this.update;
        if (path.equals("/files/" + update.getName())) {
            return file(request, update, "application/vnd.android.package-archive");
        }
        return file(request, page(String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", ""), path), null);
    }

    /** The file that the page at this address is served from (its folder made): a run writes the page there. */
    public File page(String url) {
        HttpUrl page = HttpUrl.get(url);
        File file = page(page.host(), page.encodedPath());
        file.getParentFile().mkdirs();
        return file;
    }

    private File page(String host, String path) {
        return new File(pages, host + path + (path.endsWith("/") ? "index.html" : ""));
    }

    /** The query's parameters and a form body's fields. */
    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            url = url.newBuilder().encodedQuery(request.getBody().clone().readUtf8()).build();
        }
        for (HttpUrl from : new HttpUrl[]{request.getRequestUrl(), url}) {
            for (String name : from.queryParameterNames()) {
                form.put(name, from.queryParameter(name));
            }
        }
        return form;
    }

    private static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    // ---- the app's server: popular items, the update ----

    /**
     * The items posted within the time range (week, month, year; else all), of the type (all,
     * video, audio, images, apk, zip, torrent, documents), adult ones only when "adult" is asked,
     * whose names hold every search word; most downloaded first.
     */
    private synchronized JSONArray popular(String time, String type, String filtered, String search, int limit) throws JSONException {
        long since = DAYS.containsKey(time) ? System.currentTimeMillis() - TimeUnit.DAYS.toMillis(DAYS.get(time)) : Long.MIN_VALUE;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items.values()) {
            String name = item.optString("name").toLowerCase(Locale.ROOT);
            boolean words = search == null || Arrays.stream(search.toLowerCase(Locale.ROOT).split("\\s+")).allMatch(name::contains);
            if (item.getLong("date") >= since && words && ("adult".equals(filtered) || !item.optBoolean("filtered"))
                    && (type == null || "all".equals(type) || type.equals(kind(item.optString("mime"))))) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong(item -> -item.optLong("value")));
        JSONArray list = new JSONArray();
        for (JSONObject item : found.subList(0, Math.min(limit, found.size()))) {
            list.put(new JSONObject(item, LISTED).put("date", dates.format(new Date(item.getLong("date")))));
        }
        return list;
    }

    private static String kind(String mime) {
        if (mime.startsWith("video/") || mime.startsWith("audio/")) {
            return mime.substring(0, 5);
        }
        if (mime.startsWith("image/")) {
            return "images";
        }
        if (mime.contains("android.package")) {
            return "apk";
        }
        if (mime.contains("bittorrent")) {
            return "torrent";
        }
        return mime.matches(".*(zip|rar|7z|tar|bzip).*") ? "zip" : "documents";
    }

    /** A finished download: the item of its address counts one more download (a new item its first). */
    private synchronized void post(Map<String, String> form) throws JSONException {
        JSONObject item = null;
        for (JSONObject known : items.values()) {
            item = known.optString("url").equals(form.get("url")) ? known : item;
        }
        if (item == null) {
            item = new JSONObject().put("_id", String.format("%024x", new BigInteger(96, random))).put("value", 0).put("like", 0)
                    .put("reports", new JSONObject());
            items.put(item.getString("_id"), item);
        }
        for (String key : POSTED) {
            if (form.containsKey(key)) {
                item.put(key, form.get(key));
            }
        }
        item.put("size", Long.parseLong(form.getOrDefault("size", "0"))).put("runnable", Integer.parseInt(form.getOrDefault("runnable", "-1")))
                .put("filtered", "true".equals(form.get("filtered"))).put("value", item.getLong("value") + 1)
                .put("date", System.currentTimeMillis());
    }

    /** A like (no category) or a report in the category, against the item; false for an unknown id. */
    private synchronized boolean count(String id, String category) throws JSONException {
        JSONObject item = items.get(id);
        if (item == null) {
            return false;
        }
        if (category == null) {
            item.put("like", item.getLong("like") + 1);
        } else {
            JSONObject reports = item.getJSONObject("reports");
            reports.put(category, reports.optInt(category) + 1);
        }
        return true;
    }

    /** The image of the item posted for this address (its query left out) or page, or null. */
    private synchronized String image(String url, String origin) {
        for (JSONObject item : items.values()) {
            String image = item.optString("img");
            if (!image.isEmpty() && (item.optString("url").replaceFirst("\\?.*", "").equals(url) || item.optString("origin").equals(origin))) {
                return image;
            }
        }
        return null;
    }

    /** The update: version code and name read from the package (else the data file's), changelog, MD5 and address. */
    private JSONObject status() throws Exception {
        File update = this.update;
        JSONObject given = data.getJSONObject("update");
        Object code;
        Object name;
        try (ApkFile apk = new ApkFile(update)) {
            code = apk.getApkMeta().getVersionCode().longValue();
            name = apk.getApkMeta().getVersionName();
        } catch (IOException | RuntimeException e) {
            code = given.get("version_code");
            name = given.get("version_name");
        }
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(update.toPath()))));
        return new JSONObject().put("md5", md5).put("version_code", code).put("version_name", name)
                .put("update", server.url("/files/" + update.getName()).toString()).put("version_changelog", given.getJSONArray("changelog"));
    }

    // ---- Google's device sign-in ----

    private boolean knownClient(Map<String, String> form, boolean withSecret) {
        JSONObject given = client;
        return given != null && given.optString("client_id").equals(form.get("client_id"))
                && (!withSecret || given.optString("client_secret").equals(form.get("client_secret")));
    }

    private String random(int bits) {
        return new BigInteger(bits, random).toString(36);
    }

    private MockResponse deviceCode(Map<String, String> form) throws JSONException {
        if (!knownClient(form, false)) {
            return json(401, new JSONObject().put("error", "invalid_client"));
        }
        String device = random(160);
        StringBuilder user = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            user.append(i == 4 ? '-' : (char) ('A' + random.nextInt(26)));
        }
        deviceCodes.put(device, false);
        return json(200, new JSONObject().put("device_code", device).put("user_code", user).put("verification_url", "https://www.google.com/device")
                .put("expires_in", 1800).put("interval", 1));
    }

    /**
     * A device code's tokens: "authorization_pending" until it is polled once (the user's
     * approval, which the stand-in gives by itself), then an access and a refresh token; or a new
     * access token for a refresh token it issued.
     */
    private MockResponse token(Map<String, String> form) throws JSONException {
        if (!knownClient(form, true)) {
            return json(401, new JSONObject().put("error", "invalid_client"));
        }
        boolean refresh = "refresh_token".equals(form.get("grant_type"));
        Boolean approved = refresh ? null : deviceCodes.get(form.get("code"));
        if (refresh ? !refreshTokens.contains(form.get("refresh_token")) : approved == null) {
            return json(400, new JSONObject().put("error", "invalid_grant"));
        }
        if (!refresh && !approved) {
            deviceCodes.put(form.get("code"), true);
            return json(428, new JSONObject().put("error", "authorization_pending"));
        }
        String access = random(160);
        accessTokens.add(access);
        JSONObject tokens = new JSONObject().put("access_token", access).put("expires_in", 3599).put("token_type", "Bearer");
        if (!refresh) {
            deviceCodes.remove(form.get("code"));
            String issued = random(160);
            refreshTokens.add(issued);
            tokens.put("refresh_token", issued);
        }
        return json(200, tokens);
    }

    // ---- Drive v3 over the Drive folder: ids are the paths in it; the folder itself has an id of
    // its own, which "root" stands for (as Drive's root folder has) ----

    /** The Drive folder's own id (never a path's: '.' is not in Base64's URL alphabet). */
    public static final String ROOT_ID = "0A.root";

    /** The Drive id of a file in the Drive folder. */
    public String id(File file) {
        String path = drive.toPath().relativize(file.toPath()).toString();
        return path.isEmpty() ? ROOT_ID : Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    private File file(String id) {
        return "root".equals(id) || ROOT_ID.equals(id) ? drive : new File(drive, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
    }

    private static String type(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private JSONObject meta(File file) throws JSONException {
        JSONObject meta = new JSONObject().put("id", id(file)).put("name", file.getName())
                .put("mimeType", file.isDirectory() ? FOLDER : type(file.getName())).put("modifiedTime", dates.format(new Date(file.lastModified())))
                .put("hasThumbnail", false).put("iconLink", "");
        if (file.isFile()) {
            meta.put("size", String.valueOf(file.length()));
        }
        return file.equals(drive) ? meta : meta.put("parents", new JSONArray().put(id(file.getParentFile())));
    }

    /** A folder's children (folders first, then by name), a file's metadata with its parents, or its content. */
    private MockResponse drive(RecordedRequest request, HttpUrl url) throws Exception {
        List<String> segments = url.pathSegments();
        if (segments.size() == 3) {
            Matcher parent = Pattern.compile("'(.*)' in parents").matcher(String.valueOf(url.queryParameter("q")));
            File[] children = (parent.find() ? file(parent.group(1)) : drive).listFiles();
            if (children == null) {
                return json(404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "File not found")));
            }
            Arrays.sort(children, Comparator.comparing((File child) -> !child.isDirectory()).thenComparing(File::getName));
            JSONArray files = new JSONArray();
            for (File child : children) {
                files.put(meta(child));
            }
            return json(200, new JSONObject().put("files", files));
        }
        File file = file(segments.get(3));
        if (!file.exists()) {
            return json(404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "File not found")));
        }
        return "media".equals(url.queryParameter("alt")) ? file(request, file, null) : json(200, meta(file));
    }

    /** A multipart upload: the metadata (name, parent folder), then the content, saved in that folder. */
    private MockResponse upload(RecordedRequest request) throws Exception {
        MultipartReader reader = new MultipartReader(request.getBody().clone(), MediaType.get(request.getHeader("Content-Type")).parameter("boundary"));
        JSONObject meta = new JSONObject(reader.nextPart().body().readUtf8());
        JSONArray parents = meta.optJSONArray("parents");
        File saved = new File(file(parents != null ? parents.getString(0) : "root"), meta.getString("name"));
        // The whole part is read before the file is written: a cut-off body throws here, and nothing is kept
        byte[] content = reader.nextPart().body().readByteArray();
        Files.write(saved.toPath(), content);
        return json(200, new JSONObject().put("id", id(saved)));
    }

    // ---- files ----

    /** The file's bytes (from "Range: bytes=N-" on, 416 past its end; headers only for HEAD), or 404. */
    private static MockResponse file(RecordedRequest request, File file, String mime) throws IOException {
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = request.getHeader("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from >= bytes.length) {
            return new MockResponse().setResponseCode(416);
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", mime != null ? mime : type(file.getName()));
        if (from > 0) {
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        if ("HEAD".equals(request.getMethod())) {
            return response.setHeader("Content-Length", bytes.length - from);
        }
        return response.setBody(new Buffer().write(bytes, from, bytes.length - from));
    }

    private static void write(File folder, JSONObject tree) throws IOException, JSONException {
        folder.mkdirs();
        for (Iterator<String> names = tree.keys(); names.hasNext(); ) {
            String name = names.next();
            if (tree.optJSONObject(name) != null) {
                write(new File(folder, name), tree.getJSONObject(name));
            } else {
                Files.write(new File(folder, name).toPath(), tree.getString(name).getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
