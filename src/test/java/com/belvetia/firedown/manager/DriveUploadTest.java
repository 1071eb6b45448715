package com.belvetia.firedown.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import app.database.UploadDatabaseHolder;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.media2.DownloadItem;
import app.model.CloudTransfer;
import model.DownloadItem2;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drive transfers, with Google's Drive host pointed at the local server by the server setting. */
@RunWith(RobolectricTestRunner.class)
public class DriveUploadTest {
    @Rule
    public final Engine engine = new Engine();

    /** The upload row's status and Drive file id, or null. */
    private static String[] upload(String name) {
        try (Cursor row = UploadDatabaseHolder.instance.getOpenHelper().getReadableDatabase()
                .query("SELECT file_status, file_url FROM upload WHERE file_name = ?", new Object[]{name})) {
            return row.moveToFirst() ? new String[]{row.getString(0), row.getString(1)} : null;
        }
    }

    @Test
    public void fileIsSentToTheDriveFolderWithTheAccountsToken() throws Exception {
        WorkerHolder.worker.saveAccessToken("drive-token"); // a linked Drive account
        File file = new File(engine.folder, "notes.pdf");
        Files.write(file.toPath(), "the notes".getBytes());
        engine.serve("/upload/drive/v3/files?uploadType=multipart&fields=id", "{\"id\":\"drive-file-1\"}".getBytes(), "application/json", false);

        engine.send(new Intent("com.mom.firedown.upload.start").putExtra("cloud_folder_id", "root").putExtra("cloud_id", 16)
                .putExtra("cloud_mime", "application/pdf").putExtra("cloud_path", file.getAbsolutePath()));
        Engine.waitFor("upload finished", () -> upload("notes.pdf") != null && "1".equals(upload("notes.pdf")[0]));
        assertEquals("drive-file-1", upload("notes.pdf")[1]);

        RecordedRequest sent = engine.server.takeRequest();
        assertEquals("www.googleapis.com", sent.getHeader("Host"));
        assertEquals("Bearer drive-token", sent.getHeader("Authorization"));
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"notes.pdf\"") && body.contains("\"parents\":[\"root\"]") && body.contains("the notes"));
    }

    @Test
    public void cancelledUploadLeavesNoRow() throws Exception {
        WorkerHolder.worker.saveAccessToken("drive-token");
        File file = new File(engine.folder, "big.zip");
        Files.write(file.toPath(), new byte[100_000]);
        engine.hold = new CountDownLatch(1); // Drive takes its time to answer
        RunnableManager service = engine.send(new Intent("com.mom.firedown.upload.start").putExtra("cloud_folder_id", "root")
                .putExtra("cloud_id", 16).putExtra("cloud_mime", "application/zip").putExtra("cloud_path", file.getAbsolutePath()));
        Engine.waitFor("upload sent", () -> engine.server.getRequestCount() > 0);
        CloudTransfer sending = new CloudTransfer();
        sending.uid = ((DownloadItem) service.activeTasks.get(0)).getId();
        engine.send(new Intent("com.mom.firedown.upload.cancel").putExtra("upload_id", sending));
        Engine.waitFor("row removed", () -> upload("big.zip") == null);
        engine.hold.countDown();
        Engine.waitFor("upload ended", service.activeTasks::isEmpty);
        assertNull(upload("big.zip"));
    }

    @Test
    public void driveFileIsDownloadedWithTheAccountsToken() throws Exception {
        WorkerHolder.worker.saveAccessToken("drive-token");
        engine.serve("/drive/v3/files/drive-file-2?alt=media", "a report".getBytes(), "application/pdf", false);
        // as the Drive screen sends it: the name and the file's Drive address
        engine.send(new Intent("com.mom.firedown.download.start").putExtra("download_name", "report.pdf")
                .putExtra("download_url", "gdrive:" + DriveClient.buildDownloadUrl("drive-file-2")));
        DownloadItem2 row = engine.waitForStatus("report.pdf", 1);
        assertEquals("a report", new String(Files.readAllBytes(new File(row.filePath).toPath())));
        for (int i = engine.server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = engine.server.takeRequest();
            if (request.getPath().startsWith("/drive/")) {
                assertEquals("Bearer drive-token", request.getHeader("Authorization"));
            }
        }
    }
}
