/*
 * Loads Drive folder listings and parent lookups away from the calling thread. sendRequest hands
 * the folder id and page token to a RequestRunnable on the shared disk executor, and
 * getRequestQueue exposes the per-instance ResultLiveData that screens observe. parseFileList
 * turns a JSON reply's "files" array into CloudFile objects. getParentId makes a blocking
 * authenticated call for a file's first parent and answers "root" whenever that cannot be read.
 * The executors and the Drive client come from process-wide holders, so every instance shares
 * them.
 */
package app.viewmodel2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import app.database.ResultLiveData;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.model.CloudFile;
import app.network.AuthInterceptor;
import app.network.RetryInterceptor;
import app.runner.RequestRunnable;
import app.sheet.MultiHolder;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DriveViewModel extends AndroidViewModel {

    public static final int DEFAULT_PAGE;

    public final AppExecutors driveConfig;

    public final DriveClient driveRepository;

    public final ResultLiveData requestQueue;

    static {
        DEFAULT_PAGE = 0;
    }

    public DriveViewModel(Application application) {
        super(application);
        int executorFlags = AppExecutors.processorCount;
        driveConfig = ExecutorsHolder.executors;
        Object driveLock = DriveClient.lock;
        driveRepository = WorkerHolder.worker;
        // A fresh ResultLiveData is made per instance, so two screens with their own
        // DriveViewModel each observe their own stream.
        requestQueue = new ResultLiveData(1);
    }


    public final void sendRequest(String currentFolderId, String nextPageToken) {
        // The RequestRunnable receives this ViewModel, the token, the folder id and 20, in that
        // order, which differs from this method's parameter order.
        driveConfig.diskExecutor.execute(new RequestRunnable(this, nextPageToken, currentFolderId, 20));
    }

    /** The listing results: a Resource with the CloudFile list, or the error. */
    public final ResultLiveData getRequestQueue() {
        return requestQueue;
    }

    /** sendRequest under the name the upload-count receiver reloads a folder by (NotificationReceiver). */
    public final void loadFolder(String folderId, String mimeType) {
        sendRequest(folderId, mimeType);
    }


    /**
     * Static, with the ViewModel passed in, and the returned list keeps the order of the "files"
     * array. Required keys (id, name, mimeType, modifiedTime, iconLink, and thumbnailLink when
     * hasThumbnail is true) throw JSONException when absent. A single bad entry therefore aborts
     * the whole parse rather than being skipped.
     */
    public static ArrayList parseFileList(DriveViewModel vm, JSONObject root) throws JSONException {
        ArrayList result = new ArrayList<>();
        DateFormat.getDateInstance();
        JSONArray folder = root.getJSONArray("files");
        for (int i = 0; i < folder.length(); ++i) {
            JSONObject file = folder.getJSONObject(i);
            String fileId = file.getString("id");
            String fileTitle = file.getString("name");
            String fileMime = file.getString("mimeType");
            // these fields are read but not kept
            file.getString("iconLink");
            if (file.getBoolean("hasThumbnail")) {
                file.getString("thumbnailLink");
            }
            // Folders, shortcuts and Google Docs carry no size, so it is read optionally.
            file.optLong("size");
            String modifiedTime = file.getString("modifiedTime");
            CloudFile cloudFile;
            // Shortcuts get the five-argument CloudFile carrying the target's id and MIME type and
            // no date. For these entries shortcutDetails, with targetId and targetMimeType, must
            // be present.
            if (fileMime.equals("application/vnd.google-apps.shortcut")) {
                JSONObject shortcut = file.getJSONObject("shortcutDetails");
                String targetId = shortcut.getString("targetId");
                String targetMime = shortcut.getString("targetMimeType");
                cloudFile = new CloudFile(fileId, fileTitle, fileMime, targetId, targetMime);
            } else {
                String dateString;
                if (!TextUtils.isEmpty(modifiedTime)) {
                    // The quoted Z is only a literal, so the UTC zone is set explicitly to read
                    // the instant correctly. The parsed instant is then formatted in the default
                    // locale's date-only style.
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    DateFormat originalFormat2 = DateFormat.getDateInstance();
                    Date date = null;
                    // A timestamp that does not fit the pattern leaves date null, so the file gets
                    // an empty date string instead of failing the listing.
                    try {
                        date = simpleDateFormat.parse(modifiedTime);
                    } catch (ParseException parseException) {
                    }
                    dateString = date != null ? originalFormat2.format(date) : "";
                } else {
                    dateString = "";
                }
                cloudFile = new CloudFile(fileId, fileTitle, fileMime, dateString);
            }
            result.add(cloudFile);
        }
        return result;
    }

    /**
     * Blocking network call, so it must run off the main thread. The argument is passed to
     * DriveClient.buildParentsUrl, and the result is the first id in the reply's parents array.
     */
    public final String getParentId(String parentId) {
        DriveClient drive = driveRepository;
        MultiHolder holder = MultiHolder.getInstance();
        Response response = null;
        try {
            OkHttpClient client = (OkHttpClient) holder.client;
            // Builds a client from the shared one's settings and adds the authenticator and retry
            // interceptor only for this request, leaving the shared client unchanged.
            OkHttpClient.Builder builder = new OkHttpClient.Builder(client);
            builder.authenticator(new AuthInterceptor(drive));
            builder.addInterceptor(new RetryInterceptor(drive));
            OkHttpClient authClient = new OkHttpClient(builder);
            String url = DriveClient.buildParentsUrl(parentId);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            response = authClient.newCall(requestBuilder.build()).execute();
            ResponseBody body = response.body();
            if (body == null) {
                return "root";
            }
            String bodyStr = body.string();
            JSONObject root = new JSONObject(bodyStr);
            // A missing parents key and an empty parents array both end in "root"; the empty case
            // gets there because getString(0) throws JSONException, which the catch below handles.
            if (!root.has("parents")) {
                return "root";
            }
            JSONArray parentsArray = root.getJSONArray("parents");
            return parentsArray.getString(0);
        } catch (IOException | JSONException e) {
            return "root";
        } finally {
            // Closing here releases the response on every path, including the early returns inside
            // the try.
            if (response != null) {
                response.close();
            }
        }
    }
}
