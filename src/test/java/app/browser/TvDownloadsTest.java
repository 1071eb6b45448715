/*
 * Each test starts the TV activity and calls open(), which empties the download database, inserts
 * four rows through row() and waits for the downloads list to show them. Tests then add rows,
 * click row buttons or option rows, and check the list order, the view holders, or the intents
 * sent to the service or started as activities. The list puts the newest date first, and open()
 * dates its rows so that uids read 1 to 4 from top to bottom; order() turns that into a string of
 * uids. options() and option() find the finished row by uid rather than by position, so they still
 * work when rows land above it.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DownloadDatabaseHolder;
import app.database.repository.DownloadDaoHolder;
import app.list.DownloadErrorViewHolder;
import app.model.FileItem;
import app.list.DownloadFinishedViewHolder;
import app.list.DownloadItemViewHolder;
import app.list.DownloadQueuedViewHolder;
import app.ui.dialog.DownloadOptionsDialog;
import app.ui.dialog.SortDialog;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.ui.RenameFileDialog;

import model.DownloadItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import storage.DatabaseUtils;

/** The TV downloads list: one row kind per state from download-db, the options panel's actions and the sort panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvDownloadsTest {
    private static DownloadItem2 row(int uid, int status, String name, long date) throws Exception {
        DownloadItem2 item = new DownloadItem2();
        item.uid = uid;
        item.fileStatus = status;
        item.fileName = name;
        item.filePath = new File(DatabaseUtils.getDownloadPath(), name).getPath();
        item.fileUrl = "https://downloads.example/" + name;
        item.fileOriginUrl = "https://example.org/" + uid;
        item.fileMimeType = "video/mp4";
        item.fileDate = date;
        item.fileProgress = status == 1 ? 100 : 40;
        if (status == 1) {
            // Files.write fails if the download folder is absent, which is why open() creates the
            // folder before adding any rows.
            Files.write(new File(item.filePath).toPath(), new byte[] {1, 2, 3});
        }
        DownloadDaoHolder.dao.insert(item);
        return item;
    }

    /**
     * Clearing first stops rows left by earlier tests from changing the counts. Statuses -1, 0, 1
     * and 2 give uids 1 to 4 the failed, running, finished and queued kinds. Their dates fall from
     * 4 to 1, so with newest first the list reads 1234.
     */
    private static DownloadListFragment open(TVActivity activity) throws Exception {
        new File(DatabaseUtils.getDownloadPath()).mkdirs();
        Tv.clear(DownloadDatabaseHolder.instance);
        row(1, -1, "broken.mp4", 4);
        row(2, 0, "running.mp4", 3);
        row(3, 1, "clip.mp4", 2);
        row(4, 2, "queued.mp4", 1);
        DownloadListFragment list = (DownloadListFragment) Tv.menu(activity, 1);
        Tv.until(() -> list.adapter.getItemCount() == 4);
        // The idle lets the rows be laid out, because findViewHolderForAdapterPosition returns
        // null for a row with no bound view.
        Tv.idle(500);
        return list;
    }

    /** Opens the finished row's options panel and clicks its option row. */
    private static void option(TVActivity activity, DownloadListFragment list, int option) {
        // Opens a new panel on every call instead of reusing one from an earlier option.
        Tv.click(options(activity, list), option, R.id.item_options);
    }

    /** Opens the finished row's options panel; returns its list of options. */
    private static RecyclerView options(TVActivity activity, DownloadListFragment list) {
        // Finds the finished row by its uid, 3, so the position is right however many rows sit
        // above it. If no row has uid 3, the loop runs past the end and get throws
        // IndexOutOfBoundsException.
        int finished = 0;
        while (((DownloadItem2) list.adapter.getCurrentList().get(finished)).uid != 3) {
            finished++;
        }
        // item_more is the finished row's own more button, as
        // optionsOpenThePageShareRenameAndDelete checks.
        Tv.click(list.focusRecyclerView, finished, R.id.item_more);
        RecyclerView options = Tv.shown(activity, DownloadOptionsDialog.class).requireView().findViewById(R.id.recycler_view);
        // The idle lets the dialog bind its options before callers look them up by position.
        Tv.idle(500);
        return options;
    }

    @Test
    public void rowsShowEachState() throws Exception {
        TVActivity activity = Tv.start();
        DownloadListFragment list = open(activity);
        // Date 5 is newer than every row from open(), so this fifth failed row lands on top.
        DownloadItem2 save = row(5, -1, "clip.mp3", 5);
        save.fileType = 21; // a failed MP3 save
        save.fileMimeType = "audio/mpeg";
        // The row is inserted a second time because row() already inserted it before fileType and
        // the MIME type were set.
        DownloadDaoHolder.dao.insert(save);
        Tv.until(() -> list.adapter.getItemCount() == 5);
        Tv.idle(500);
        // Row kind by uid: 1 failed, 2 running, 3 finished, 4 queued, 5 failed.
        Class<?>[] holders = {null, DownloadErrorViewHolder.class, DownloadItemViewHolder.class, DownloadFinishedViewHolder.class, DownloadQueuedViewHolder.class, DownloadErrorViewHolder.class};
        // Both holders and rows are indexed by uid, and slot 0 is never used. This lets each check
        // pick a row by its kind, whatever position the list gives it.
        View[] rows = new View[6];
        for (int i = 0; i < 5; i++) {
            int uid = ((DownloadItem2) list.adapter.getCurrentList().get(i)).uid;
            assertEquals(holders[uid], list.focusRecyclerView.findViewHolderForAdapterPosition(i).getClass());
            rows[uid] = list.focusRecyclerView.findViewHolderForAdapterPosition(i).itemView;
        }
        Tv.png(activity, "downloads");
        // the MP3 save has no source to fetch again: it is saved again from its video's row
        assertTrue(rows[1].findViewById(R.id.item_download_restart).isShown());
        assertFalse(rows[5].findViewById(R.id.item_download_restart).isShown());
        // the finished badge is the phone's (only its holder binds it): no empty pill
        assertFalse(rows[3].findViewById(R.id.item_download_finished).isShown());
    }

    @Test
    public void rowButtonsSendTheirActionsToTheService() throws Exception {
        TVActivity activity = Tv.start();
        DownloadListFragment list = open(activity);
        // Indexed by uid like rows above. Slots 0 and 3 stay null because the finished row gets no
        // click in this loop.
        String[] actions = new String[5];
        for (int i = 0; i < 4; i++) {
            int uid = ((DownloadItem2) list.adapter.getCurrentList().get(i)).uid;
            // Picks a button by row kind: pause/resume for the running uid 2, restart for the
            // failed uid 1, and remove for the queued uid 4. The finished uid 3 gets 0 and is
            // skipped.
            int button = uid == 2 ? R.id.item_download_pause_resume : uid == 1 ? R.id.item_download_restart : uid == 4 ? R.id.item_download_remove : 0;
            if (button != 0) {
                Tv.click(list.focusRecyclerView, i, button);
                Intent sent = Tv.lastService();
                // Each intent carries the whole row as a serializable extra, and its uid ties the
                // action to the row that was clicked.
                assertEquals(uid, ((DownloadItem2) sent.getSerializableExtra("download_id")).uid);
                actions[uid] = sent.getAction();
            }
        }
        // The failed row's restart arrives as a resume action, and the queued row's remove arrives
        // as cancel.
        assertEquals("com.mom.firedown.download.resume", actions[1]);
        assertEquals("com.mom.firedown.download.pause", actions[2]);
        assertEquals("com.mom.firedown.download.cancel", actions[4]);
    }

    @Test
    public void optionsOpenThePageShareRenameAndDelete() throws Exception {
        TVActivity activity = Tv.start();
        DownloadListFragment list = open(activity);
        // each finished and failed row shows one more button: the TV's, which opens the options
        for (int i = 0; i < 4; i++) {
            int uid = ((DownloadItem2) list.adapter.getCurrentList().get(i)).uid;
            ArrayList<View> more = new ArrayList<>();
            // The content-description search collects every view in the row whose description is
            // the more label. The check below then needs exactly one such view, carrying the id
            // for that row kind.
            list.focusRecyclerView.findViewHolderForAdapterPosition(i).itemView.findViewsWithText(more, activity.getString(R.string.phoneb_more), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (uid == 1 || uid == 3) {
                assertEquals(List.of(uid == 3 ? R.id.item_more : R.id.item_error_more), more.stream().map(View::getId).toList());
            }
        }
        // only what the TV handles, Rename at row 4 (the row the panel stays open for)
        RecyclerView options = options(activity, list);
        // Reads the labels in adapter order. Every row has a holder because options() idled after
        // opening the panel.
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            offered.add(((TextView) options.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        assertEquals(List.of("Open page", "Share", "Upload to Google Drive", "Delete", "Rename"), offered);
        Tv.click(options, 1, R.id.item_options);
        // Share starts a chooser. Its wrapped intent carries the row's MIME type, video/mp4 as set
        // by row().
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("video/mp4", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // Position 3 is Delete. option() opens the panel again, and the service intent must name
        // the finished row, uid 3.
        option(activity, list, 3);
        Intent delete = Tv.lastService();
        assertEquals("com.mom.firedown.download.delete", delete.getAction());
        assertEquals(3, ((DownloadItem2) delete.getSerializableExtra("download_id")).uid);

        // A second file in the download folder gives the rename dialog a name that is already
        // taken.
        Files.write(new File(DatabaseUtils.getDownloadPath(), "other.mp4").toPath(), new byte[] {4});
        option(activity, list, 4);
        RenameFileDialog rename = Tv.shown(activity, RenameFileDialog.class);
        // a taken name greys out Rename and says why
        ((EditText) rename.requireView().findViewById(R.id.edit_text)).setText("other.mp4");
        TextView taken = rename.requireView().findViewById(R.id.info_text);
        assertFalse(rename.requireView().findViewById(R.id.button_rename).isEnabled());
        assertTrue(taken.isShown());
        assertEquals("A file with this name is already in this folder", taken.getText().toString());
        ((EditText) rename.requireView().findViewById(R.id.edit_text)).setText("renamed.mp4");
        // The file is moved on disk at once, so it is checked straight away. The list only shows
        // the new name after the database change reaches it, which is why the check below waits.
        rename.requireView().findViewById(R.id.button_rename).performClick();
        File renamed = new File(DatabaseUtils.getDownloadPath(), "renamed.mp4");
        assertTrue(renamed.exists());
        Tv.until(() -> list.adapter.getCurrentList().stream().anyMatch(i -> "renamed.mp4".equals(((DownloadItem2) i).fileName)));

        // Position 0, Open page, loads the row's origin URL from row() in the browser screen.
        option(activity, list, 0);
        BrowserFragment browser = (BrowserFragment) Tv.top(activity);
        assertEquals("https://example.org/3", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void optionsActOnTheRowTheyWereOpenedForWhenARowLandsAbove() throws Exception {
        TVActivity activity = Tv.start();
        DownloadListFragment list = open(activity);
        // The panel is opened for uid 3 while that row sits at position 2.
        RecyclerView options = options(activity, list);
        // A new download is listed on top while the options panel is open
        row(5, 0, "new.mp4", 9);
        Tv.until(() -> order(list).equals("51234"));
        Tv.idle(500);
        // Position 3 in the panel is Delete. The intent must still name uid 3, not the row that
        // now sits where the panel was opened.
        Tv.click(options, 3, R.id.item_options);
        Intent delete = Tv.lastService();
        assertEquals("com.mom.firedown.download.delete", delete.getAction());
        assertEquals(3, ((DownloadItem2) delete.getSerializableExtra("download_id")).uid);
    }

    /** The uids of the rows as shown, top to bottom. */
    private static String order(DownloadListFragment list) {
        // Joins the uids with no separator. The string reads back unambiguously only while every
        // uid is a single digit, as it is in these tests.
        StringBuilder uids = new StringBuilder();
        for (Object item : list.adapter.getCurrentList()) {
            uids.append(((DownloadItem2) item).uid);
        }
        return uids.toString();
    }

    @Test
    public void downloadedFolderOpensInTheFileScreenWhoseFilesOpenInAViewer() throws Exception {
        TVActivity activity = Tv.start();
        DownloadListFragment list = open(activity);
        File folder = new File(DatabaseUtils.getDownloadPath(), "album");
        folder.mkdirs();
        Files.write(new File(folder, "song.mp3").toPath(), new byte[] {1});
        // A finished torrent: its download is a folder.
        DownloadItem2 torrent = new DownloadItem2();
        torrent.uid = 5;
        torrent.fileStatus = 1;
        torrent.fileName = folder.getName();
        torrent.filePath = folder.getPath();
        torrent.fileMimeType = "application/octet-stream";
        // Date 9 makes this row the newest, so it goes to position 0, which the wait below checks
        // before clicking there.
        torrent.fileDate = 9;
        DownloadDaoHolder.dao.insert(torrent);
        Tv.until(() -> order(list).startsWith("5"));
        Tv.idle(500);
        // Clicking the body of a finished row whose path is a folder opens the file screen.
        Tv.click(list.focusRecyclerView, 0, R.id.item);
        CloudFileSelectFragment files = (CloudFileSelectFragment) Tv.top(activity);
        Tv.until(() -> files.listAdapter.getCurrentList().stream().anyMatch(i -> ((FileItem) i).name.equals("song.mp3")));
        Tv.idle(500);
        Tv.png(activity, "downloads-folder");
        // Finds the song by name, because this test does not set the file screen's order. The loop
        // throws at the end of the list if the song is absent.
        int song = 0;
        while (!((FileItem) files.listAdapter.getCurrentList().get(song)).name.equals("song.mp3")) {
            song++;
        }
        Tv.click(files.focusRecyclerView, song, R.id.item);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent's type is audio/mpeg, unlike the folder row's
        // application/octet-stream.
        assertEquals("audio/mpeg", view.getType());
    }

    @Test
    public void sortPanelReordersTheList() throws Exception {
        TVActivity activity = Tv.start();
        DownloadListFragment list = open(activity);
        activity.findViewById(R.id.sorting_expand_button).performClick();
        Tv.idle(500);
        SortDialog sort = Tv.shown(activity, SortDialog.class);
        assertNotNull(sort);
        Tv.png(activity, "downloads-sort");
        // By name the rows are broken (1), running (2), clip (3) and queued (4). The expected 2431
        // is running, queued, clip, broken, so the names come out from z to a.
        sort.requireView().findViewById(R.id.button_sort_alphabet).performClick();
        Tv.until(() -> order(list).equals("2431"));
        // The sort panel is opened again for the second choice, and its dialog is looked up
        // afresh.
        activity.findViewById(R.id.sorting_expand_button).performClick();
        Tv.idle(500);
        // By file date the order is 1234: open() gave uids 1 to 4 the dates 4, 3, 2 and 1, and the
        // newest comes first.
        Tv.shown(activity, SortDialog.class).requireView().findViewById(R.id.button_sort_filedate).performClick();
        Tv.until(() -> order(list).equals("1234"));
    }
}
