/*
 * Exercises InstallActivity, UpdateActivity, the update sheet and the file picker through
 * Robolectric. The install tests write an .apks file into the download folder, list it as a
 * download via openFromDownloads, tap its row and build InstallActivity from the intent that tap
 * starts. The status helper builds the result intents an installer sends back, delivered through
 * newIntent. The update tests pass a version name and changelog by intent extras or by a local
 * status broadcast and count the changelog rows. The last test gives the picker the arguments of
 * the Drive screen's upload row and checks the upload service intent.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.repository.DownloadDaoHolder;
import app.media.MimeTypes;
import app.model.FileItem;

import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.phone.fragments.FileSelectFragmentPhone;
import com.belvetia.firedown.phone.ui.UpdateBottomDialogFragment;
import com.belvetia.firedown.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import model.DownloadItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AndroidKeyStoreProvider;

/** The phone's install and update screens, and the file picker that uploads to Drive. */
@RunWith(RobolectricTestRunner.class)
public class InstallUpdatePhoneTest {

    @Test
    public void bundleFromTheDownloadsListIsInstalledThroughASession() throws Exception {
        PhoneActivity activity = Phone.start();
        File bundle = new File(Phone.downloadFolder(), "app.apks");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
            // Two entries of only four bytes each; the test follows the session flow, not the
            // contents of the APKs.
            for (String apk : new String[] {"base.apk", "split_config.en.apk"}) {
                zip.putNextEntry(new ZipEntry(apk));
                zip.write(new byte[] {'P', 'K', 3, 4});
                zip.closeEntry();
            }
        }
        ActivityController<InstallActivity> controller = openFromDownloads(activity, bundle);
        InstallActivity install = controller.get();
        Intent[] status = new Intent[1];
        // Polled because the session is written and committed off the main thread; the array hands
        // the started intent back out of the lambda.
        Phone.waitFor(() -> (status[0] = shadowOf(install).getNextStartedActivity()) != null);
        assertEquals("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED", status[0].getAction());
        // The extracted folder is deleted on the installer's thread after the commit.
        Phone.waitFor(() -> !new File(Phone.downloadFolder(), "app").exists());
        // the system's confirmation screen stops this one; the committed session waits for it
        controller.pause().stop();
        // One session left while stopped shows the commit happened and the session was not
        // abandoned.
        assertEquals(1, install.getPackageManager().getPackageInstaller().getMySessions().size());
        controller.start().resume();

        // The system installer reports the result in this intent; Robolectric's sends it bare.
        controller.newIntent(status[0].putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        Phone.idle();
        assertEquals(install.getString(R.string.install_success), ((TextView) install.findViewById(R.id.message)).getText().toString());
    }

