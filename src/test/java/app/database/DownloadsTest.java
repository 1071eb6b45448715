/*
 * Tests the downloads table through DownloadDaoHolder's DAO and through the downloads screen's
 * QueryViewModel. Rows are inserted and the background executor is drained. Reads then run off the
 * main thread with Db.off, or through live data with Db.await. The screen tests change the static
 * SortSettingsHolder settings for filter and sort mode, which the @After method resets.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belvetia.firedown.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.color.DatabaseTaskRunnable;
import app.database.repository.DownloadDao;
import app.database.repository.DownloadDaoHolder;
import app.media.SortSettingsHolder;
import app.ui.ExecutorsHolder;
import app.viewmodel2.QueryViewModel;
import model.DownloadItem2;

/** The stored downloads: the repository the engine and dialogs use, and the downloads screen's list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final DownloadDao repository = DownloadDaoHolder.dao;

    @Before
    public void empty() throws Exception {
        Db.clear(DownloadDatabaseHolder.instance);
    }

    @After
    public void defaultView() {
        SortSettingsHolder.settings.defaultFilter = "all";
        SortSettingsHolder.settings.setLocalMode(0);
    }

    private void store(DownloadItem2... items) throws InterruptedException {
        for (DownloadItem2 item : items) {
            repository.insert(item);
        }
        // Reads follow only after the background executor's queue has run, so the inserts are
        // written by then.
        Db.drain(ExecutorsHolder.executors.backgroundExecutor);
    }

    private static DownloadItem2 download(int uid, String name, String mime, long size, long date, int status) throws Exception {
        // fill gives every other field a distinct value, so assertSameRow can catch a column
        // stored or read in the wrong place.
        DownloadItem2 item = Db.fill(new DownloadItem2(), uid);
        item.uid = uid;
        item.fileName = name;
        item.fileMimeType = mime;
        item.fileSize = size;
        item.fileDate = date;
        item.fileStatus = status;
        item.fileImg = null;
        return item;
    }

    private static List<String> names(List<DownloadItem2> items) {
        List<String> names = new ArrayList<>();
        for (DownloadItem2 item : items) {
            names.add(item.fileName);
        }
        return names;
    }

    @Test
    public void repositoryKeepsDownloadsNewestFirstAndByStatus() throws Exception {
        DownloadItem2 old = download(1, "old.mp4", "video/mp4", 10, 100, 1);
        store(old, download(2, "running.zip", "application/zip", 20, 300, 0), download(3, "new.pdf", "application/pdf", 30, 200, 1));

        // Newest date first, 300, 200, 100, gives running, new, old; getByStatus(1) drops the
        // status-0 row and keeps that order.
        List<DownloadItem2> all = Db.off(repository::getAll);
        assertEquals(List.of("running.zip", "new.pdf", "old.mp4"), names(all));
        Db.assertSameRow(old, all.get(2));
        assertEquals(List.of("new.pdf", "old.mp4"), names(Db.off(() -> repository.getByStatus(1))));
    }

    @Test
    public void removingADownloadDeletesItsRowAndItsFile() throws Exception {
        File file = new File(App.instance.getFilesDir(), "movie.mp4");
        file.createNewFile();
        DownloadItem2 item = download(7, "movie.mp4", "video/mp4", 1, 1, 1);
        item.filePath = file.getPath();
        store(item, download(8, "other.mp4", "video/mp4", 1, 2, 1));

        // The task gets the DAO and uid 7. After it runs, row 7 and the file at its path must both
        // be gone while row 8 stays.
        ExecutorsHolder.executors.backgroundExecutor.execute(new DatabaseTaskRunnable(repository, 7, 2));
        Db.drain(ExecutorsHolder.executors.backgroundExecutor);

        assertEquals(List.of("other.mp4"), names(Db.off(repository::getAll)));
        assertNull(Db.off(() -> DownloadDatabaseHolder.instance.downloadDao().getById(7)));
        assertFalse(file.exists());
    }

    @Test
    public void downloadsScreenFiltersByTypeAndName() throws Exception {
        // Each row's MIME type belongs to exactly one screen filter, as the expected table below
        // pairs them.
        String[][] rows = {{"clip.mp4", "video/mp4"}, {"song.mp3", "audio/mpeg"}, {"photo.png", "image/png"},
                {"app.apk", "application/vnd.android.package-archive"}, {"pack.zip", "application/zip"},
                {"notes.pdf", "application/pdf"}, {"linux.torrent", "application/x-bittorrent"}};
        for (int i = 0; i < rows.length; i++) {
            store(download(i + 1, rows[i][0], rows[i][1], 1, i, 1));
        }
        QueryViewModel viewModel = new QueryViewModel(App.instance);
        SortSettingsHolder.settings.setLocalMode(0);
        String[][] expected = {{"video", "clip.mp4"}, {"audio", "song.mp3"}, {"images", "photo.png"},
                {"apk", "app.apk"}, {"zip", "pack.zip"}, {"documents", "notes.pdf"}, {"torrent", "linux.torrent"}};
        for (String[] filter : expected) {
            SortSettingsHolder.settings.defaultFilter = filter[0];
            // An empty search reruns the query with the filter just set, and each filter must show
            // only its one file.
            viewModel.search("");
            List<DownloadItem2> shown = Db.await(viewModel.getResultLiveData(), (List<DownloadItem2> v) -> names(v).equals(List.of(filter[1])));
            assertEquals(filter[0], 1, shown.size());
        }
        SortSettingsHolder.settings.defaultFilter = "all";
        // The names containing "o" are song, photo, notes and linux; with sort mode 0 they come
        // newest date first, dates 6, 5, 2, 1.
        viewModel.search("o");
        Db.await(viewModel.getResultLiveData(), (List<DownloadItem2> v) -> names(v).equals(
                List.of("linux.torrent", "notes.pdf", "photo.png", "song.mp3")));
    }

    @Test
    public void downloadsScreenSortsByDateSizeOrName() throws Exception {
        store(download(1, "b.mp4", "video/mp4", 300, 1, 1), download(2, "c.mp4", "video/mp4", 100, 3, 1),
                download(3, "a.mp4", "video/mp4", 200, 2, 1));
        QueryViewModel viewModel = new QueryViewModel(App.instance);
        SortSettingsHolder.settings.defaultFilter = "all";
        // Mode 0 sorts by date descending (3, 2, 1), mode 1 by size descending (300, 200, 100),
        // and mode 2 by name descending (c, b, a).
        String[][] orders = {{"c.mp4", "a.mp4", "b.mp4"}, {"b.mp4", "a.mp4", "c.mp4"}, {"c.mp4", "b.mp4", "a.mp4"}};
        for (int mode = 0; mode < orders.length; mode++) {
            SortSettingsHolder.settings.setLocalMode(mode);
            // refresh reruns the query so that the newly set mode takes effect.
            viewModel.refresh(null);
            List<String> order = List.of(orders[mode]);
            Db.await(viewModel.getResultLiveData(), (List<DownloadItem2> v) -> names(v).equals(order));
        }
    }
}
