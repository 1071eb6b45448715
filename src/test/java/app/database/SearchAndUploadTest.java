/*
 * Tests two Room-backed stores, each emptied before every test. One holds the search screen's
 * saved terms, keyed by the text's hash so that a term saved again keeps a single row. The other
 * is the upload queue, whose rows are read back ordered by date, filtered to pending ones, removed
 * one at a time, and cleared of finished ones. Writes go through each repository's background
 * executor and are drained before reading. Live lists are awaited until they reach the expected
 * contents.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.belvetia.firedown.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.database.repository.DatabaseTask;
import app.database.repository.UploadDao;
import app.model.CloudTransfer;
import app.tasks.DataTask;
import app.viewmodel2.ActionViewModel;
import app.viewmodel2.UploadViewModel;
import entity.FileSearchEntity;

/** The saved search terms of the search screen, and the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndUploadTest {

    @Before
    public void empty() throws Exception {
        Db.clear(WebSearchDatabaseHolder.instance, UploadDatabaseHolder.instance);
    }

    @Test
    public void searchScreenSavesTermsOncePerTextAndListsThem() throws Exception {
        ActionViewModel viewModel = new ActionViewModel(App.instance);
        for (String text : new String[]{"cats", "dogs", "cats"}) {
            // As the search screen saves a chosen suggestion.
            FileSearchEntity entity = new FileSearchEntity();
            entity.search = text;
            entity.date = System.currentTimeMillis();
            // Saving the same text again reuses this uid, so "cats" ends up as a single row.
            entity.uid = text.hashCode();
            viewModel.insertItem(entity);
            Db.drain(viewModel.itemRepository.dispatcher.backgroundExecutor);
            // The pause gives the second "cats" a later file_date than "dogs".
            Thread.sleep(2);
        }
        FileSearchDao dao = viewModel.itemRepository.database.webSearchDao();
        // A live list over the websearch table is built directly from the DAO, ordered oldest
        // first and capped at three rows. It re-queries whenever that table changes.
        LiveData<?> shown = dao.db.getInvalidationTracker().createLiveData(new String[]{"websearch"},
                new DataTask(dao, 7, RoomSQLiteQuery.acquire("SELECT * FROM websearch ORDER BY file_date ASC LIMIT 3", 0)));
        // Three saves leave two rows. "dogs" comes first because the second "cats" save is newer.
        List<FileSearchEntity> terms = Db.await(shown, (List<FileSearchEntity> v) -> v.size() == 2);
        assertEquals("dogs", terms.get(0).search);
        assertEquals("cats", terms.get(1).search);
        assertEquals("cats".hashCode(), terms.get(1).uid);
    }

    private static CloudTransfer upload(int uid, long date, int status, int error) throws Exception {
        // Db.fill gives the other fields values. The four fields set afterwards are the ones the
        // queue orders and filters on.
        CloudTransfer transfer = Db.fill(new CloudTransfer(), uid);
        transfer.uid = uid;
        transfer.fileDate = date;
        transfer.fileStatus = status;
        transfer.fileErrorMessage = error;
        return transfer;
    }

    private static List<Integer> uids(List<CloudTransfer> transfers) {
        List<Integer> uids = new ArrayList<>();
        for (CloudTransfer transfer : transfers) {
            uids.add(transfer.uid);
        }
        return uids;
    }

    @Test
    public void uploadQueueAddsListsRemovesAndClearsFinished() throws Exception {
        UploadViewModel viewModel = new UploadViewModel(App.instance);
        UploadDao repository = viewModel.uploadRepository;
        CloudTransfer pending = upload(1, 10, 0, 0);
        // Arguments are uid, date, status and error. Each transfer is inserted with task kind 1.
        for (CloudTransfer transfer : new CloudTransfer[]{pending, upload(2, 30, 1, 0), upload(3, 20, 0, 5), upload(4, 40, 1, 0)}) {
            repository.dispatcher.backgroundExecutor.execute(new DatabaseTask(repository, transfer, 1));
        }
        Db.drain(repository.dispatcher.backgroundExecutor);

        List<CloudTransfer> all = Db.off(repository::getAllUploads);
        // Rows come newest first by date: 40, 30, 20, 10 gives uids 4, 2, 3, 1.
        assertEquals(List.of(4, 2, 3, 1), uids(all));
        Db.assertSameRow(pending, all.get(3));
        // Only uid 1 is pending. Uid 3 also has status 0, but its error of 5 keeps it out.
        assertEquals(List.of(1), uids(Db.off(repository::getPending)));
        LiveData<?> shown = viewModel.getUploads();
        Db.await(shown, (List<CloudTransfer> v) -> v.size() == 4);

        repository.deleteUploadRecord(pending);
        Db.await(shown, (List<CloudTransfer> v) -> uids(v).equals(List.of(4, 2, 3)));
        // Removes the two rows with status 1 (uids 2 and 4) and keeps uid 3, which has status 0.
        repository.uploadCheck();
        Db.await(shown, (List<CloudTransfer> v) -> uids(v).equals(List.of(3)));
    }
}