    /** Lists the bundle as a finished download, taps its row and starts the screen it opens. */
    private static ActivityController<InstallActivity> openFromDownloads(PhoneActivity activity, File bundle) {
        // Builds a download row by hand and inserts it straight into the DAO, bypassing any real
        // download.
        DownloadItem2 item = new DownloadItem2();
        item.uid = 7;
        item.fileStatus = 1;
        item.fileName = bundle.getName();
        item.filePath = bundle.getPath();
        // The row gets the bundle mime type; the tap must then start InstallActivity, asserted
        // below.
        item.fileMimeType = MimeTypes.APK_BUNDLE;
        DownloadDaoHolder.dao.insert(item);
        DownloadFragmentPhone screen = Phone.open(activity, R.id.downloads, null);
        // The downloads screen loads rows asynchronously, hence the wait on the adapter count.
        Phone.waitFor(() -> screen.downloadAdapter.getItemCount() == 1);
        // Position 0 is the only row, since Phone.start cleared the download database.
        Phone.itemView(screen.recyclerView, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), open.getComponent().getClassName());
        // setup runs create through resume, so the installer starts on the bundle named in the
        // intent.
        return Robolectric.buildActivity(InstallActivity.class, open).setup();
    }

    @Test
    public void bundleThatIsNotAZipShowsTheInstallErrorAndAbandonsTheSession() throws Exception {
        PhoneActivity activity = Phone.start();
        File bundle = new File(Phone.downloadFolder(), "app.apks");
        // Plain text that cannot be read as a zip, so the install must end on install_error.
        Files.write(bundle.toPath(), "not a zip".getBytes());
        InstallActivity install = openFromDownloads(activity, bundle).get();
        TextView message = install.findViewById(R.id.message);
        // Polled because the error is posted from the installer's thread; contentEquals compares
        // the TextView's CharSequence directly.
        Phone.waitFor(() -> install.getString(R.string.install_error).contentEquals(message.getText()));
        // abandoned on the installer's thread, right after the message is posted
        Phone.waitFor(() -> install.getPackageManager().getPackageInstaller().getMySessions().isEmpty());
    }

    /**
     * Builds the result intent InstallActivity expects: the session action, a status code and the
     * confirmation intent to launch, which may be null.
     */
    private static Intent status(int status, Intent confirm) {
        return new Intent("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED")
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(Intent.EXTRA_INTENT, confirm);
    }

    @Test
    public void confirmationGoesOnlyToTheSystemInstallerAndAFailureShows() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        String confirm = "android.content.pm.action.CONFIRM_INSTALL";
        ComponentName system = new ComponentName("com.google.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        ComponentName other = new ComponentName("org.example.store", "com.android.packageinstaller.PackageInstallerActivity");
        // Both activities share one class name and answer the same confirm action, so only the
        // package tells them apart.
        for (ComponentName installer : new ComponentName[] {system, other}) {
            shadowOf(packages).addActivityIfNotPresent(installer);
            IntentFilter filter = new IntentFilter(confirm);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(packages).addIntentFilterForActivity(installer, filter);
        }
        // Built from an empty intent so no bundle is installed; the test only feeds it results.
        ActivityController<InstallActivity> controller = Robolectric.buildActivity(InstallActivity.class, new Intent()).setup();
        InstallActivity install = controller.get();
        // A confirmation aimed at the other package must start nothing.
        controller.newIntent(status(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent(confirm).setPackage(other.getPackageName())));
        assertNull(shadowOf(install).getNextStartedActivity());
        // The same confirmation aimed at the system installer's package is started as given.
        controller.newIntent(status(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent(confirm).setPackage(system.getPackageName())));
        assertEquals(system.getPackageName(), shadowOf(install).getNextStartedActivity().getPackage());

        // A failure status with no confirmation intent must show install_error once the main
        // looper runs.
        controller.newIntent(status(PackageInstaller.STATUS_FAILURE_CONFLICT, null));
        Phone.idle();
        assertEquals(install.getString(R.string.install_error), ((TextView) install.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void updateScreenShowsTheChangelogAndInstalls() {
        // Called for its setup of storage and shared state; the activity it returns is not used.
        Phone.start();
        // A version name and two changelog lines, so the subtitle must contain 9.9 and the list
        // must hold 2 rows.
        Intent intent = new Intent().putExtra("com.belvetia.firedown.update.name", "9.9")
                .putExtra("com.belvetia.firedown.update.changelog", "Faster downloads\nNew menu");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        Phone.idle();
        assertTrue(((TextView) activity.findViewById(R.id.update_sub_title)).getText().toString().contains("9.9"));
        RecyclerView changelog = activity.findViewById(R.id.recycler_view);
        assertEquals(2, changelog.getAdapter().getItemCount());
        // The update button must ask to install an apk named firedown.apk through a content URI
        // rather than a file path.
        activity.findViewById(R.id.phone_update_button).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().toString().endsWith("/firedown.apk"));
    }

    @Test
    public void statusBroadcastOpensTheUpdateSheetWithTheServersChangelog() {
        PhoneActivity activity = Phone.start();
        // The flag, name and three-line changelog go out on the in-process local broadcast
        // manager; idle runs the receiver that shows the sheet.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.belvetia.firedown.statusservice.receiver")
                .putExtra("com.belvetia.firedown.update.available", true).putExtra("com.belvetia.firedown.update.name", "9.9")
                .putExtra("com.belvetia.firedown.update.changelog", "Faster downloads\nNew menu\nDark theme"));
        Phone.idle();
        UpdateBottomDialogFragment sheet = (UpdateBottomDialogFragment) Phone.current(activity);
        // the name row, then the three changelog lines (the default changelog has two)
        assertEquals(4, ((RecyclerView) sheet.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Returns the picker row whose path ends in /name, or -1 while it is not listed; the slash
     * keeps old-notes.pdf from matching notes.pdf.
     */
    private static int fileRow(FileSelectFragmentPhone picker, String name) {
        List<?> rows = picker.fileAdapter.getCurrentList();
        for (int i = 0; i < rows.size(); i++) {
            if (((FileItem) rows.get(i)).path.endsWith("/" + name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void fileChosenToUploadHereGoesToTheUploadService() throws Exception {
        AndroidKeyStoreProvider.install(); // the Drive screen reads its token from encrypted preferences
        PhoneActivity activity = Phone.start();
        // Written into the download folder so the picker has a file to list.
        File notes = new File(Phone.downloadFolder(), "notes.pdf");
        Files.write(notes.toPath(), "the notes".getBytes());
        // Opening the Drive screen first makes it the current destination, from which the
        // action_cloud_to_file_select action is resolved.
        Phone.open(activity, R.id.cloud, null);
        // What the Drive screen's "upload here" row does for the folder it stands in.
        Bundle uploadHere = new Bundle();
        // These arguments must come back unchanged on the upload intent checked below.
        uploadHere.putInt("cloud_id", 16);
        uploadHere.putString("cloud_folder_id", "folder-1");
        Phone.open(activity, R.id.action_cloud_to_file_select, uploadHere);
        FileSelectFragmentPhone picker = (FileSelectFragmentPhone) Phone.current(activity);
        // The picker lists files asynchronously; fileRow is run again below because the position
        // is only known once listed.
        Phone.waitFor(() -> fileRow(picker, "notes.pdf") >= 0);
        Phone.itemView(picker.recyclerView, fileRow(picker, "notes.pdf")).findViewById(R.id.item).performClick();
        Phone.idle();

        // Service starts queued since launch are skipped until one with the upload action turns
        // up.
        Intent upload = Phone.startedService("com.mom.firedown.upload.start");
        assertEquals("folder-1", upload.getStringExtra("cloud_folder_id"));
        assertEquals(16, upload.getIntExtra("cloud_id", -1));
        assertEquals("application/pdf", upload.getStringExtra("cloud_mime"));
        assertEquals(notes.getAbsolutePath(), upload.getStringExtra("cloud_path"));
        // After a file is chosen the app must have moved on to the cloud_upload destination.
        assertEquals(R.id.cloud_upload, activity.navController.getCurrentDestination().getId());
    }
}
