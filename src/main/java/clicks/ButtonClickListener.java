package clicks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.belvetia.firedown.GenericFileProvider;

import java.io.File;

import storage.DatabaseUtils;

/**
 * Click listener of the TV update screen's button (UpdateTVActivity, kind 12): hands the update
 * package that the update check downloaded and verified (firedown.apk in the download directory)
 * to the system installer, through the app's FileProvider from Nougat on and as a file URI before.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final Activity activity;

    public ButtonClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        File apkFile = new File(DatabaseUtils.getDownloadDirectory(), "firedown.apk");
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = activity;
            Uri uri = GenericFileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", apkFile);
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
