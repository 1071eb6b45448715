package app.browser;

import app.database.repository.WorkerHolder;
import app.model.CloudTransfer;
import app.network.ServerSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.rules.ExternalResource;
import stubs.AndroidKeyStoreProvider;

/**
 * A linked Drive account with Drive's API on a local server (the server setting sends Google's
 * hosts there): folder listings and parents as Drive v3 gives them, for the account's token only.
 */
public final class DriveServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> folders = new ConcurrentHashMap<>();
    private final Map<String, String> parents = new ConcurrentHashMap<>();
    /** Token polls answered "authorization_pending" so far, and how many are to be before the tokens. */
    public final AtomicInteger polls = new AtomicInteger();
    private volatile int pending;
    private volatile boolean refuseDeviceCode;

    /**
     * No account linked yet: the app's server hands out the client credentials, Google's device
     * endpoint a user code (or, refused, an error reply), and the token endpoint answers
     * "authorization_pending" that many times before it issues the tokens.
     */
    public void signIn(int pendingPolls, boolean refused) {
        WorkerHolder.worker.clearTokens();
        pending = pendingPolls;
        refuseDeviceCode = refused;
    }

    private MockResponse oauth(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath(), form = request.getBody().readUtf8();
        if (path.equals("/api/credentials")) {
            return new MockResponse().setBody("{\"status\":true,\"msg\":{\"client_id\":\"client-id\",\"client_secret\":\"client-secret\"}}");
        }
        if (path.equals("/device/code") && form.contains("client_id=client-id")) {
            return refuseDeviceCode ? new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_client\"}")
                    : new MockResponse().setBody("{\"device_code\":\"device-code\",\"user_code\":\"ABCD-EFGH\",\"verification_url\":"
                    + "\"https://www.google.com/device\",\"expires_in\":1800,\"interval\":1}");
        }
        if (path.equals("/token") && form.contains("code=device-code") && form.contains("client_secret=client-secret")) {
            return polls.getAndIncrement() < pending ? new MockResponse().setResponseCode(428).setBody("{\"error\":\"authorization_pending\"}")
                    : new MockResponse().setBody("{\"access_token\":\"drive-token\",\"refresh_token\":\"refresh-token\",\"expires_in\":3599}");
        }
        return null;
    }

    /** Serves the entries (id, name and mime type, by threes) as the folder's children. */
    public void folder(String id, String... entries) {
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < entries.length; i += 3) {
            parents.put(entries[i], id);
            files.append(files.length() == 0 ? "" : ",").append("{\"id\":\"").append(entries[i]).append("\",\"name\":\"").append(entries[i + 1])
                    .append("\",\"mimeType\":\"").append(entries[i + 2])
                    .append("\",\"iconLink\":\"\",\"hasThumbnail\":false,\"modifiedTime\":\"2024-01-02T03:04:05.000Z\"}");
        }
        folders.put("'" + id + "' in parents and trashed=false", "{\"files\":[" + files + "]}");
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse signIn = oauth(request);
                if (signIn != null) {
                    return signIn;
                }
                String listing = folders.get(String.valueOf(request.getRequestUrl().queryParameter("q")));
                if ("parents".equals(request.getRequestUrl().queryParameter("fields"))) {
                    String parent = parents.get(request.getRequestUrl().pathSegments().get(3));
                    listing = parent == null ? "{}" : "{\"parents\":[\"" + parent + "\"]}";
                }
                boolean signed = "Bearer drive-token".equals(request.getHeader("Authorization"));
                return signed && listing != null ? new MockResponse().setBody(listing) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, server.url("/").toString());
        AndroidKeyStoreProvider.install();
        WorkerHolder.worker.saveAccessToken("drive-token");
    }

    @Override
    protected void after() {
        System.clearProperty(ServerSetting.PROPERTY);
        try {
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
    }

    /** A Drive upload row of a video in the download folder, as the upload queue stores it. */
    public static CloudTransfer upload(int uid, String name, int status) {
        CloudTransfer row = new CloudTransfer();
        row.uid = uid;
        row.fileName = name;
        row.filePath = "/sdcard/Download/" + name;
        row.fileMimeType = "video/mp4";
        row.fileType = 16;
        row.fileStatus = status;
        row.fileDate = uid;
        return row;
    }
}
