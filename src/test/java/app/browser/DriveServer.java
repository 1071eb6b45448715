package app.browser;

import app.database.repository.WorkerHolder;
import app.network.ServerSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
}
