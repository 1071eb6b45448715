/*
 * Tests the browsing history through the history view model and the repository it exposes, on a
 * history database that is emptied before each test. Each visit is recorded and then the
 * repository's background executor is drained, so the row is written before the next step. A short
 * pause follows each visit so that consecutive visits get distinct times. The first test checks
 * that a URL is stored once and that rows come newest first. The second runs search, single
 * removal and clearing as tasks on executors, and awaits the live results after each one.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import com.belvetia.firedown.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.color.DatabaseTaskRunnable;
import app.database.repository.HistoryRepository;
import app.database.repository.HistoryTask;
import app.model.HistoryEntry;
import app.ui.ExecutorsHolder;
import app.viewmodel2.HistoryViewModel;
import runnables.AppUiRunnable;

/** Browsing history: visits recorded by the browser, the history screen's list, search, remove and clear. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final HistoryViewModel viewModel = new HistoryViewModel(App.instance);
    private final HistoryRepository repository = viewModel.historyRepository;

    @Before
    public void empty() throws Exception {
        Db.clear(WebHistoryDatabaseHolder.database);
    }

    private void visit(String title, String url) throws InterruptedException {
        viewModel.recordVisit(title, url, "https://icons.test/");
        // Without draining, the next visit or query could run before this write lands, and the
        // ordering checks would be racy.
        Db.drain(repository.dispatcher.backgroundExecutor);
        // Two milliseconds apart, consecutive visits never share a clock tick, so newest-first
        // order has no ties.
        Thread.sleep(2);
    }

    private static List<String> urls(List<HistoryEntry> entries) {
        List<String> urls = new ArrayList<>();
        for (HistoryEntry entry : entries) {
            urls.add(entry.url);
        }
        return urls;
    }

    @Test
    public void visitsAreRecordedOncePerUrlAndListedNewestFirst() throws Exception {
        visit(" A\n page ", "https://a.test/x%20y");
        visit("B", "https://b.test/");
        visit("A again", "https://a.test/x%20y");
        visit("C", "https://c.test/");
        visit("", "https://untitled.test/");
        visit("Bad", "not a url");

        // loadLatest(2) returns C first and then A. A ranks second because its revisit came after
        // B, though before C. Neither of the two later visits appears among these rows.
        List<HistoryEntry> latest = Db.await(repository.database.webHistoryDao().loadLatest(2),
                (List<HistoryEntry> v) -> v.size() == 2);
        // The percent-escape in the visited address is stored decoded, so "x%20y" becomes "x y".
        assertEquals(List.of("https://c.test/", "https://a.test/x y"), urls(latest));
        assertEquals("A again", latest.get(1).title);
        assertEquals("https://icons.test/", latest.get(1).icon);
        assertEquals("https://a.test/x y".hashCode(), latest.get(1).id);
        // An empty query makes the repository's history list emit. Of six visits, it settles at
        // three rows.
        repository.query.setValue("");
        Db.await(repository.history, (List<HistoryEntry> v) -> v.size() == 3);
    }

    @Test
    public void historyScreenSearchesUrlsRemovesOneAndClearsAll() throws Exception {
        visit("Red", "https://red.test/");
        visit("Green", "https://green.test/");
        visit("Blue", "https://blue.test/");
        // "re" is found in red and green but not in blue, so two results are awaited.
        repository.query.setValue("re");
        List<HistoryEntry> found = Db.await(repository.results, (List<HistoryEntry> v) -> v.size() == 2);

        // The screen's remove button, then the options sheet's remove by id.
        repository.dispatcher.executor.execute(new HistoryTask(repository, found.get(0), 0));
        // Removal by the entry's id goes through the shared background executor rather than the
        // repository's own.
        ExecutorsHolder.executors.backgroundExecutor.execute(new DatabaseTaskRunnable(repository, found.get(1).id, 6));
        repository.query.setValue("");
        // Resetting the query refreshes the results. Only blue is left once both removals have
        // run.
        Db.await(repository.results, (List<HistoryEntry> v) -> urls(v).equals(List.of("https://blue.test/")));

        // Run on the repository's executor, this task leaves the results empty, as the next await
        // checks.
        repository.dispatcher.executor.execute(new AppUiRunnable(20, repository));
        Db.await(repository.results, (List<HistoryEntry> v) -> v.isEmpty());
    }
}
