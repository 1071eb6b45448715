/*
 * Drives the download service through Engine with torrent files from the local HTTP server and
 * with a magnet link, then checks the stored rows, the service's activeTasks list and the files on
 * disk. Each test sends a start intent as the browser does and polls with Engine.waitFor until a
 * row reaches the wanted state. It then sends pause, resume, cancel or delete intents that carry a
 * freshly read row. No peer is ever reached, so a torrent's row stays at status 0 while it waits,
 * and the magnet link fails while fetching its metadata.
 */
package com.belvetia.firedown.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvetia.firedown.pro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.fetch.TorrentDownloader;
import app.log.AppUtils;
import app.media2.DownloadItem;
import app.media2.DownloadRunnable;
import model.DownloadItem2;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import video.sites.UrlType;

/** Torrents and magnet links, started as the browser starts them, on jlibtorrent's stand-in (no peers). */
@RunWith(RobolectricTestRunner.class)
public class TorrentDownloadTest {
    /**
     * Gives each test its own server, server setting and download folder, and shuts the server
     * down afterwards.
     */
    @Rule
    public final Engine engine = new Engine();

    /**
     * The torrent names two files in two subfolders, so both the total size and the stored folder
     * path are checked.
     */
    @Test
    public void torrentRowShowsItsNameSizeAndFolderAndIsPausedResumedAndCancelled() throws Exception {
        // Two files in a folder "Album": CD1/01.mp3 (1000 bytes) and CD2/02.mp3 (2500 bytes)
        byte[] torrent = ("d4:infod5:filesld6:lengthi1000e4:pathl3:CD16:01.mp3eed6:lengthi2500e4:pathl3:CD26:02.mp3eee"
                + "4:name5:Album12:piece lengthi16384e6:pieces20:" + "x".repeat(20) + "ee").getBytes(StandardCharsets.US_ASCII);
        // serve returns the server's URL for the path; the start intent below hands that URL to
        // the service.
        String url = engine.serve("/files/album.torrent", torrent, "application/x-bittorrent", false);
        // The first send creates the service, and the test keeps that instance to read its
        // activeTasks list later.
        RunnableManager service = engine.send(Engine.start(url, "album.torrent", "application/x-bittorrent"));
        // waiting for peers
        Engine.waitFor("torrent read", () -> engine.row("Album") != null && engine.row("Album").fileSize > 0);
        DownloadItem2 row = engine.row("Album");
        // Status 0 is the state while the session waits for peers; 1 means finished and -1 means
        // failed.
        assertEquals(0, row.fileStatus);
        // The size is the sum of the two file lengths: 1000 + 2500 = 3500.
        assertEquals(3500, row.fileSize);
        // recorded as its first file's folder
        assertEquals(new File(engine.folder, "Album/CD1").getAbsolutePath(), row.fileStoragePath);

        // The action intent carries the row object itself under "download_id".
        engine.send(Engine.action("pause", row));
        // Pausing must both set the stored flag and remove the worker from activeTasks before the
        // test resumes.
        Engine.waitFor("paused", () -> engine.row("Album").filePaused && service.activeTasks.isEmpty());
        // The row is read again so that the resume intent carries the state stored after pausing,
        // not the stale object from before it.
        engine.send(Engine.action("resume", engine.row("Album")));
        // until the torrent is fetched again and the session waits for peers
        Engine.waitFor("resumed", () -> !engine.row("Album").filePaused && service.activeTasks.size() == 1
                && ((TorrentDownloader) ((DownloadRunnable) service.activeTasks.get(0)).task).session.swig() != null);
        // Album is the torrent's top folder; the cancel below must remove it together with its
        // contents.
        File folder = new File(engine.folder, "Album");
        new File(folder, "CD2").mkdirs(); // what the torrent wrote: its folders go once its files leave them empty
        // A partial second file is written at the torrent's own path, so cancelling has real data
        // to remove.
        Files.write(new File(folder, "CD2/02.mp3").toPath(), new byte[100]);
        engine.send(Engine.action("cancel", engine.row("Album")));
        // Cancelling must drop the row, end the worker and leave no Album folder behind.
        Engine.waitFor("cancelled", () -> engine.row("Album") == null && service.activeTasks.isEmpty() && !folder.exists());
    }

