package com.belvetia.firedown.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.browser.DriveAccount;
import app.database.UploadDatabaseHolder;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.media2.DownloadItem;
import app.model.CloudTransfer;
import app.network.ServerSetting;
import model.DownloadItem2;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.AppServer;

/** Drive transfers, with Google's Drive host pointed at the stand-in server by the server setting. */
@RunWith(RobolectricTestRunner.class)
public class DriveUploadTest {
    @Rule
    public final Engine engine = new Engine();
    /** Started after the engine's server, so the setting points at the stand-in. */
    @Rule(order = 1)
    public final AppServer server = new AppServer();

    /** The upload row's status and Drive file id, or null. */
    private static String[] upload(String name) {
        try (Cursor row = UploadDatabaseHolder.instance.getOpenHelper().getReadableDatabase()
                .query("SELECT file_status, file_url FROM upload WHERE file_name = ?", new Object[]{name})) {
            return row.moveToFirst() ? new String[]{row.getString(0), row.getString(1)} : null;
        }
    }

    @Test
    public void fileIsSentToTheDriveFolderWithTheAccountsToken() throws Exception {
        DriveAccount.link();
        File file = new File(engine.folder, "notes.pdf");
        Files.write(file.toPath(), "the notes".getBytes());

        engine.send(new Intent("com.mom.firedown.upload.start").putExtra("cloud_folder_id", server.id(new File(server.drive, "Movies")))
                .putExtra("cloud_id", 16).putExtra("cloud_mime", "application/pdf").putExtra("cloud_path", file.getAbsolutePath()));
        Engine.waitFor("upload finished", () -> upload("notes.pdf") != null && "1".equals(upload("notes.pdf")[0]));
        File saved = new File(server.drive, "Movies/notes.pdf");
        assertEquals(server.id(saved), upload("notes.pdf")[1]);
        assertEquals("the notes", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void cancelledUploadLeavesNoRow() throws Exception {
        System.setProperty(ServerSetting.PROPERTY, engine.server.url("/").toString()); // a Drive that takes its time
        WorkerHolder.worker.saveAccessToken("drive-token");
        File file = new File(engine.folder, "big.zip");
        Files.write(file.toPath(), new byte[100_000]);
        engine.hold = new CountDownLatch(1); // Drive takes its time to answer
        RunnableManager service = engine.send(new Intent("com.mom.firedown.upload.start").putExtra("cloud_folder_id", "root")
                .putExtra("cloud_id", 16).putExtra("cloud_mime", "application/zip").putExtra("cloud_path", file.getAbsolutePath()));
        // sent, and listed: its row is stored first, so that the row's going is the cancel's doing
        Engine.waitFor("upload sent", () -> engine.server.getRequestCount() > 0 && upload("big.zip") != null);
        CloudTransfer sending = new CloudTransfer();
        sending.uid = ((DownloadItem) service.activeTasks.get(0)).getId();
        engine.send(new Intent("com.mom.firedown.upload.cancel").putExtra("upload_id", sending));
        Engine.waitFor("row removed", () -> upload("big.zip") == null);
        engine.hold.countDown();
        Engine.waitFor("upload ended", service.activeTasks::isEmpty);
        assertNull(upload("big.zip"));
    }

    /** Whether the thread waits for the response: the whole request body was handed to the socket. */
    private static boolean awaitsResponse(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getMethodName().equals("readResponseHeaders")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void uploadCancelledOnceItsBodyIsSentDoesNotLandInDrive() throws Exception {
        DriveAccount.link();
        File file = new File(engine.folder, "late.zip");
        Files.write(file.toPath(), new byte[32 * 1024]);
        // The stand-in reads request bodies 1 KB each 100 ms: what the app sent waits in the socket
        Dispatcher standIn = server.server.getDispatcher();
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return standIn.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().throttleBody(1024, 100, TimeUnit.MILLISECONDS);
            }
        });
        RunnableManager service = engine.send(new Intent("com.mom.firedown.upload.start").putExtra("cloud_folder_id", "root")
                .putExtra("cloud_id", 16).putExtra("cloud_mime", "application/zip").putExtra("cloud_path", file.getAbsolutePath()));
        Engine.waitFor("upload listed", () -> upload("late.zip") != null && !service.activeTasks.isEmpty());
        DownloadItem sending = (DownloadItem) service.activeTasks.get(0);
        // no progress is left to report: the body is all handed over, and the app waits for Drive's answer
        Engine.waitFor("body sent", () -> sending.workerThread != null && awaitsResponse(sending.workerThread));
        // what the upload row's remove button sends while it runs
        CloudTransfer row = new CloudTransfer();
        row.uid = sending.getId();
        engine.send(new Intent("com.mom.firedown.upload.cancel").putExtra("upload_id", row));
        Engine.waitFor("upload ended", service.activeTasks::isEmpty);
        // the row's removal runs on the disk executor, after the upload's end is told
        Engine.waitFor("row removed", () -> upload("late.zip") == null);
        assertFalse("the cancelled upload is in Drive", new File(server.drive, "late.zip").exists());
    }

    @Test
    public void driveFileIsDownloadedWithTheAccountsToken() throws Exception {
        DriveAccount.link();
        File film = new File(server.drive, "Movies/film.mp4");
        // as the Drive screen sends it: the name and the file's Drive address
        engine.send(new Intent("com.mom.firedown.download.start").putExtra("download_name", "film.mp4")
                .putExtra("download_url", "gdrive:" + DriveClient.buildDownloadUrl(server.id(film))));
        DownloadItem2 row = engine.waitForStatus("film.mp4", 1);
        assertArrayEquals(Files.readAllBytes(film.toPath()), Files.readAllBytes(new File(row.filePath).toPath()));
    }
}
