/*
 * Checks the phone downloads tab under Robolectric: rows stored through the download DAO, what
 * each row shows for its state, and the intents and screens its buttons and options sheet lead to.
 * download builds a DownloadItem2 and creates an empty file at its path, downloads inserts rows
 * and opens the tab, and row finds a row's view by file name in the adapter's current list. pick
 * and choose open a row's options sheet and click the label with matching text. Some tests run
 * RunnableManager directly with an intent a click started, so its rows appear in the list.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.Tv;
import app.database.repository.DownloadDaoHolder;
import app.media.TestMedia;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.phone.ui.DownloadsSortBottomDialogFragment;
import com.belvetia.firedown.phone.ui.DownloadsOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.InfoBottomDialogFragment;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.RenameFileDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import model.DownloadItem2;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DownloadsPhoneTest {

    /**
     * Builds a row whose URL and path end in the file name, with size 1000 and a date of 1000
     * times the uid, so a later uid is newer: uid 3 gets 3000.
     */
    private static DownloadItem2 download(int uid, String name, String mime, int status, File dir) throws IOException {
        DownloadItem2 item = new DownloadItem2();
        item.uid = uid;
        item.fileName = name;
        item.fileMimeType = mime;
        item.fileStatus = status;
        item.fileUrl = "https://example.org/files/" + name;
        item.fileOriginUrl = "https://example.org/page";
        item.filePath = new File(dir, name).getPath();
        item.fileSize = 1000;
        item.fileDate = 1000L * uid;
        // Rows point at a file on disk, so an empty one is created; createNewFile leaves an
        // existing file alone and returns false, which is ignored.
        new File(item.filePath).createNewFile();
        return item;
    }

    /** Stores the rows as the download service does and opens the downloads tab. */
    private static DownloadFragmentPhone downloads(PhoneActivity activity, DownloadItem2... items) {
        for (DownloadItem2 item : items) {
            // Rows go straight into the DAO rather than through the download service.
            DownloadDaoHolder.dao.insert(item);
        }
        DownloadFragmentPhone screen = Phone.open(activity, R.id.downloads, null);
        // Waits for exactly as many rows as were passed, so rows already stored would make the
        // count differ.
        Phone.waitFor(() -> screen.downloadAdapter.getItemCount() == items.length);
        return screen;
    }

    /** The row of a download, scrolled into view. */
    private static View row(DownloadFragmentPhone screen, String name) {
        // Searches the adapter's current list rather than the views, so the index found is the one
        // Phone.itemView is given; a missing name throws an AssertionError naming it.
        java.util.List<?> rows = screen.downloadAdapter.getCurrentList();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(((DownloadItem2) rows.get(i)).fileName)) {
                return Phone.itemView(screen.recyclerView, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void rowsShowByStateAndTheirButtonsReachTheService() throws IOException {
        PhoneActivity activity = Phone.start();
        File dir = Phone.downloadFolder();
        // Status 1 is used for the finished row, 0 for the running one and -1 for both failed
        // ones, matching the buttons checked below.
        DownloadItem2 save = download(4, "clip.mp3", "audio/mpeg", -1, dir);
        save.fileType = 21; // a failed MP3 save: no source to fetch again, it is saved again from its video's row
        DownloadFragmentPhone screen = downloads(activity,
                download(1, "done.pdf", "application/pdf", 1, dir),
                download(2, "running.mp4", "video/mp4", 0, dir),
                download(3, "broken.zip", "application/zip", -1, dir), save);
        // isShown needs the view and every ancestor visible and attached, so the row itself must
        // be on screen.
        assertTrue(row(screen, "done.pdf").findViewById(R.id.item_download_more).isShown());
        assertTrue(row(screen, "done.pdf").findViewById(R.id.item_download_finished).isShown());
        assertTrue(row(screen, "broken.zip").findViewById(R.id.item_download_restart).isShown());
        assertTrue(row(screen, "broken.zip").findViewById(R.id.item_download_error_more).isShown());
        // The MP3 save has failed like broken.zip yet offers no restart.
        assertFalse(row(screen, "clip.mp3").findViewById(R.id.item_download_restart).isShown());

        row(screen, "running.mp4").findViewById(R.id.item_download_pause_resume).performClick();
        Intent pause = Phone.startedService("com.mom.firedown.download.pause");
        // The whole DownloadItem2 travels as the download_id extra and is read back as a
        // Serializable.
        assertEquals(2, ((DownloadItem2) pause.getSerializableExtra("download_id")).uid);
    }

    /** Opens the "more" sheet of a finished download and picks the row with this label. */
    private static void pick(PhoneActivity activity, DownloadFragmentPhone screen, String name, String option) {
        row(screen, name).findViewById(R.id.item_download_more).performClick();
        // Lets the sheet become the current screen before choose reads it.
        Phone.idle();
        choose(activity, option);
    }

    /** Picks the row with this label in the options sheet shown. */
    private static void choose(PhoneActivity activity, String option) {
        DownloadsOptionBottomDialogFragment sheet = (DownloadsOptionBottomDialogFragment) Phone.current(activity);
        RecyclerView options = sheet.contentView.findViewById(R.id.recycler_view);
        // Each option view is itself the TextView; contentEquals compares with the CharSequence
        // getText returns, and the first match is clicked and returns.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            TextView label = (TextView) Phone.itemView(options, i);
            if (option.contentEquals(label.getText())) {
                label.performClick();
                Phone.idle();
                return;
            }
        }
        // Reached only when no label matched.
        throw new AssertionError("no option " + option);
    }

    @Test
    public void optionsSheetSharesRenamesShowsDetailsAndDeletes() throws IOException {
        PhoneActivity activity = Phone.start();
        File dir = Phone.downloadFolder();
        DownloadFragmentPhone screen = downloads(activity, download(1, "done.pdf", "application/pdf", 1, dir));

        pick(activity, screen, "done.pdf", "Share");
        // Share goes through a chooser: the send intent is its EXTRA_INTENT, and the file is
        // offered as a content URI rather than a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        pick(activity, screen, "done.pdf", "Rename");
        RenameFileDialog rename = (RenameFileDialog) Phone.current(activity);
        rename.nameEdit.setText("report.pdf");
        rename.renameButton.performClick();
        // Renaming updates both the row's name and the file on disk.
        Phone.waitFor(() -> "report.pdf".equals(((DownloadItem2) screen.downloadAdapter.getCurrentList().get(0)).fileName));
        assertTrue(new File(dir, "report.pdf").exists());

        pick(activity, screen, "report.pdf", "Details");
        InfoBottomDialogFragment info = (InfoBottomDialogFragment) Phone.current(activity);
        RecyclerView details = info.contentView.findViewById(R.id.recycler_view);
        // The first details row is the file name.
        assertEquals("report.pdf", ((TextView) Phone.itemView(details, 0).findViewById(R.id.item_details)).getText().toString());
        // Pops the details sheet so the next pick starts from the downloads list.
        activity.navController.popBackStack();
        Phone.idle();

        pick(activity, screen, "report.pdf", "Delete");
        // Delete only sends the service intent; the service is not run, so the row stays for "Open
        // page".
        assertEquals(1, ((DownloadItem2) Phone.startedService("com.mom.firedown.download.delete").getSerializableExtra("download_id")).uid);

        pick(activity, screen, "report.pdf", "Open page");
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        // "Open page" loads fileOriginUrl, not fileUrl.
        assertEquals("https://example.org/page", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void optionsActOnTheRowTheSheetWasOpenedForWhenARowLandsAbove() throws IOException {
        PhoneActivity activity = Phone.start();
        DownloadFragmentPhone screen = downloads(activity, download(1, "clip.mp4", "video/mp4", 1, Phone.downloadFolder()));
        // This first pick only yields the mp3.start intent; the sheet opened next is the one the
        // test acts on.
        pick(activity, screen, "clip.mp4", "Save as MP3");
        Intent mp3 = Phone.startedService("com.mom.firedown.mp3.start");
        row(screen, "clip.mp4").findViewById(R.id.item_download_more).performClick();
        Phone.idle();
        // the service lists the MP3 above while the sheet is open
        Robolectric.buildService(RunnableManager.class).create().withIntent(mp3).startCommand(0, 1);
        Phone.waitFor(() -> screen.downloadAdapter.getItemCount() == 2);
        // Delete must still carry uid 1, the row the sheet was opened for, not whatever now sits
        // at that row's former position.
        choose(activity, "Delete");
        assertEquals(1, ((DownloadItem2) Phone.startedService("com.mom.firedown.download.delete").getSerializableExtra("download_id")).uid);
    }

    @Test
    public void saveAsMp3ListsTheNewRowAsAnMp3ThatIsReady() throws IOException {
        PhoneActivity activity = Phone.start();
        DownloadItem2 clip = download(1, "clip.mp4", "video/mp4", 1, Phone.downloadFolder());
        // Replaces the empty file with a media file from TestMedia.make so the conversion has
        // content to read.
        Files.copy(new File(TestMedia.make(), "clip.mp4").toPath(), new File(clip.filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        DownloadFragmentPhone screen = downloads(activity, clip);
        pick(activity, screen, "clip.mp4", "Save as MP3");
        // The service is run by hand with the intent the option started.
        Robolectric.buildService(RunnableManager.class).create().withIntent(Phone.startedService("com.mom.firedown.mp3.start")).startCommand(0, 1);
        // Waits for an MP3 row that is finished, status 1, not merely listed.
        Phone.waitFor(() -> screen.downloadAdapter.getCurrentList().stream().anyMatch(row -> "clip.mp3".equals(((DownloadItem2) row).fileName) && ((DownloadItem2) row).fileStatus == 1));
        TextView badge = row(screen, "clip.mp3").findViewById(R.id.item_download_finished);
        assertEquals(activity.getString(R.string.download_mp3_finished), badge.getText().toString());
        // getCreatedFromResId ties the badge background to the MP3 drawable resource.
        assertEquals(R.drawable.background_rounded_blue_mp3_finished, shadowOf(badge.getBackground()).getCreatedFromResId());
        assertTrue(TestMedia.probe(new File(Phone.downloadFolder(), "clip.mp3")).startsWith("mp3;"));
        // it opens as the audio file it is
        row(screen, "clip.mp3").performClick();
        // The row opens by its own MIME type, audio/mpeg, not the source video's.
        assertEquals("audio/mpeg", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void finishedFileOpensAndFailedDownloadReopensItsAddress() throws IOException {
        PhoneActivity activity = Phone.start();
        File dir = Phone.downloadFolder();
        DownloadFragmentPhone screen = downloads(activity,
                download(1, "done.pdf", "application/pdf", 1, dir),
                download(2, "broken.zip", "application/zip", -1, dir));

        // A finished row opens a viewer on a content URI with the row's MIME type.
        row(screen, "done.pdf").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());

        // A failed row opens the browser at its fileUrl instead.
        row(screen, "broken.zip").performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/files/broken.zip", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its screen is drawn
    public void typeChipsFilterAndSortSheetOrdersTheList() throws IOException {
        PhoneActivity activity = Phone.start();
        File dir = Phone.downloadFolder();
        DownloadItem2 big = download(1, "b-big.mp4", "video/mp4", 1, dir);
        // Only b-big gets size 5000 while the others keep 1000, so a size sort puts it first.
        big.fileSize = 5000;
        DownloadFragmentPhone screen = downloads(activity, big,
                download(2, "a-small.mp4", "video/mp4", 1, dir),
                download(3, "c-doc.pdf", "application/pdf", 1, dir));

        RecyclerView chips = screen.getView().findViewById(R.id.list_options);
        // an unselected chip ("Apps") can be read on its light grey
        TextView apps = Phone.itemView(chips, 1).findViewById(R.id.list_option_item);
        assertTrue(ColorUtils.calculateContrast(apps.getCurrentTextColor(), ((GradientDrawable) apps.getBackground().getCurrent()).getColor().getDefaultColor()) > 4.5);
        Phone.itemView(chips, 2).findViewById(R.id.list_option_item).performClick();
        Phone.waitFor(() -> screen.downloadAdapter.getItemCount() == 2);
        Tv.png(activity, "phone-downloads");

        ((Toolbar) screen.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_sort, 0);
        Phone.idle();
        // Opening the sort sheet alone leaves a-small.mp4 first.
        assertEquals("a-small.mp4", ((DownloadItem2) screen.downloadAdapter.getCurrentList().get(0)).fileName);
        ((DownloadsSortBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.button_sort_filesize).performClick();
        // By size, b-big (5000) leads a-small (1000).
        Phone.waitFor(() -> "b-big.mp4".equals(((DownloadItem2) screen.downloadAdapter.getCurrentList().get(0)).fileName));
        ((DownloadsSortBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.button_sort_filedate).performClick();
        // By date a-small leads again: its date is 2000 against b-big's 1000.
        Phone.waitFor(() -> "a-small.mp4".equals(((DownloadItem2) screen.downloadAdapter.getCurrentList().get(0)).fileName));
    }

    @Test
    public void bundleServedAsOctetStreamIsAnAppThatOpensTheInstaller() throws IOException {
        PhoneActivity activity = Phone.start();
        DownloadFragmentPhone screen = downloads(activity, download(1, "done.pdf", "application/pdf", 1, Phone.downloadFolder()));
        try (MockWebServer server = new MockWebServer()) {
            // Every request gets application/octet-stream; HEAD gets headers only and any other
            // method the two-byte body PK.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    MockResponse response = new MockResponse().setHeader("Content-Type", "application/octet-stream");
                    return "HEAD".equals(request.getMethod()) ? response : response.setBody("PK");
                }
            });
            // Starts the download by running RunnableManager directly with a start intent for
            // app.apks.
            Robolectric.buildService(RunnableManager.class).create().withIntent(new Intent("com.mom.firedown.download.start")
                    .putExtra("download_url", server.url("/files/app.apks").toString()).putExtra("download_name", "app.apks")
                    .putExtra("download_mime", "application/octet-stream")).startCommand(0, 1);
            // The waited state is two rows with a finished first row; the server is closed once
            // the block ends.
            Phone.waitFor(() -> screen.downloadAdapter.getItemCount() == 2 && ((DownloadItem2) screen.downloadAdapter.getCurrentList().get(0)).fileStatus == 1);
        }
        RecyclerView chips = screen.getView().findViewById(R.id.list_options);
        Phone.itemView(chips, 1).findViewById(R.id.list_option_item).performClick(); // Apps
        // The Apps chip keeps app.apks and drops done.pdf, though it was served as octet-stream.
        Phone.waitFor(() -> screen.downloadAdapter.getItemCount() == 1);
        row(screen, "app.apks").performClick();
        // Clicking it starts InstallActivity rather than a viewer.
        assertEquals(InstallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
