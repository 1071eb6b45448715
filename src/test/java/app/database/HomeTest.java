/*
 * Tests what the home screen lists and how popular-list bodies from the server are parsed. Before
 * each test the cache time is set to now, and the history, bookmark, popular and onboarding
 * databases are emptied. Each test therefore starts from a body it hands to the home repository
 * itself. serverSent parses a body and runs the step that stores the rows, then drains the
 * database executor, so the home view model's list reflects them. The first test builds the merged
 * list from seeded cards, a visit, a bookmark and popular rows, then removes a card. The others
 * check field-by-field parsing into FileEntity and PopularItem.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.j_2;
import androidx.preference.PreferenceManager;

import com.belvetia.firedown.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.database.repository.HomeHolder;
import app.database.repository.HomeRepository;
import app.database.repository.OnBoardingHolder;
import app.database.repository.OnBoardingRepository;
import app.database.repository.PopularRepository;
import app.model.BookmarkEntry;
import app.model.HomeRow;
import app.task.RunnableTask;
import app.ui.ExecutorsHolder;
import app.viewmodel2.DownloadViewModel;
import app.viewmodel2.HistoryViewModel;
import app.viewmodel2.HomeViewModel;
import entity.FileEntity;
import model.PopularItem;
import seed.SeedTask;

/**
 * The home screen's list and the server's popular lists. The request itself (runnables.AppRunnable
 * kinds 15 and 16) needs the server setting; these tests start from the body the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Preference key holding the time the home body was last stored. A recent value here keeps the
     * repository from requesting again.
     */
    private static final String CACHED = "com.belvetia.firedown.preferences.cached.home";
    /**
     * Two items. A fills every field. B has nulls throughout, and it has no origin, with its page
     * URL in _id and its id under "url". The size of three billion exceeds the int range, so it
     * must be read as a long.
     */
    private static final String BODY = "[{\"_id\":\"a1\",\"origin\":\"https://page.test/a\",\"value\":7,\"mime\":\"video/mp4\","
            + "\"name\":\"A\",\"img\":\"https://img.test/a.jpg\",\"referer\":\"https://ref.test/\",\"size\":3000000000,"
            + "\"date\":\"2024-01-02T03:04:05.000Z\",\"like\":4,\"headers\":\"{}\",\"runnable\":10},"
            + "{\"_id\":\"https://page.test/b\",\"url\":\"b-id\",\"value\":3,\"mime\":null,\"name\":\"B\",\"img\":null,"
            + "\"referer\":null,\"size\":null,\"date\":null,\"like\":null,\"headers\":null,\"runnable\":null}]";

    private HomeRepository home;

    @Before
    public void empty() throws Exception {
        // Stored a moment ago, so the home repository sends no request of its own.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putLong(CACHED, System.currentTimeMillis()).commit();
        home = HomeHolder.instance;
        // All four databases are cleared so that rows left by one test cannot appear in another's
        // merged home list.
        Db.clear(WebHistoryDatabaseHolder.database, WebBookmarkDatabaseHolder.INSTANCE,
                HomePopularDatabaseHolder.instance, OnBoardingDatabaseHolder.instance);
    }

    /** What the main executor runs when the home request has answered with BODY. */
    private void serverSent(String body) throws Exception {
        ArrayList<FileEntity> rows = new ArrayList<>();
        // Fills rows with one FileEntity per item of the body's JSON array.
        home.parseHomeItems(body, rows);
        new j_2(home, 25, rows).run();
        // Waits for the database writes so the home list observes the new popular rows.
        Db.drain(home.executors.databaseExecutor);
    }

    private static List<Integer> types(List<HomeRow> rows) {
        List<Integer> types = new ArrayList<>();
        for (HomeRow row : rows) {
            types.add(row.type);
        }
        return types;
    }

    @Test
    public void homeListMergesOnboardingBookmarksHistoryAndPopularAndHidesSeenCards() throws Exception {
        Db.off(() -> {
            // Db.off runs the seed task away from the calling thread; the first three entries of
            // the expected list have type 10.
            new SeedTask(1).run();
            return null;
        });
        new HistoryViewModel(App.instance).recordVisit("Visited", "https://visited.test/", null);
        BookmarkEntry bookmark = new BookmarkEntry();
        bookmark.url = "https://kept.test/";
        bookmark.id = bookmark.url.hashCode();
        new DownloadViewModel(App.instance).submitDownload(bookmark);
        // Drains the shared background executor so the visit and the bookmark are stored before
        // the home list is built.
        Db.drain(ExecutorsHolder.executors.backgroundExecutor);
        serverSent(BODY);

        HomeViewModel viewModel = new HomeViewModel(App.instance);
        List<HomeRow> rows = Db.await(viewModel.getItems(),
                (List<HomeRow> v) -> types(v).equals(List.of(10, 10, 10, 9, 8, 1, 2, 3, 4, 6)));
        assertEquals("https://kept.test/", ((BookmarkEntry) rows.get(4).refLiveData.get(0)).url);
        assertEquals("https://visited.test/", rows.get(6).historyItem.url);
        assertEquals("A", ((FileEntity) rows.get(8).popularLiveData.get(0)).fileName);

        // The card's remove button.
        OnBoardingRepository onBoarding = OnBoardingHolder.instance;
        // Task kind 11 on the first card's item; afterwards one fewer type-10 row is listed.
        onBoarding.executors.backgroundExecutor.execute(new RunnableTask(onBoarding, 11, rows.get(0).onBoardingDataItem));
        rows = Db.await(viewModel.getItems(), (List<HomeRow> v) -> types(v).equals(List.of(10, 10, 9, 8, 1, 2, 3, 4, 6)));
        // After the first card goes, the first row shown holds the card with uid 1.
        assertEquals(1, rows.get(0).onBoardingDataItem.uid);
    }

    @Test
    public void homePopularBodyIsParsedAndReplacesTheCache() throws Exception {
        long before = System.currentTimeMillis();
        serverSent("[{\"_id\":\"old\",\"value\":1,\"url\":\"x\"}]");
        serverSent(BODY);

        // Storing a body refreshes the cache time to at least the moment the test began.
        assertTrue(home.prefs.getLong(CACHED, 0) >= before);
        List<FileEntity> rows = Db.await(new HomeViewModel(App.instance).getItems(), (List<HomeRow> v) -> types(v).contains(4))
                .stream().filter(row -> row.type == 4).findFirst().get().popularLiveData;
        assertEquals(2, rows.size());
        FileEntity a = rows.get(0);
        // The uid is the hash of _id, and when an origin is given the page URL comes from origin.
        assertEquals("a1".hashCode(), a.uid);
        assertEquals("a1", a.fileOriginUrl);
        assertEquals("https://page.test/a", a.url);
        assertEquals(1, a.position);
        assertEquals(7, a.count);
        assertEquals(3_000_000_000L, a.size);
        // The ISO timestamp is read as UTC and stored as epoch milliseconds.
        assertEquals(1704164645000L, a.date);
        assertEquals(4, a.likeCount);
        assertEquals(10, a.type);
        assertEquals("https://ref.test/", a.fileRefererUrl);
        FileEntity b = rows.get(1);
        // With no origin, B's _id becomes the page URL and its "url" field becomes the origin id.
        assertEquals("https://page.test/b", b.url);
        assertEquals("b-id", b.fileOriginUrl);
        assertEquals(2, b.position);
        // Nulls become defaults: an empty MIME type, a date of 0, and a type of -1 for a null
        // runnable.
        assertEquals("", b.fileMimeType);
        assertEquals(0, b.date);
        assertEquals(-1, b.type);
    }

    @Test
    public void popularListBodyIsParsed() throws Exception {
        ArrayList<PopularItem> items = new ArrayList<>();
        // The popular list's parser reads the same JSON array into PopularItem objects, with no
        // database involved.
        new PopularRepository().parsePopularItems(BODY, items);
        PopularItem a = items.get(0);
        assertEquals("a1", a.getId());
        assertEquals("https://page.test/a", a.getUrl());
        assertEquals("A", a.getTitle());
        assertEquals(0, a.position);
        assertEquals(7, a.value);
        assertEquals(3_000_000_000L, a.size);
        assertEquals(1704164645000L, a.timestamp);
        assertEquals(4, a.likes);
        assertEquals("a1".hashCode(), a.hash);
        PopularItem b = items.get(1);
        assertEquals("https://page.test/b", b.getUrl());
        assertEquals("b-id", b.getId());
        assertEquals(1, b.position);
        assertEquals(0, b.timestamp);
    }
}
