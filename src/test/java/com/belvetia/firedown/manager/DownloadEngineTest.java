/*
 * Drives the download service RunnableManager through the Engine rule: each test serves file
 * bodies on the rule's MockWebServer, sends the intent a screen would send, and polls the stored
 * download rows by name until they reach a status. The waited statuses read as 1 for finished, -1
 * for failed with its code in fileErrorMessage, 0 for an unfinished row and 2 for one waiting for
 * a free worker. Rows stored through stored() and write() play what an earlier run left behind,
 * and the rule's hold latch, set before a start and counted down later, lets a download be caught
 * before it finishes.
 */
package com.belvetia.firedown.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.preference.PreferenceManager;

import com.belvetia.firedown.pro.R;

import app.media.MimeTypes;
import app.media.TestMedia;
import app.media2.DownloadItem;
import model.DownloadItem2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.AppServer;

import video.sites.UrlType;

/** The download service's jobs, started with the intents the app's screens send. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * Supplies the service, server, download folder, row store, hold latch and list of fetched
     * paths these tests use.
     */
    @Rule
    public final Engine engine = new Engine();

    /**
     * Fills a body with a position-dependent pattern, byte i being the low 8 bits of i*31; e.g.
     * i=9 gives 279, stored as 23. Bytes that are shifted or dropped at a resume then show up in
     * assertArrayEquals.
     */
    private static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    @Test
    public void startedLinkLandsInTheDownloadFolderAndItsRowFinishes() throws Exception {
        // Granted so the service may post the finish notification checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        byte[] body = content(200_000);
        // send returns the service that handled the intent; its notifications and stop state are
        // read from it below.
        RunnableManager service = engine.send(Engine.start(engine.serve("/files/report.pdf", body, "application/pdf", false), "report.pdf", "application/pdf"));
        DownloadItem2 row = engine.waitForStatus("report.pdf", 1);
        // The file is saved under its given name directly in the rule's download folder.
        assertEquals(new File(engine.folder, "report.pdf").getAbsolutePath(), row.filePath);
        assertArrayEquals(body, Files.readAllBytes(new File(row.filePath).toPath()));
        // The end is told with a notification, then the service, with nothing left, stops itself.
        Engine.waitFor("stopped", () -> shadowOf(service).isStoppedBySelf());
        // Each notification becomes a "title: text" string, so the failure message lists
        // everything that was shown.
        List<String> told = new ArrayList<>();
        for (Notification shown : shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications()) {
            told.add(shown.extras.getString(Notification.EXTRA_TITLE) + ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertTrue(told.toString(), told.contains("report.pdf: " + service.getString(R.string.download_finished)));

        // A hyphen and the dots before the extension stay in the saved name.
        engine.send(Engine.start(engine.serve("/files/tax-return.v2.pdf", content(1000), "application/pdf", false), "tax-return.v2.pdf", "application/pdf"));
        assertEquals(new File(engine.folder, "tax-return.v2.pdf").getAbsolutePath(), engine.waitForStatus("tax-return.v2.pdf", 1).filePath);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the thumbnail is a real JPEG
    public void finishedDownloadIsToldToThePopularListUnlessTheSettingTurnsItOff() throws Exception {
        AppServer server = new AppServer(); // the popular list's server; the files come from the engine's
        // Started by hand rather than as a rule, and stopped in finally whatever the outcome.
        server.before();
        try {
            // commit is synchronous, so the value is stored before the next intent is sent;
            // downloads finished under true must stay out of the list.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("com.belvetia.firedown.preferences.popularlist", true).commit();
            engine.send(Engine.start(engine.serve("/files/private.zip", content(1000), "application/zip", false), "private.zip", "application/zip"));
            engine.waitForStatus("private.zip", 1);
            // Set to false before shared.pdf starts, the case in which its finish must appear in
            // the list.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("com.belvetia.firedown.preferences.popularlist", false).commit();
            // a PDF: the server has no image for it, so the app's thumbnail step (PdfRenderer) runs before the post
            byte[] pdf = pdf();
            engine.send(Engine.start(engine.serve("/files/shared.pdf", pdf, "application/pdf", false), "shared.pdf", "application/pdf"));
            engine.waitForStatus("shared.pdf", 1);
            // this week's list, as the popular screen asks for it
            Request list = new Request.Builder().url(server.server.url("/api/popular/get?time=week&type=all&filtered=no_adult")).build();
            // A one-slot array lets the polling lambda keep the last body for the failure message.
            String[] shown = new String[1];
            // The post comes after the row finishes and its thumbnail is made, so the list is
            // fetched again until the name shows up.
            Engine.waitFor("the post", () -> {
                try (Response response = new OkHttpClient().newCall(list).execute()) {
                    shown[0] = response.body().string();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                return shown[0].contains("\"name\":\"shared.pdf\"");
            });
            // The posted size is the PDF's byte count, and the download made while the setting was
            // true is absent.
            assertTrue(shown[0], shown[0].contains("\"size\":" + pdf.length) && !shown[0].contains("private.zip"));
            // its first page, drawn on white paper, is the row's picture
            String thumbnail = engine.row("shared.pdf").fileImg;
            // Reads one pixel of the decoded thumbnail; every channel above 240 means near white,
            // so the blank page was drawn on white.
            int paper = BitmapFactory.decodeFile(thumbnail).getPixel(100, 50);
            assertTrue(Integer.toHexString(paper), Color.red(paper) > 240 && Color.green(paper) > 240 && Color.blue(paper) > 240);
        } finally {
            server.after();
        }
    }

    /** A one-page PDF (an empty page of 200 by 100 points). */
    private static byte[] pdf() {
        // Three objects, numbered 1 to 3 in array order: the catalog points at the page tree,
        // which lists the single page.
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The table covers four entries: the free head entry for object 0, then one per object.
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each entry is the object's offset, taken before it is appended and zero-padded to
            // ten digits; the first object starts after the 9-character header, giving 0000000009.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // The table's own offset, written after startxref so a reader can find the table.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 4/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        // US-ASCII keeps one byte per character, so the character counts used as offsets are byte
        // offsets.
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void pausedDownloadKeepsItsBytesAndResumesFromThem() throws Exception {
        // Large enough that the pause lands mid-transfer, as the kept < body.length check below
        // requires.
        byte[] body = content(600_000);
        String url = engine.serve("/media/clip.bin", body, "application/zip", true);
        RunnableManager service = engine.send(Engine.start(url, "clip.zip", "application/zip"));
        // Listed as running (what the badges count) while its bytes come.
        Engine.waitFor("bytes written", () -> service.activeTasks.size() == 1 && engine.row("clip.zip") != null && engine.row("clip.zip").fileProgress > 0);

        // Taken before the pause, since activeTasks empties once the worker ends and the item is
        // still needed for its workerThread.
        DownloadItem running = (DownloadItem) service.activeTasks.get(0);
        engine.send(Engine.action("pause", engine.row("clip.zip")));
        // and its worker has closed the file (its last buffered bytes written)
        Engine.waitFor("paused", () -> engine.row("clip.zip").filePaused && service.activeTasks.isEmpty() && running.workerThread == null);
        DownloadItem2 paused = engine.row("clip.zip");
        // A paused row keeps status 0, unfinished, with filePaused carrying the pause.
        assertEquals(0, paused.fileStatus);
        long kept = new File(paused.filePath).length();
        // 800 ms with no growth shows the transfer really stopped rather than lagging behind.
        Thread.sleep(800);
        assertEquals("the transfer goes on", kept, new File(paused.filePath).length());
        assertTrue(engine.row("clip.zip").filePaused && kept > 0 && kept < body.length);

        // The same path is served again, now with false as the last argument, for the resumed
        // request.
        engine.serve("/media/clip.bin", body, "application/zip", false);
        engine.send(Engine.action("resume", paused));
        DownloadItem2 done = engine.waitForStatus("clip.zip", 1);
        assertArrayEquals(body, Files.readAllBytes(new File(done.filePath).toPath()));
        String range = null;
        // takeRequest returns requests in arrival order, so after the loop range holds the Range
        // header of the last GET for the clip, the resumed one.
        for (int i = engine.server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = engine.server.takeRequest();
            range = "GET".equals(request.getMethod()) && "/media/clip.bin".equals(request.getPath()) ? request.getHeader("Range") : range;
        }
        // The resume asks from the first missing byte: with kept = 65,536 bytes on disk the header
        // is bytes=65536-.
        assertEquals("bytes=" + kept + "-", range);
    }

    @Test
    public void cancelAndDeleteRemoveTheDownloadAndItsFile() throws Exception {
        String url = engine.serve("/media/long.bin", content(600_000), "application/zip", true);
        engine.send(Engine.start(url, "long.zip", "application/zip"));
        Engine.waitFor("bytes written", () -> engine.row("long.zip") != null && engine.row("long.zip").fileProgress > 0);
        // The pause's send returns the service, used below to wait for its workers and its stop.
        RunnableManager service = engine.send(Engine.action("pause", engine.row("long.zip")));
        // its worker ends, its bytes stay; the options' Delete of the unfinished row sends cancel
        Engine.waitFor("paused", () -> engine.row("long.zip").filePaused && service.activeTasks.isEmpty());
        DownloadItem2 paused = engine.row("long.zip");
        // The partial file must still exist before cancel, so its later absence is the cancel's
        // doing.
        assertTrue(new File(paused.filePath).exists());
        engine.send(Engine.action("cancel", paused));
        Engine.waitFor("row and partial file removed", () -> engine.row("long.zip") == null && !new File(paused.filePath).exists());
        // The service stops itself once the cancelled row leaves nothing to run.
        Engine.waitFor("queue pass", () -> shadowOf(service).isStoppedBySelf());
        // cancelled while running, before the server answers: the file its worker opens after that goes too
        engine.hold = new CountDownLatch(1);
        engine.send(Engine.start(engine.serve("/files/late.zip", content(1000), "application/zip", false), "late.zip", "application/zip"));
        // All three must hold: the server saw the request, the row is stored and one worker is
        // active, so the cancel hits a running download.
        Engine.waitFor("asked for", () -> engine.fetched.contains("/files/late.zip") && engine.row("late.zip") != null && service.activeTasks.size() == 1);
        DownloadItem2 waiting = engine.row("late.zip");
        engine.send(Engine.action("cancel", waiting));
        Engine.waitFor("row removed", () -> engine.row("late.zip") == null);
        // Released only now, so anything the worker does once its answer comes happens after the
        // cancel.
        engine.hold.countDown();
        Engine.waitFor("worker ended", () -> service.activeTasks.isEmpty());
        // filePath was read before the cancel; the file must not exist once the worker has ended.
        assertFalse(new File(waiting.filePath).exists());

        engine.send(Engine.start(engine.serve("/files/a.pdf", content(1000), "application/pdf", false), "a.pdf", "application/pdf"));
        DownloadItem2 done = engine.waitForStatus("a.pdf", 1);
        engine.send(Engine.action("delete", done));
        // the row goes first, then the file
        Engine.waitFor("row and file removed", () -> engine.row("a.pdf") == null && !new File(done.filePath).exists());
    }

    @Test
    public void downloadsBeyondThePoolWaitQueuedThenRun() {
        engine.hold = new CountDownLatch(1);
        // The service's worker count; one download more than this is started.
        int pool = RunnableManager.threadCount;
        for (int i = 0; i <= pool; i++) {
            String path = "/files/part" + i + ".pdf";
            engine.send(Engine.start(engine.serve(path, content(1000 + i), "application/pdf", false), "part" + i + ".pdf", "application/pdf"));
            // Each of the first pool downloads is waited for at the server, so they fill every
            // worker before the last one is sent.
            if (i < pool) {
                Engine.waitFor(path + " asked for", () -> engine.fetched.contains(path));
            }
        }
        String last = "part" + pool + ".pdf";
        // With all workers busy, the extra download is stored with status 2 while the first is
        // still at 0.
        engine.waitForStatus(last, 2);
        assertEquals(0, engine.row("part0.pdf").fileStatus);
        assertFalse(engine.fetched.contains("/files/" + last));

        // Releasing the latch lets the held downloads finish and frees a worker for the queued
        // one.
        engine.hold.countDown();
        for (int i = 0; i <= pool; i++) {
            // Each body is 1000 + i bytes, so a file's length shows it holds its own download,
            // e.g. part2.pdf must be 1002 bytes.
            assertEquals(1000 + i, new File(engine.waitForStatus("part" + i + ".pdf", 1).filePath).length());
        }
    }

    @Test
    public void unfinishedDownloadsAreRestoredExceptPausedOnes() throws Exception {
        byte[] body = content(50_000);
        // An unfinished, unpaused row whose file has the first 20,000 of 50,000 bytes.
        DownloadItem2 broken = stored("half.zip", engine.serve("/files/half.zip", body, "application/zip", false), 0, false);
        Files.write(new File(broken.filePath).toPath(), java.util.Arrays.copyOf(body, 20_000));
        // A row left waiting for a worker, with no file written yet.
        stored("waiting.zip", engine.serve("/files/waiting.zip", body, "application/zip", false), 2, false);
        stored("held.zip", engine.serve("/files/held.zip", body, "application/zip", false), 0, true);

        // The same action the app sends when it starts, here sent straight to the service.
        engine.send(new Intent("com.mom.firedown.download.start.unfinished"));
        for (String name : new String[]{"half.zip", "waiting.zip"}) {
            // Both finish with the full 50,000-byte body, the half-written one included.
            assertArrayEquals(body, Files.readAllBytes(new File(engine.waitForStatus(name, 1).filePath).toPath()));
        }
        assertTrue(engine.row("held.zip").filePaused);
        // The paused row is neither resumed nor requested.
        assertFalse(engine.fetched.contains("/files/held.zip"));
    }

    @Test
    public void mp3SaveCutOffByARestartEndsFailedAndItsPartialFileGoes() throws Exception {
        // Save as MP3 lists its row as type 21, audio/mpeg, with its source's address; the app closed while it ran
        DownloadItem2 save = stored("clip.mp3", engine.serve("/media/clip.mp4", content(50_000), "video/mp4", false), 0, false);
        save.fileType = 21;
        save.fileMimeType = "audio/mpeg";
        write(save);
        // A 1,000-byte partial output, as the cut-off save left it.
        Files.write(new File(save.filePath).toPath(), content(1000));
        engine.send(new Intent("com.mom.firedown.download.start.unfinished"));
        // Restored as failed with code 1 instead of being resumed; its partial file is removed and
        // its source is never requested.
        assertEquals(1, engine.waitForStatus("clip.mp3", -1).fileErrorMessage);
        assertFalse(new File(save.filePath).exists());
        assertFalse(engine.fetched.contains("/media/clip.mp4"));
    }

    @Test
    public void failuresEndWithTheirCodeAndARefusedRangeStartsOver() throws Exception {
        engine.send(Engine.start(engine.serveStatus("/files/gone.pdf", 404), "gone.pdf", "application/pdf"));
        DownloadItem2 gone = engine.waitForStatus("gone.pdf", -1);
        // The error field holds the HTTP code itself, not a code of the app's own.
        assertEquals(404, gone.fileErrorMessage);
        // its retry arrow sends only the row: that row fetches its own address again
        engine.serve("/files/gone.pdf", content(1000), "application/pdf", false);
        // Sent with only the row: the row's stored address is requested again, now answered with
        // 1000 bytes.
        engine.send(Engine.action("start", gone));
        assertEquals(1000, new File(engine.waitForStatus("gone.pdf", 1).filePath).length());
        // The space makes the host invalid, so no request is made; the row fails with code 2
        // instead of an HTTP code.
        engine.send(Engine.start("http://bad host/x.pdf", "x.pdf", "application/pdf")
                .putExtra("download_origin", engine.server.url("/page").toString()));
        assertEquals(2, engine.waitForStatus("x.pdf", -1).fileErrorMessage);

        // The file on the server is shorter than the part kept: 416, then the whole file replaces it.
        byte[] body = content(30_000);
        // Stored paused with 40,000 bytes on disk while the server has 30,000, so the resume's
        // range starts past the end of the file.
        DownloadItem2 stale = stored("stale.zip", engine.serve("/files/stale.zip", body, "application/zip", false), 0, true);
        Files.write(new File(stale.filePath).toPath(), content(40_000));
        engine.send(Engine.action("resume", stale));
        // The finished file equals the 30,000-byte body, so the longer part was dropped, not
        // appended to.
        assertArrayEquals(body, Files.readAllBytes(new File(engine.waitForStatus("stale.zip", 1).filePath).toPath()));

        // A server that ignores the range answers 200 with the whole file, which replaces the part kept.
        MockWebServer plain = new MockWebServer();
        plain.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse whole = new MockResponse().setHeader("Content-Type", "application/zip");
                // HEAD gets the headers alone; every GET gets the full body with 200, whatever
                // Range it carries.
                return "HEAD".equals(request.getMethod()) ? whole : whole.setBody(new Buffer().write(body));
            }
        });
        plain.start();
        try {
            // Stored paused and pointing at the plain server, with 10,000 bytes already kept.
            DownloadItem2 kept = stored("kept.zip", plain.url("/files/kept.zip").toString(), 0, true);
            Files.write(new File(kept.filePath).toPath(), content(10_000));
            engine.send(Engine.action("resume", kept));
            // The result is exactly the body, not the 10,000 kept bytes followed by the whole
            // file.
            assertArrayEquals(body, Files.readAllBytes(new File(engine.waitForStatus("kept.zip", 1).filePath).toPath()));
        } finally {
            plain.shutdown();
        }
    }

    /** A stored download as an earlier run of the service left it. */
    private DownloadItem2 stored(String name, String url, int status, boolean paused) throws InterruptedException {
        DownloadItem2 row = new DownloadItem2();
        row.uid = url.hashCode();
        row.fileType = UrlType.UNKNOWN.code;
        row.fileUrl = url;
        row.fileOriginUrl = url;
        row.fileName = name;
        // Placed in the rule's download folder, where the tests write the partial bytes.
        row.filePath = new File(engine.folder, name).getAbsolutePath();
        row.fileMimeType = "application/zip";
        row.fileStatus = status;
        row.filePaused = paused;
        write(row);
        return row;
    }

    private void write(DownloadItem2 row) throws InterruptedException {
        Thread writer = new Thread(() -> engine.rows.write(row)); // Room keeps writes off the main thread
        writer.start();
        // join makes the write finish before the caller writes the file or sends an intent.
        writer.join();
    }
    @Test
    public void hlsLinkIsFetchedByFFmpegIntoAPlayableFile() throws Exception {
        File media = TestMedia.make();
        for (File file : media.listFiles()) {
            // Every file in the made folder is served under /live with a MIME type taken from its
            // name, so the playlist's entries resolve on the same server.
            engine.serve("/live/" + file.getName(), Files.readAllBytes(file.toPath()), MimeTypes.getMimeFromUrl(file.getName()), false);
        }
        String url = engine.server.url("/live/stream.m3u8").toString();
        engine.send(Engine.start(url, "stream.m3u8", "application/vnd.apple.mpegurl"));
        // The finished row is named stream.mp4, not the stream.m3u8 it was started with.
        DownloadItem2 row = engine.waitForStatus("stream.mp4", 1);
        // probe describes the saved file: video codec and size, picture count, audio codec and
        // length.
        assertEquals("mpeg4 160x120, 25 pictures; aac; 1.0 s", TestMedia.probe(new File(row.filePath)));
    }
}
