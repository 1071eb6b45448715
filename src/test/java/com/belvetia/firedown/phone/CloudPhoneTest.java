/*
 * Drives the phone activity's Drive tab under Robolectric and checks what its screens list and
 * which service intents or screens their rows lead to. Each test opens the tab through the bottom
 * navigation with openDrive. It then clicks rows of the fragment's recycler view or breadcrumb
 * view and checks adapter contents, crumb labels, started services or the next fragment. The
 * AppServer rule holds the Drive directory and client credentials that tests change before
 * Phone.start. DriveAccount.link or unlink decides whether the tab lists Drive or shows a sign-in
 * row.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.breadcrumbs.Breadcrumb;
import app.browser.Tv;
import app.browser.DriveAccount;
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

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import repository.TransferRepository;
import stubs.AndroidKeyStoreProvider;
import stubs.AppServer;

/** The Drive screens: the upload list, and the Drive browser and sign-in against the stand-in server's Drive folder. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneTest {
    /**
     * A JUnit rule on an instance field, so each test gets its own server; tests add folders under
     * its drive directory or clear its client before the activity starts.
     */
    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() {
        // Runs before every test, so the provider is in place before any test starts the activity.
        AndroidKeyStoreProvider.install();
    }

    /** The listing shows this many rows, the one at the position named so. */
    private static void shows(CloudStorageFragmentPhone cloud, int rows, int at, String name) {
        // Both the row count and the name at one position must match, so a listing that still
        // shows the previous folder with the same count does not pass; the row at that position is
        // cast to CloudFile.
        Phone.waitFor(() -> cloud.driveAdapter.getItemCount() == rows && ((CloudFile) cloud.driveAdapter.getCurrentList().get(at)).name.equals(name));
    }

    /** The Drive tab of the bottom navigation. */
    private static CloudStorageFragmentPhone openDrive(PhoneActivity activity) {
        activity.bottomNavigation.findViewById(R.id.cloud).performClick();
        // Called between the click and the cast so the navigation has run when the current screen
        // is read; a ClassCastException on the next line means another screen is on top.
        Phone.idle();
        return (CloudStorageFragmentPhone) Phone.current(activity);
    }

    @Test
    public void driveBrowserOpensFoldersGoesUpByDotDotOrCrumbDownloadsAFileAndOffersUploadHere() throws Exception {
        // Linking first makes the tab open on the Drive listing rather than on the sign-in row.
        DriveAccount.link();
        PhoneActivity activity = Phone.start();
        CloudStorageFragmentPhone cloud = openDrive(activity);
        // root: "upload here", then the folder and the file; below it: "..", "upload here", then the file
        shows(cloud, 3, 1, "Movies");
        // Opening a folder also adds a crumb, so Movies sits at crumb index 1 after the root's
        // crumb at 0.
        Phone.itemView(cloud.recyclerView, 1).findViewById(R.id.gdrive_item).performClick();
        shows(cloud, 3, 2, "film.mp4");
        assertEquals("Movies", ((Breadcrumb) cloud.breadcrumbAdapter.getCurrentList().get(1)).label);
        Phone.itemView(cloud.recyclerView, 2).findViewById(R.id.gdrive_item).performClick();
        // A file row starts the download service rather than opening a screen.
        Intent start = Phone.startedService("com.mom.firedown.download.start");
        assertEquals("film.mp4", start.getStringExtra("download_name"));
        // The expected URL is gdrive: followed by DriveClient's download URL for the server's id
        // of the file on disk, tying the listed row to that file.
        assertEquals("gdrive:" + DriveClient.buildDownloadUrl(server.id(new File(server.drive, "Movies/film.mp4"))), start.getStringExtra("download_url"));

        // Going up by ".." and, below, going back by the root crumb both leave one crumb and the
        // root listing.
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // ".."
        shows(cloud, 3, 1, "Movies");
        assertEquals(1, cloud.breadcrumbAdapter.getItemCount());
        Phone.itemView(cloud.recyclerView, 1).findViewById(R.id.gdrive_item).performClick();
        shows(cloud, 3, 2, "film.mp4");
        // Crumb 0 is the root.
        Phone.itemView(cloud.breadcrumbsView, 0).findViewById(R.id.breadcrumb).performClick();
        shows(cloud, 3, 1, "Movies");
        assertEquals(1, cloud.breadcrumbAdapter.getItemCount());

        // At the root, row 0 is "upload here" rather than ".."; it hands the current folder's id
        // to the file picker, which for the root is the literal root.
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // "upload here"
        Phone.idle();
        assertEquals("root", ((FileSelectFragmentPhone) Phone.current(activity)).getArguments().getString("cloud_folder_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its screen is drawn
    public void dotDotGoesOneFolderUpAtEveryDepthAndTheRootHasNone() throws Exception {
        // Builds three nested folders under the server's drive directory before the activity
        // starts, so there is depth to walk back up.
        new File(server.drive, "Trips/2024/May").mkdirs();
        DriveAccount.link();
        PhoneActivity activity = Phone.start();
        CloudStorageFragmentPhone cloud = openDrive(activity);
        // root: "upload here", the two folders, the file; below it: "..", "upload here", then the folder (none in May)
        shows(cloud, 4, 2, "Trips");
        // Trips is at position 2 because the root lists Movies before it.
        Phone.itemView(cloud.recyclerView, 2).findViewById(R.id.gdrive_item).performClick();
        shows(cloud, 3, 2, "2024");
        Phone.itemView(cloud.recyclerView, 2).findViewById(R.id.gdrive_item).performClick();
        shows(cloud, 3, 2, "May");
        // the names can be read on the list's white, and the crumbs after the first on their light grey
        TextView name = Phone.itemView(cloud.recyclerView, 2).findViewById(R.id.file_name);
        // 4.5 is the WCAG contrast minimum for normal text; the list background is read as the
        // default colour of its GradientDrawable.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), ((GradientDrawable) cloud.recyclerView.getBackground()).getColor().getDefaultColor()) > 4.5);
        TextView crumb = Phone.itemView(cloud.breadcrumbsView, 1).findViewById(R.id.breadcrumb);
        // getCurrent takes the drawable for the crumb's present state before its colour is read.
        assertTrue(ColorUtils.calculateContrast(crumb.getCurrentTextColor(), ((GradientDrawable) crumb.getBackground().getCurrent()).getColor().getDefaultColor()) > 4.5);
        Tv.png(activity, "phone-drive");
        Phone.itemView(cloud.recyclerView, 2).findViewById(R.id.gdrive_item).performClick();
        shows(cloud, 2, 1, "");

        // Each ".." is checked one level at a time, from May back to the root.
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // ".." to 2024
        shows(cloud, 3, 2, "May");
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // ".." to Trips
        shows(cloud, 3, 2, "2024");
        // After two steps up the crumbs are the root and Trips, so two entries.
        Phone.waitFor(() -> cloud.breadcrumbAdapter.getItemCount() == 2);
        assertEquals("Trips", ((Breadcrumb) cloud.breadcrumbAdapter.getCurrentList().get(1)).label);
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.gdrive_item).performClick(); // ".." to the root, which has none
        // The root shows its 4 rows again, with no ".." row.
        shows(cloud, 4, 2, "Trips");
    }

    @Test
    public void signInShowsTheUserCodePollsUntilApprovedStoresTheTokensAndListsDrive() throws Exception {
        // With no account linked the tab shows the sign-in row instead of the listing.
        DriveAccount.unlink();
        PhoneActivity activity = Phone.start();
        CloudLoginFragmentPhone login = openLogin(activity);
        // Only the code's shape is checked, four capitals, a dash and four capitals, since its
        // letters are not fixed here.
        Phone.waitFor(() -> login.userCodeView.getText().toString().matches("[A-Z]{4}-[A-Z]{4}"));
        assertEquals("https://www.google.com/device", login.verificationView.getText().toString());
        // the first poll is answered "authorization_pending", a later one with the tokens
        Phone.waitFor(() -> Phone.current(activity) instanceof CloudStorageFragmentPhone);
        // Tokens are stored as one JSON string under the key preferences; if it is absent the
        // empty default makes new JSONObject throw, failing the test.
        assertFalse(new JSONObject(WorkerHolder.worker.prefs.getString("preferences", "")).getString("refresh_token").isEmpty());
        // Sign-in ends on the same listing the linked tests see.
        shows((CloudStorageFragmentPhone) Phone.current(activity), 3, 1, "Movies");
    }

    @Test
    public void aRefusedDeviceCodeRequestShowsTheErrorInPlaceOfTheCode() {
        DriveAccount.unlink();
        server.client = null; // the app's server hands out no client credentials: Google refuses the code request
        CloudLoginFragmentPhone login = openLogin(Phone.start());
        // The hidden progress view marks the request as over before the error text is compared
        // with the app's string.
        Phone.waitFor(() -> login.progressView.getVisibility() == View.GONE);
        assertEquals(login.getString(R.string.cloud_error_code), login.errorCodeView.getText().toString());
    }

    /** The Drive tab with no account linked, and its sign-in button. */
    private static CloudLoginFragmentPhone openLogin(PhoneActivity activity) {
        CloudStorageFragmentPhone cloud = openDrive(activity);
        // Row 0 of the unlinked tab carries the sign-in button.
        Phone.itemView(cloud.recyclerView, 0).findViewById(R.id.cloud_login_button).performClick();
        Phone.idle();
        return (CloudLoginFragmentPhone) Phone.current(activity);
    }

    @Test
    public void uploadListShowsTransfersAndItsRemoveButtonsReachTheService() {
        PhoneActivity activity = Phone.start();
        // Clears the upload database so only the two rows saved below are listed.
        Phone.clear(UploadDatabaseHolder.instance);
        TransferRepository uploads = new TransferRepository();
        // DriveAccount.upload takes a uid, a name and a third value: 1 for the sent file, 0 for
        // the one still sending.
        uploads.save(DriveAccount.upload(1, "sent.mp4", 1));
        uploads.save(DriveAccount.upload(2, "sending.mp4", 0));
        CloudUploadFragmentPhone screen = Phone.open(activity, R.id.cloud_upload, null);
        Phone.waitFor(() -> screen.uploadAdapter.getItemCount() == 2);
        // The one still sending, uid 2, is listed first though it was saved second.
        assertEquals("sending.mp4", ((TextView) Phone.itemView(screen.recyclerView, 0).findViewById(R.id.file_name)).getText().toString());

        // Removing an unfinished upload sends cancel and a finished one sends delete, each with
        // the CloudTransfer itself as the upload_id extra.
        Phone.itemView(screen.recyclerView, 0).findViewById(R.id.item_upload_remove).performClick();
        Intent cancel = Phone.startedService("com.mom.firedown.upload.cancel");
        assertEquals(2, ((CloudTransfer) cancel.getSerializableExtra("upload_id")).uid);
        Phone.itemView(screen.recyclerView, 1).findViewById(R.id.item_upload_remove).performClick();
        assertEquals(1, ((CloudTransfer) Phone.startedService("com.mom.firedown.upload.delete").getSerializableExtra("upload_id")).uid);
    }
}
