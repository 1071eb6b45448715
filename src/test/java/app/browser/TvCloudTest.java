package app.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.database.UploadDatabaseHolder;
import app.model.CloudTransfer;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import repository.TransferRepository;

/**
 * The TV Drive screens that run without Google: the upload queue. (The Drive browser and sign-in
 * need the device's key store for their tokens, which Robolectric does not have.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvCloudTest {
    private static CloudTransfer upload(int uid, String name, int status) {
        CloudTransfer row = new CloudTransfer();
        row.uid = uid;
        row.fileName = name;
        row.filePath = "/sdcard/Download/" + name;
        row.fileMimeType = "video/mp4";
        row.fileType = 16;
        row.fileStatus = status;
        row.fileDate = uid;
        return row;
    }

    @Test
    public void uploadQueueCancelsARunningTransferAndClearsFinishedOnes() throws Exception {
        TVActivity activity = Tv.start();
        Tv.clear(UploadDatabaseHolder.instance);
        TransferRepository uploads = new TransferRepository();
        uploads.save(upload(1, "sent.mp4", 1));
        uploads.save(upload(2, "sending.mp4", 0));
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
