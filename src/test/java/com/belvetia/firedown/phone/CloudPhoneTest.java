package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.Breadcrumb;
import app.browser.DriveServer;
import app.database.UploadDatabaseHolder;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.model.CloudFile;
import app.model.CloudTransfer;

import com.belvetia.firedown.phone.fragments.CloudLoginFragmentPhone;
import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;
import com.belvetia.firedown.phone.fragments.FileSelectFragmentPhone;
import com.belvetia.firedown.phone.fragments.CloudUploadFragmentPhone;
import com.belvetia.firedown.pro.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import repository.TransferRepository;

/** The Drive screens: the upload list, and the Drive browser with Drive's API on a local server. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneTest {
    @Rule
    public final DriveServer drive = new DriveServer();

    @Test
    public void driveBrowserOpensFoldersGoesUpByDotDotOrCrumbDownloadsAFileAndOffersUploadHere() {
        drive.folder("root", "f1", "Movies", "application/vnd.google-apps.folder");
        drive.folder("f1", "d1", "film.mp4", "video/mp4");
        PhoneActivity activity = Phone.start();
        activity.bottomNavigation.findViewById(R.id.cloud).performClick();
        Phone.idle();
        CloudStorageFragmentPhone cloud = (CloudStorageFragmentPhone) Phone.current(activity);
        // root: "upload here", then the folder; below it: "..", "upload here", then the file
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == 2 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(1)).id.equals("f1"));
        Phone.itemView(cloud.recyclerView, 1).findViewById(R.id.gdrive_item).performClick();
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == 3 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(2)).id.equals("d1"));
        assertEquals("Movies", ((Breadcrumb) cloud.breadcrumbAdapter.getCurrentList().get(1)).label);
        Phone.itemView(cloud.recyclerView, 2).findViewById(R.id.gdrive_item).performClick();
        Intent start = Phone.startedService("com.mom.firedown.download.start");
        assertEquals("film.mp4", start.getStringExtra("download_name"));
        assertEquals("gdrive:" + DriveClient.buildDownloadUrl("d1"), start.getStringExtra("download_url"));

        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // ".."
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == 2 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(1)).id.equals("f1"));
        assertEquals(1, cloud.breadcrumbAdapter.getItemCount());
        Phone.itemView(cloud.recyclerView, 1).findViewById(R.id.gdrive_item).performClick();
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == 3);
        Phone.itemView(cloud.breadcrumbsView, 0).findViewById(R.id.breadcrumb).performClick();
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == 2 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(1)).id.equals("f1"));
        assertEquals(1, cloud.breadcrumbAdapter.getItemCount());

        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // "upload here"
        Phone.idle();
        assertEquals("root", ((FileSelectFragmentPhone) Phone.current(activity)).getArguments().getString("cloud_folder_id"));
    }

    @Test
    public void signInShowsTheUserCodePollsUntilApprovedStoresTheTokensAndListsDrive() throws Exception {
        drive.signIn(2, false);
        drive.folder("root", "f1", "Movies", "application/vnd.google-apps.folder");
        PhoneActivity activity = Phone.start();
        CloudLoginFragmentPhone login = openLogin(activity);
        Phone.waitFor(() -> "ABCD-EFGH".equals(login.userCodeView.getText().toString()));
        assertEquals("https://www.google.com/device", login.verificationView.getText().toString());
        Phone.waitFor(() -> Phone.current(activity) instanceof CloudStorageFragmentPhone);
        assertEquals(3, drive.polls.get());
        assertEquals("refresh-token", new JSONObject(WorkerHolder.worker.prefs.getString("preferences", "")).getString("refresh_token"));
        CloudStorageFragmentPhone cloud = (CloudStorageFragmentPhone) Phone.current(activity);
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == 2 && ((CloudFile) cloud.driveAdapter.getCurrentList().get(1)).id.equals("f1"));
    }

    @Test
    public void aRefusedDeviceCodeRequestShowsTheErrorInPlaceOfTheCode() {
        drive.signIn(0, true);
        CloudLoginFragmentPhone login = openLogin(Phone.start());
        Phone.waitFor(() -> login.progressView.getVisibility() == View.GONE);
        assertEquals(login.getString(R.string.cloud_error_code), login.errorCodeView.getText().toString());
        assertEquals(0, drive.polls.get());
    }

    /** The Drive tab with no account linked, and its sign-in button. */
    private static CloudLoginFragmentPhone openLogin(PhoneActivity activity) {
        activity.bottomNavigation.findViewById(R.id.cloud).performClick();
        Phone.idle();
        CloudStorageFragmentPhone cloud = (CloudStorageFragmentPhone) Phone.current(activity);
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.cloud_login_button).performClick();
        Phone.idle();
        return (CloudLoginFragmentPhone) Phone.current(activity);
    }

    @Test
    public void uploadListShowsTransfersAndItsRemoveButtonsReachTheService() {
        PhoneActivity activity = Phone.start();
        Phone.clear(UploadDatabaseHolder.instance);
        TransferRepository uploads = new TransferRepository();
        uploads.save(DriveServer.upload(1, "sent.mp4", 1));
        uploads.save(DriveServer.upload(2, "sending.mp4", 0));
        CloudUploadFragmentPhone screen = Phone.open(activity, R.id.cloud_upload, null);
        Phone.waitFor(() -> screen.uploadAdapter.getItemCount() == 2);
        assertEquals("sending.mp4", ((TextView) Phone.itemView(screen.recyclerView, 0).findViewById(R.id.file_name)).getText().toString());

        Phone.itemView(screen.recyclerView, 0).findViewById(R.id.item_upload_remove).performClick();
        Intent cancel = Phone.startedService("com.mom.firedown.upload.cancel");
        assertEquals(2, ((CloudTransfer) cancel.getSerializableExtra("upload_id")).uid);
        Phone.itemView(screen.recyclerView, 1).findViewById(R.id.item_upload_remove).performClick();
        assertEquals(1, ((CloudTransfer) Phone.startedService("com.mom.firedown.upload.delete").getSerializableExtra("upload_id")).uid);
    }
}
