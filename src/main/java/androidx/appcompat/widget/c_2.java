package androidx.appcompat.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * Snackbar action shown when no installed app opens a file: it searches the device's app store
 * for an app that handles the file's extension (the Amazon store on Amazon devices, else the
 * Play store).
 */
public final class c_2 implements View.OnClickListener {

    public final Activity activity;

    public final String extension;

    public c_2(Activity activity, String extension) {
        this.activity = activity;
        this.extension = extension;
    }

    @Override
    public void onClick(View view) {
        Uri uri;
        if ("Amazon".equals(Build.MANUFACTURER)) {
            uri = Uri.parse("amzn://apps/android?s=" + Uri.encode(extension));
        } else {
            uri = Uri.parse("market://search?q=" + Uri.encode(extension));
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No store app on the device: there is nowhere to search.
        }
    }
}
