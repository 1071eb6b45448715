/*
 * Runnable that turns a byte count into a whole percentage and refreshes the update notification
 * with it, skipping rises of ten points or less; UpdateNotifier.notifyProgress sends one per
 * report to its main executor.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;

public final class ProgressNotificationUpdater implements Runnable {
    public final UpdateNotifier notifier;
    public final long downloaded;
    public final long total;

    public ProgressNotificationUpdater(UpdateNotifier updateNotifier, long downloaded, long total) {
        this.notifier = updateNotifier;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final void run() {
        long progress = this.downloaded * 100;
        long total = this.total;
        UpdateNotifier updateNotifier = this.notifier;
        NotificationCompat.Builder builder = updateNotifier.builder;
        try {
            // Multiplying by 100 before dividing keeps the whole percentage: 30 of 200 bytes gives
            // 3000 / 200 = 15. A total of zero throws ArithmeticException, which the catch
            // swallows.
            int i = (int) (progress / total);
            int progressDiff = i - updateNotifier.lastProgress;
            // From 15, a report of 25 is skipped (difference 10) and 26 is posted.
            if (progressDiff <= 10) return;
            updateNotifier.lastProgress = i;
            Context context = App.instance;
            if (context != null) {
                builder.setProgress(100, i, false);
                builder.setContentTitle(context.getString(R.string.update_service_install_title));
                String summary = context.getString(R.string.update_service_install_progress_summary);
                builder.setContentText((summary != null && summary.length() > 5120) ? summary.subSequence(0, 5120) : summary);
                if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    // Id 100 replaces the earlier notification with that id.
                    updateNotifier.notificationManager.notify(100, builder.build());
                }
            }
        } catch (RuntimeException ignore) {

        }
    }
}
