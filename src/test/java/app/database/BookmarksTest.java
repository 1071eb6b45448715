/*
 * Tests bookmark storage through DownloadViewModel and the BookmarkRepository it holds. It covers
 * adding a page through the browser's bookmark task, with a preview fetched from a mock server,
 * and the bookmark screen's query, remove and clear. Writes go through the repository's background
 * executor, so each step drains it or waits on live data before checking.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import com.belvetia.firedown.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import androidx.emoji2.text.n_2;
import app.database.repository.BookmarkRepository;
import app.model.BookmarkEntry;
import app.ui.ExecutorsHolder;
import app.viewmodel2.DownloadViewModel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import runnables.AppRunnable;

/** Bookmarks: the browser's bookmark button, the bookmark screen's list, search, remove and clear. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private final DownloadViewModel viewModel = new DownloadViewModel(App.instance);
    private final BookmarkRepository repository = viewModel.downloadRepository;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void empty() throws Exception {
        // Each test starts from an empty bookmark table, seeds included.
        Db.clear(WebBookmarkDatabaseHolder.INSTANCE);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static List<String> titles(List<BookmarkEntry> entries) {
        List<String> titles = new ArrayList<>();
        for (BookmarkEntry entry : entries) {
            titles.add(entry.title);
        }
        return titles;
    }

    /**
     * submitDownload queues the write; draining the background executor makes it land before the
     * caller reads.
     */
    private void add(BookmarkEntry entry) throws InterruptedException {
        viewModel.submitDownload(entry);
        Db.drain(repository.dispatcher.backgroundExecutor);
    }

    private static BookmarkEntry bookmark(String title, String url, long date) {
        BookmarkEntry entry = new BookmarkEntry();
        // The id is the URL's hash, matching what the stored row is checked against below, so one
        // URL gives one id.
        entry.id = url.hashCode();
        entry.title = title;
        entry.url = url;
        entry.date = date;
        return entry;
    }

    @Test
    public void bookmarkButtonStoresThePageWithItsPreview() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the page path returns HTML. Its og:image is root-relative, so it must
                // resolve against the server root, giving /preview.png rather than
                // /dir/preview.png.
                return request.getPath().equals("/dir/page") // a root-relative image of a page below the root
                        ? new MockResponse().setHeader("Content-Type", "text/html")
                                .setBody("<html><head><meta property=\"og:image\" content=\"/preview.png\"></head></html>")
                        : new MockResponse();
            }
        });
        String url = server.url("/dir/page").toString();
        ExecutorsHolder.executors.diskExecutor.execute(new n_2(viewModel, "Page", url, 1));
        // The disk executor is drained before the background one, so any work the task hands on is
        // already queued when the second drain runs.
        Db.drain(ExecutorsHolder.executors.diskExecutor);
        Db.drain(repository.dispatcher.backgroundExecutor);

        List<BookmarkEntry> shown = Db.await(repository.database.webBookmarkDao().getBookmarks(-1), (List<BookmarkEntry> v) -> v.size() == 1);
        assertEquals(url.hashCode(), shown.get(0).id);
        assertEquals("Page", shown.get(0).title);
        assertEquals(server.url("/preview.png").toString(), shown.get(0).preview);
    }

    @Test
    public void bookmarkScreenSearchesUrlsRemovesAndClears() throws Exception {
        // fill overwrites every public field, title included, so url and date are set back
        // afterwards and the expected list uses red.title.
        BookmarkEntry red = Db.fill(bookmark("Red", "https://red.test/", 1), 1);
        red.url = "https://red.test/";
        red.date = 1;
        add(red);
        add(bookmark("Green", "https://green.test/", 3));
        add(bookmark("Blue", "https://blue.test/", 2));

        repository.query.setValue("");
        // Newest date first: Green 3, Blue 2, red 1. assertSameRow then checks that every filled
        // column came back unchanged.
        List<BookmarkEntry> all = Db.await(repository.results, (List<BookmarkEntry> v) -> titles(v).equals(List.of("Green", "Blue", red.title)));
        Db.assertSameRow(red, all.get(2));
        // "re" appears in the red and green URLs but not in the blue one, so two rows match.
        repository.query.setValue("re");
        Db.await(repository.results, (List<BookmarkEntry> v) -> v.size() == 2);

        viewModel.remove(red);
        Db.await(repository.results, (List<BookmarkEntry> v) -> titles(v).equals(List.of("Green")));

        // After this task runs and the query is reset to empty, the list must be empty.
        repository.dispatcher.executor.execute(new AppRunnable(18, repository));
        repository.query.setValue("");
        Db.await(repository.results, (List<BookmarkEntry> v) -> v.isEmpty());
    }
}
