/*
 * Builds a .apks zip with two APK entries in the download folder, adds a finished download row for
 * it and clicks that row in the TV downloads list, which starts InstallActivity. Robolectric's
 * controller then runs that activity. The test waits for the status intent that the session commit
 * starts, checks that the extracted folder is removed, and stops and restarts the activity as the
 * system confirmation screen would. Finally it hands the status intent back with a success status
 * and checks the message shown.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.TextView;

import app.database.DownloadDatabaseHolder;
import app.database.repository.DownloadDaoHolder;
import app.media.MimeTypes;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.InstallActivity;
import com.belvetia.firedown.tv.TVActivity;

import model.DownloadItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import storage.DatabaseUtils;

/** A downloaded app bundle opened from the TV downloads list: its APKs go into an install session, which is committed; the result shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvInstallTest {
    @Test
    public void bundleFromTheDownloadsListIsInstalledThroughASession() throws Exception {
        TVActivity tv = Tv.start();
        File bundle = new File(DatabaseUtils.getDownloadPath(), "app.apks");
        // The zip stream cannot create folders, so the download folder is made first.
        bundle.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
            for (String apk : new String[] {"base.apk", "split_config.en.apk"}) {
                zip.putNextEntry(new ZipEntry(apk));
                zip.write(new byte[] {'P', 'K', 3, 4});
                zip.closeEntry();
            }
        }
        // Emptying the database leaves this row as the only one, which the count of 1 below needs.
        Tv.clear(DownloadDatabaseHolder.instance);
        DownloadItem2 item = new DownloadItem2();
        item.uid = 7;
        item.fileStatus = 1;
        item.fileName = bundle.getName();
        item.filePath = bundle.getPath();
        item.fileMimeType = MimeTypes.APK_BUNDLE;
        DownloadDaoHolder.dao.insert(item);
        DownloadListFragment list = (DownloadListFragment) Tv.menu(tv, 1);
        Tv.until(() -> list.adapter.getItemCount() == 1);
        Tv.idle(500);
        // Clicking the row body of this bundle starts InstallActivity.
        Tv.click(list.focusRecyclerView, 0, R.id.item);
        Intent open = shadowOf(tv).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric only records started activities, so the recorded intent is run through a
        // controller to get a live InstallActivity.
        ActivityController<InstallActivity> controller = Robolectric.buildActivity(InstallActivity.class, open).setup();
        InstallActivity install = controller.get();
        // A one-slot array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] status = new Intent[1];
        // Each getNextStartedActivity call takes the intent off the queue, so the wait keeps the
        // first one that is not null.
        Tv.until(() -> (status[0] = shadowOf(install).getNextStartedActivity()) != null);
        assertEquals("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED", status[0].getAction());
        // The extracted folder is deleted on the installer's thread after the commit.
        Tv.until(() -> !new File(DatabaseUtils.getDownloadPath(), "app").exists());
        // the system's confirmation screen stops this one; the committed session waits for it
        controller.pause().stop();
        // Checked while the activity is stopped: the committed session is still among this app's
        // sessions.
        assertEquals(1, install.getPackageManager().getPackageInstaller().getMySessions().size());
        controller.start().resume();

        // The system installer reports the result in this intent; Robolectric's sends it bare.
        controller.newIntent(status[0].putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        Tv.idle(500);
        // The success status from the new intent must show as the install_success text in the
        // message view.
        assertEquals(install.getString(R.string.install_success), ((TextView) install.findViewById(R.id.message)).getText().toString());
        Tv.png(install, "install");
    }
}
