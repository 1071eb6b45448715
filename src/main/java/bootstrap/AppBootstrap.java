package bootstrap;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.belvetia.firedown.App;
import com.belvetia.firedown.StatusJobService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.MimeTypes;
import app.media.UserAgent;
import app.sheet.MultiHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's static helpers: request headers as text (a JSON object, the form that travels in
 * intents and is stored with a download), file names from URLs and Content-Disposition, MIME
 * guessing, the changelog text of the update check, number and size formatting for the lists,
 * the sanity check of incoming intents, and the start-up work (notification channels, the
 * periodic update-check job). The AppBootstrap classes of the other packages (util, app.util,
 * app.bootstrap, app.core, b3, core, download, helpers, startup) extend this one, so every alias
 * reaches the same static members.
 */
public class AppBootstrap {

    /** Id of the periodic update-check job (StatusJobService). */
    public static final int STATUS_JOB_ID = 24;

    private static final Pattern CONTENT_DISPOSITION = Pattern.compile(
            "attachment;\\s*filename\\*?\\s*=\\s*(?:UTF-8'')?\"?([^\";]*)\"?;?|filename\\*?\\s*=\\s*(?:UTF-8'')?\"?([^\";]*)\"?",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern PARAM_KEY = Pattern.compile("'([\\w-]+)'\\s*:\\s*");

    protected AppBootstrap() {
    }

    // --- start-up ---

    /** After boot: schedules the periodic update check (the download service is started by the caller). */
    public static void startOnBoot(Context context) {
        scheduleStatusJob(context);
    }

    /** On every activity start: the notification channels and the periodic update check exist. */
    public static void setup(Activity activity) {
        App.createNotificationChannels(activity);
        scheduleStatusJob(activity);
    }

    /** Schedules StatusJobService once a day on any network, unless it is already scheduled. */
    public static void scheduleStatusJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && scheduler.getPendingJob(STATUS_JOB_ID) != null) {
            return;
        }
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getId() == STATUS_JOB_ID) {
                return;
            }
        }
        JobInfo job = new JobInfo.Builder(STATUS_JOB_ID, new ComponentName(context, StatusJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.DAYS.toMillis(1))
                .build();
        scheduler.schedule(job);
    }

    /**
     * Reads every extra once, so a bundle that cannot be unparcelled (a foreign or broken Parcelable)
     * fails here and is emptied instead of failing later in the screen that reads it.
     */
    public static void processExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        try {
            for (String key : extras.keySet()) {
                extras.get(key);
            }
        } catch (RuntimeException e) {
            extras.clear();
        }
    }

    public static void handleExtras(Bundle extras) {
        processExtras(extras);
    }

    /** processExtras on an intent's extras. */
    public static void checkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            processExtras(intent.getExtras());
        } catch (RuntimeException e) {
            intent.replaceExtras((Bundle) null);
        }
    }

    // --- headers ---

    /** A header map as text (a JSON object); null for a null map. */
    public static String headersToString(Map headers) {
        if (headers == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        for (Object entry : headers.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getKey() == null) {
                continue;
            }
            try {
                object.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return object.toString();
    }

    public static String serializeHeaders(Map headers) {
        return headersToString(headers);
    }

    public static String buildHeaders(Map headers) {
        return headersToString(headers);
    }

    /** Header text (a JSON object) back as a map; empty for null, empty or unreadable text. */
    public static HashMap<String, String> parseHeaders(String headers) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(headers)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(headers);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key, ""));
            }
        } catch (JSONException e) {
            // Older records keep "Name: value" lines
            for (String line : headers.split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        return map;
    }

    // --- names and types ---

    /** The file name a Content-Disposition header gives, else the one the URL ends in; "" if none. */
    public static String guessFileName(String contentDisposition, String url) {
        String name = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            Matcher matcher = CONTENT_DISPOSITION.matcher(contentDisposition);
            if (matcher.find()) {
                name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                if (name != null) {
                    try {
                        name = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                    }
                    int slash = name.lastIndexOf('/');
                    if (slash >= 0) {
                        name = name.substring(slash + 1);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = guessFileName(url);
        }
        return name != null ? name.trim() : "";
    }

    /** The last path segment of a URL (decoded), when it looks like a file name; "" otherwise. */
    public static String guessFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String segment = Uri.parse(url).getLastPathSegment();
            if (segment != null && segment.contains(".") && !segment.startsWith(".")) {
                return segment;
            }
        } catch (RuntimeException ignored) {
        }
        return "";
    }

    public static String parseFileName(String contentDisposition, String url) {
        return guessFileName(contentDisposition, url);
    }

    public static String parseFilename(String contentDisposition, String url) {
        return guessFileName(contentDisposition, url);
    }

    /** The given type unless it says nothing; then the type of the file name, else of the URL. */
    public static String guessMimeType(String mimeType, String url, String fileName) {
        if (!MimeTypes.isUnknown(mimeType)) {
            return mimeType;
        }
        String byName = MimeTypes.getMimeType(fileName);
        if (!MimeTypes.isUnknown(byName)) {
            return byName;
        }
        String byUrl = MimeTypes.getMimeFromUrl(url);
        if (!MimeTypes.isUnknown(byUrl)) {
            return byUrl;
        }
        return TextUtils.isEmpty(mimeType) ? MimeTypes.GENERIC : mimeType;
    }

    public static String resolveMimeType(String mimeType, String url, String fileName) {
        return guessMimeType(mimeType, url, fileName);
    }

    /** The extension of a type, used as a title when nothing better is known. */
    public static String getExtensionFromMime(String mimeType) {
        return MimeTypes.getExtension(mimeType);
    }

    /** The paths of a torrent's files, one per line. */
    public static String joinPaths(List<String> paths) {
        return paths == null ? "" : TextUtils.join("\n", paths);
    }

    /** Paths kept one per line (a download's extra files) as a list of the ones that exist. */
    public static ArrayList<String> toFileList(String paths) {
        ArrayList<String> files = new ArrayList<>();
        if (!TextUtils.isEmpty(paths)) {
            for (String path : paths.split("\n")) {
                if (!path.isEmpty() && new File(path).exists()) {
                    files.add(path);
                }
            }
        }
        return files;
    }

    /**
     * The address a URL finally leads to (redirects followed with a HEAD request); null when it
     * cannot be reached, so the caller fails the download.
     */
    public static String resolve(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return null;
        }
        Request request = new Request.Builder()
                .url(url)
                .head()
                .header("User-Agent", UserAgent.getUserAgent())
                .build();
        try (Response response = ((OkHttpClient) MultiHolder.getInstance().getClient()).newCall(request).execute()) {
            return response.request().url().toString();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Twitch usher parameters written as "{'key': value, ...}" (values may be JSON text) as an
     * encoded query string "key=value&...".
     */
    public static String sanitizeParams(String params) {
        if (params == null) {
            return "";
        }
        String body = params.trim();
        if (body.startsWith("{") && body.endsWith("}")) {
            body = body.substring(1, body.length() - 1);
        }
        Matcher matcher = PARAM_KEY.matcher(body);
        List<String> keys = new ArrayList<>();
        List<int[]> bounds = new ArrayList<>();
        while (matcher.find()) {
            keys.add(matcher.group(1));
            bounds.add(new int[]{matcher.start(), matcher.end()});
        }
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            int end = i + 1 < keys.size() ? bounds.get(i + 1)[0] : body.length();
            String value = body.substring(bounds.get(i)[1], end).trim();
            if (value.endsWith(",")) {
                value = value.substring(0, value.length() - 1).trim();
            }
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return query.toString();
    }

    // --- changelog of the update check ---

    /** The changelog lines as one text, one line each (null for no lines). */
    public static String joinChangelog(List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        return TextUtils.join("\n", lines);
    }

    /** The changelog text back as its lines; never null. */
    public static ArrayList<String> parseChangelog(String changelog) {
        ArrayList<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(changelog)) {
            for (String line : changelog.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    // --- formatting ---

    public static String formatSize(long size) {
        if (size < 0) {
            return "";
        }
        if (App.instance == null) {
            return size + " B";
        }
        return Formatter.formatFileSize(App.instance, size);
    }

    /** The amount downloaded so far, for downloads of unknown size. */
    public static String formatProgress(long downloaded) {
        return formatSize(downloaded);
    }

    /** A count in short form: 950, 1.2K, 3.4M; one that rounds up to 1000.0 takes the next unit. */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 999950) {
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        } else if (count < 999950000) {
            return String.format(Locale.US, "%.1fM", count / 1000000.0);
        }
        return String.format(Locale.US, "%.1fB", count / 1000000000.0);
    }

    /** Seconds as "m:ss" or "h:mm:ss"; a negative value (unknown) gives "--:--". */
    public static String formatEta(long seconds) {
        if (seconds < 0) {
            return "--:--";
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** The host of a URL ("" when it has none). */
    public static String parseHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return host != null ? host : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A host without its "www." or "m." prefix. */
    public static String simplifyHost(String host) {
        if (host == null) {
            return "";
        }
        if (host.startsWith("www.")) {
            return host.substring(4);
        }
        if (host.startsWith("m.")) {
            return host.substring(2);
        }
        return host;
    }

    // --- files and images ---

    /** Deletes a file or a folder with everything in it; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** A drawable drawn into a bitmap of its size (1x1 when it has none). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
