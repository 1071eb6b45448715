package tasks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.UpdateActivity;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.UpdateTVActivity;

import app.ui.UpdateNotifier;

/**
 * Runs on the main executor when an update check ends (kind 1). With a verified update, the update
 * notification (id 100) turns into "version X is ready to install"; a tap opens the update screen
 * (the TV one on a TV or large screen) with the version name and changelog. Without one, the
 * notification is removed.
 */
public final class NotifyUpdateTask implements Runnable {

    public final UpdateNotifier notifier;

    public final boolean updateAvailable;

    public final int kind;

    public NotifyUpdateTask(UpdateNotifier notifier, boolean updateAvailable, int kind) {
        this.notifier = notifier;
        this.updateAvailable = updateAvailable;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!updateAvailable) {
            notifier.notificationManager.cancel(100);
            return;
        }
        Context context = App.instance;
        Intent intent = new Intent(context, notifier.darkMode ? UpdateTVActivity.class : UpdateActivity.class);
        intent.putExtra("com.belvetia.firedown.update.name", notifier.updateName);
        intent.putExtra("com.belvetia.firedown.update.changelog", notifier.changelog);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, flags);
        String summary = notifier.updateName == null ? context.getString(R.string.update_service_install_title)
                : String.format(context.getString(R.string.update_service_install_summary), notifier.updateName);
        NotificationCompat.Builder builder = notifier.builder;
        builder.setProgress(0, 0, false);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentTitle(context.getString(R.string.update_service_install_title));
        builder.setContentText(summary.length() > 5120 ? summary.subSequence(0, 5120) : summary);
        builder.setContentIntent(contentIntent);
        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            notifier.notificationManager.notify(100, builder.build());
        }
    }
}
