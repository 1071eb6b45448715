package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvetia.firedown.GenericFileProvider;

import java.io.File;

import storage.DatabaseUtils;

import version.AndroidVersion;

/**
 * Clicks of the update screen. Kind 0 (toolbar navigation icon) closes the screen; kind 1 (the
 * update button) hands the downloaded update APK to the package installer.
 */
public final class UpdateClickListener implements View.OnClickListener {

    public final Activity activity;

    public final int kind;

    public UpdateClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        // Same file and intent as the update sheet: the update download is saved as
        // firedown.apk in the download directory.
        File apk = new File(DatabaseUtils.getDownloadDir(), "firedown.apk");
        Intent intent;
        if (AndroidVersion.isNougatOrHigher()) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(GenericFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
