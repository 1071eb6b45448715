package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import app.database.UploadDatabaseHolder;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.model.CloudFile;
import app.model.CloudTransfer;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import repository.TransferRepository;
import stubs.AndroidKeyStoreProvider;
import stubs.AppServer;

/** The TV Drive screens: the upload queue, and the Drive browser and sign-in against the stand-in server's Drive folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvCloudTest {
    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
    }

    /** The listing shows this many rows, the one at the position named so. */
    private static void shows(CloudFragment cloud, int rows, int at, String name) {
        Tv.until(() -> cloud.driveAdapter.getItemCount() == rows && ((CloudFile) cloud.driveAdapter.getCurrentList().get(at)).name.equals(name));
    }

    @Test
    public void driveBrowserListsRootOpensAFolderAndDownloadsAFile() throws Exception {
        DriveAccount.link();
        TVActivity activity = Tv.start();
        CloudFragment cloud = (CloudFragment) Tv.menu(activity, 3);
        // root: "upload here", then the folder and the file; below it: "..", "upload here", then the file
        shows(cloud, 3, 1, "Movies");
        Tv.idle(500);
        Tv.png(activity, "drive-root");
        Tv.click(cloud.focusRecyclerView, 1, R.id.gdrive_item);
        shows(cloud, 3, 2, "film.mp4");
        Tv.idle(500);
        Tv.click(cloud.focusRecyclerView, 2, R.id.gdrive_item);
        Intent start = Tv.lastService();
        assertEquals("com.mom.firedown.download.start", start.getAction());
        assertEquals("film.mp4", start.getStringExtra("download_name"));
        assertEquals("gdrive:" + DriveClient.buildDownloadUrl(server.id(new File(server.drive, "Movies/film.mp4"))), start.getStringExtra("download_url"));
    }

    @Test
    public void signInShowsTheUserCodePollsUntilApprovedStoresTheTokensAndListsDrive() throws Exception {
        DriveAccount.unlink();
        TVActivity activity = Tv.start();
        CloudFragment cloud = (CloudFragment) Tv.menu(activity, 3);
        Tv.click(cloud.focusRecyclerView, 0, R.id.cloud_login_button);
        CloudLoginFragment login = (CloudLoginFragment) Tv.top(activity);
        Tv.until(() -> login.userCodeView.getText().toString().matches("[A-Z]{4}-[A-Z]{4}"));
        assertEquals("https://www.google.com/device", login.verificationView.getText().toString());
        Tv.png(activity, "drive-sign-in");
        // the first poll is answered "authorization_pending", a later one with the tokens
        Tv.until(() -> Tv.top(activity) == cloud);
        assertFalse(new JSONObject(WorkerHolder.worker.prefs.getString("preferences", "")).getString("refresh_token").isEmpty());
        shows(cloud, 3, 1, "Movies");
    }

    @Test
    public void uploadQueueCancelsARunningTransferAndClearsFinishedOnes() throws Exception {
        TVActivity activity = Tv.start();
        Tv.clear(UploadDatabaseHolder.instance);
        TransferRepository uploads = new TransferRepository();
        uploads.save(DriveAccount.upload(1, "sent.mp4", 1));
        uploads.save(DriveAccount.upload(2, "sending.mp4", 0));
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