    /**
     * Files the torrent did not list must survive a cancel, and so must any folder that still
     * holds them.
     */
    @Test
    public void cancelledTorrentTakesItsOwnFilesAndLeavesAFolderThatHoldsOthers() throws Exception {
        // "Old Stuff" was in the download folder with my file; the torrent wrote its 01.mp3 there
        File folder = new File(engine.folder, "Old Stuff");
        // The folder and both files exist before the torrent starts, so 01.mp3 sits at the path
        // the torrent names.
        folder.mkdirs();
        File mine = new File(folder, "readme.txt");
        File own = new File(folder, "01.mp3");
        Files.write(mine.toPath(), new byte[10]);
        Files.write(own.toPath(), new byte[100]);
        byte[] torrent = ("d4:infod5:filesld6:lengthi1000e4:pathl6:01.mp3eee4:name9:Old Stuff"
                + "12:piece lengthi16384e6:pieces20:" + "x".repeat(20) + "ee").getBytes(StandardCharsets.US_ASCII);
        engine.send(Engine.start(engine.serve("/files/old.torrent", torrent, "application/x-bittorrent", false), "old.torrent", "application/x-bittorrent"));
        Engine.waitFor("torrent read", () -> engine.row("Old Stuff") != null && engine.row("Old Stuff").fileSize > 0);
        // The row's file path is read before cancelling, because the row is gone afterwards.
        File file = new File(engine.row("Old Stuff").filePath);
        engine.send(Engine.action("cancel", engine.row("Old Stuff")));
        // Both the row's own file and 01.mp3 must be gone, while readme.txt is left in place.
        Engine.waitFor("cancelled", () -> engine.row("Old Stuff") == null && !file.exists() && !own.exists());
        assertTrue(mine.exists());

        // a single file saved straight into the download folder goes too, the folder stays
        File lonely = new File(engine.folder, "lonely-track.flac");
        Files.write(lonely.toPath(), new byte[100]);
        // This torrent has a single length and no file list, so its one file lands straight in the
        // download folder and not in a subfolder.
        torrent = ("d4:infod6:lengthi1000e4:name17:lonely-track.flac12:piece lengthi16384e6:pieces20:" + "x".repeat(20) + "ee").getBytes(StandardCharsets.US_ASCII);
        engine.send(Engine.start(engine.serve("/files/lonely.torrent", torrent, "application/x-bittorrent", false), "lonely.torrent", "application/x-bittorrent"));
        Engine.waitFor("torrent read", () -> engine.row("lonely-track.flac") != null && engine.row("lonely-track.flac").fileSize > 0);
        // Delete is checked here instead of cancel; it too must remove the row and the file.
        engine.send(Engine.action("delete", engine.row("lonely-track.flac")));
        Engine.waitFor("deleted", () -> engine.row("lonely-track.flac") == null && !lonely.exists());
        // The shared download folder must outlive the removal of a file that sat directly inside
        // it.
        assertTrue(engine.folder.exists());
    }

    /**
     * The served bytes are an HTML page and not a torrent, so parsing fails on the worker thread.
     */
    @Test
    public void torrentLinkThatServesAPageFailsWithoutKillingItsThread() {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that escapes a thread is collected here instead of killing the run, so the
        // final assertion can see it.
        Thread.setDefaultUncaughtExceptionHandler((thread, thrown) -> uncaught.add(thrown));
        try {
            String url = engine.serve("/files/broken.torrent", "<html>gone</html>".getBytes(StandardCharsets.US_ASCII), "application/x-bittorrent", false);
            RunnableManager service = engine.send(Engine.start(url, "broken.torrent", "application/x-bittorrent"));
            // The row must reach status -1 and store error code 1.
            assertEquals(1, engine.waitForStatus("broken.torrent", -1).fileErrorMessage);
            Engine.waitFor("worker ended", () -> service.activeTasks.isEmpty());
        } finally {
            // The earlier handler is restored in finally, so a failed assertion does not leave the
            // collecting handler in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The collected throwables serve as the failure message, so an escaped exception is shown
        // in the report.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void magnetLinkFindsNoMetadataAndItsRowFailsWithItsMessage() {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=album";
        // A magnet start carries only its type and URL, with no file name or MIME type.
        engine.send(new Intent("com.mom.firedown.download.start").putExtra("download_type", UrlType.MAGNET.code)
                .putExtra("download_url", magnet));
        // With no file name to look the row up by, the test computes the row id from the link and
        // type the same way the app does.
        int id = DownloadItem.computeId(magnet, UrlType.MAGNET);
        Engine.waitFor("failed", () -> engine.rows.get(id) != null && engine.rows.get(id).fileStatus == -1);
        // errorMessageRes maps the stored error code to a string resource, which must be the
        // magnet-fetching message.
        assertEquals(R.string.error_magnet_fetching, AppUtils.errorMessageRes(engine.rows.get(id).fileErrorMessage));
    }
}
