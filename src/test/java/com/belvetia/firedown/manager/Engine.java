package com.belvetia.firedown.manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import model.DownloadItem2;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import repository.DownloadRepository;
import stubs.AndroidKeyStoreProvider;

/**
 * What the engine tests share: a local HTTP server, the app's server setting pointed at it, the
 * shared Download folder in a test folder, and the download service started with intents.
 */
final class Engine extends ExternalResource {
    final MockWebServer server = new MockWebServer();
    final DownloadRepository rows = new DownloadRepository();
    File folder;
    ServiceController<RunnableManager> service;

    /** A file the server serves: its bytes and type, or only a status; slow ones come in small pieces. */
    private static final class Served {
        final byte[] bytes;
        final String mime;
        final int status;
        final boolean slow;

        Served(byte[] bytes, String mime, int status, boolean slow) {
            this.bytes = bytes;
            this.mime = mime;
            this.status = status;
            this.slow = slow;
        }
    }

    final Map<String, Served> files = new ConcurrentHashMap<>();
    /** The paths asked for with GET so far. */
    final Set<String> fetched = ConcurrentHashMap.newKeySet();
    /** While set, every request but HEAD waits for it before it is answered. */
    volatile CountDownLatch hold;

    /**
     * Serves the bytes at the path (HEAD with headers only, "Range: bytes=N-" with the rest, 416
     * for a range past the end).
     */
    String serve(String path, byte[] bytes, String mime, boolean slow) {
        files.put(path, new Served(bytes, mime, 200, slow));
        return server.url(path).toString();
    }

    /** Answers every request for the path with the status. */
    String serveStatus(String path, int status) {
        files.put(path, new Served(new byte[0], null, status, false));
        return server.url(path).toString();
    }

    private MockResponse answer(RecordedRequest request) throws InterruptedException {
        if ("GET".equals(request.getMethod())) {
            fetched.add(request.getPath());
        }
        if (!"HEAD".equals(request.getMethod())) {
            CountDownLatch latch = hold;
            if (latch != null) {
                latch.await(30, TimeUnit.SECONDS);
            }
        }
        Served served = files.get(request.getPath());
        if (served == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (served.status != 200) {
            return new MockResponse().setResponseCode(served.status);
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", served.mime);
        String range = request.getHeader("Range");
        int from = range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        if (from > 0 && from >= served.bytes.length) {
            return new MockResponse().setResponseCode(416);
        }
        if (range != null) {
            response.setResponseCode(206).setHeader("Content-Range",
                    "bytes " + from + "-" + (served.bytes.length - 1) + "/" + served.bytes.length);
        }
        if (!"HEAD".equals(request.getMethod())) {
            response.setBody(new Buffer().write(served.bytes, from, served.bytes.length - from));
            if (served.slow) {
                response.throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS);
            }
        }
        return response;
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return answer(request);
            }
        });
        AndroidKeyStoreProvider.install();
        server.start();
        System.setProperty(app.network.ServerSetting.PROPERTY, server.url("/").toString());
        // Robolectric gives each test its own external storage folder.
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
    }

    @Override
    protected void after() {
        if (hold != null) {
            hold.countDown();
        }
        System.clearProperty(app.network.ServerSetting.PROPERTY);
        try {
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
    }

    /** Sends the intent to the download service as the app's screens do (creating it first). */
    RunnableManager send(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(RunnableManager.class).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        return service.get();
    }

    /** The start intent the browser sends for a link. */
    static Intent start(String url, String name, String mime) {
        return new Intent("com.mom.firedown.download.start").putExtra("download_url", url)
                .putExtra("download_name", name).putExtra("download_mime", mime);
    }

    /** An action on a stored download (pause, resume, cancel, delete). */
    static Intent action(String action, DownloadItem2 row) {
        return new Intent("com.mom.firedown.download." + action).putExtra("download_id", row);
    }

    /** Idles the main looper until the check passes (the engine runs on the app's executors). */
    static void waitFor(String what, BooleanSupplier check) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (check.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The stored download with this file name, or null. */
    DownloadItem2 row(String name) {
        try (android.database.Cursor found = app.database.DownloadDatabaseHolder.instance.getOpenHelper()
                .getReadableDatabase().query("SELECT uid FROM download WHERE file_name = ?", new Object[]{name})) {
            return found.moveToFirst() ? rows.get(found.getInt(0)) : null;
        }
    }

    /** Waits until the stored download with this name has the status (1 finished, -1 failed, ...). */
    DownloadItem2 waitForStatus(String name, int status) {
        waitFor(name + " in status " + status, () -> row(name) != null && row(name).fileStatus == status);
        return row(name);
    }
}
