package app.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.database.UploadDatabaseHolder;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.model.CloudFile;
import app.model.CloudTransfer;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import repository.TransferRepository;

/** The TV Drive screens: the upload queue, and the Drive browser with Drive's API on a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvCloudTest {
    @Rule
    public final DriveServer drive = new DriveServer();

    @Test
    public void driveBrowserListsRootOpensAFolderAndDownloadsAFile() {
        drive.folder("root", "f1", "Movies", "application/vnd.google-apps.folder");
        drive.folder("f1", "d1", "film.mp4", "video/mp4");
        TVActivity activity = Tv.start();
        CloudFragment cloud = (CloudFragment) Tv.menu(activity, 3);
        // root: "upload here", then the folder; below it: "..", "upload here", then the file
        Tv.until(() -> cloud.driveAdapter.getItemCount() == 2 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(1)).id.equals("f1"));
        Tv.idle(500);
        Tv.png(activity, "drive-root");
        Tv.click(cloud.focusRecyclerView, 1, R.id.gdrive_item);
        Tv.until(() -> cloud.driveAdapter.getItemCount() == 3 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(2)).id.equals("d1"));
        Tv.idle(500);
        Tv.click(cloud.focusRecyclerView, 2, R.id.gdrive_item);
        Intent start = Tv.lastService();
        assertEquals("com.mom.firedown.download.start", start.getAction());
        assertEquals("film.mp4", start.getStringExtra("download_name"));
        assertEquals("gdrive:" + DriveClient.buildDownloadUrl("d1"), start.getStringExtra("download_url"));
    }

    @Test
    public void signInShowsTheUserCodePollsUntilApprovedStoresTheTokensAndListsDrive() throws Exception {
        drive.signIn(2, false);
        drive.folder("root", "f1", "Movies", "application/vnd.google-apps.folder");
        TVActivity activity = Tv.start();
        CloudFragment cloud = (CloudFragment) Tv.menu(activity, 3);
        Tv.click(cloud.focusRecyclerView, 0, R.id.cloud_login_button);
        CloudLoginFragment login = (CloudLoginFragment) Tv.top(activity);
        Tv.until(() -> "ABCD-EFGH".equals(login.userCodeView.getText().toString()));
        assertEquals("https://www.google.com/device", login.verificationView.getText().toString());
        Tv.png(activity, "drive-sign-in");
        Tv.until(() -> Tv.top(activity) == cloud);
        assertEquals(3, drive.polls.get());
        assertEquals("refresh-token", new JSONObject(WorkerHolder.worker.prefs.getString("preferences", "")).getString("refresh_token"));
        Tv.until(() -> cloud.driveAdapter.getItemCount() == 2 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(1)).id.equals("f1"));
    }

    @Test
    public void uploadQueueCancelsARunningTransferAndClearsFinishedOnes() throws Exception {
        TVActivity activity = Tv.start();
        Tv.clear(UploadDatabaseHolder.instance);
        TransferRepository uploads = new TransferRepository();
        uploads.save(DriveServer.upload(1, "sent.mp4", 1));
        uploads.save(DriveServer.upload(2, "sending.mp4", 0));
        // Opened as the downloads list's "upload" option opens it once Drive is linked.
        DownloadListFragment downloads = (DownloadListFragment) Tv.menu(activity, 1);
        downloads.showFragmentDelayed(new CloudUploadFragment(), true, true);
        Tv.idle(500);
        CloudUploadFragment screen = (CloudUploadFragment) Tv.top(activity);
        // The two transfers and the "clear finished uploads" row.
        Tv.until(() -> screen.uploadAdapter.getItemCount() == 3);
        Tv.idle(500);
        Tv.png(activity, "uploads");
        // Newest first: the running transfer, the finished one, then the "clear finished" row.
        Tv.click(screen.focusRecyclerView, 0, R.id.item_upload_remove);
        Intent cancel = Tv.lastService();
        assertEquals("com.mom.firedown.upload.cancel", cancel.getAction());
        assertEquals(2, ((CloudTransfer) cancel.getSerializableExtra("upload_id")).uid);
        Tv.click(screen.focusRecyclerView, 2, 0);
        Tv.until(() -> screen.uploadAdapter.getItemCount() == 2 && ((CloudTransfer) screen.uploadAdapter.getCurrentList().get(0)).uid == 2);
    }
}
