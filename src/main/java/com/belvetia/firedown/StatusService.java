/*
 * Runs an update check as a foreground service. onCreate shows an ongoing "checking" notification
 * and enters the foreground. Each start command stores a CPU wake lock and a Wi-Fi lock in
 * updateSession, then runs UpdateNotifier.checkForUpdate on the shared executor when a network is
 * active. The service stops itself after the check, or at once when offline, and onDestroy removes
 * the notification and calls release on updateSession.
 */
package com.belvetia.firedown;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import app.ui.UpdateNotifier;
import app.media.NotificationIds;

import com.belvetia.firedown.pro.R;

import tasks.Listener;
import tasks.TaskHolder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class StatusService extends Service {

    public NotificationManagerCompat notifications;
    /**
     * Holds the wake lock and Wi-Fi lock of the current start, so that the release calls in
     * onStartCommand and onDestroy can reach them.
     */
    public TaskHolder updateSession;

    @Override
    public final void onCreate() {
        super.onCreate();
        updateSession = new TaskHolder(24, (Listener) null);
        notifications = NotificationManagerCompat.from(StatusService.this);
        boolean mIsTV = false;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // TV devices get the banner as the large icon, and other devices get the round launcher
        // icon.
        if (uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isTelevision())) {
            mIsTV = true;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "firedown_notifications_updates");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                mIsTV ? R.drawable.ic_banner : R.drawable.ic_launcher_round);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(getString(R.string.app_name));
        String contentText = getString(R.string.update_service_checking);
        // The content text is cut to at most 5120 characters
        mBuilder.setContentText(contentText != null && contentText.length() > 5120
                ? contentText.subSequence(0, 5120) : contentText);
        mBuilder.setSmallIcon(R.drawable.stat_sys_download);
        mBuilder.setLargeIcon(bitmap);
        // Ongoing, so the user cannot swipe it away while the check runs.
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(true);
        // This id is the one cancelled in onDestroy (the update notification itself uses its own).
        startForeground(NotificationIds.STATUS, mBuilder.build());
    }

    @SuppressLint("WakelockTimeout")
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the new locks are stored, so whatever an earlier start command stored is
        // passed to release first.
        updateSession.release();
        Context context = getApplicationContext();
        PowerManager powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        if(powerManager != null) {
            PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Firedown:update");
            updateSession.wakeLock = cpuWakeLock;
            // 1800000 ms is 30 minutes, so the CPU lock times out by itself if the check never
            // ends.
            cpuWakeLock.acquire(1800000L);
        }
        WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        if( wifiManager != null) {
            WifiManager.WifiLock wifi = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Firedown:update");
            updateSession.wifiLock = wifi;
            // Unlike the wake lock, this one has no timeout and stays held until release is
            // called.
            wifi.acquire();
        }
        if(intent != null)
            intent.setAction(null);

        boolean isNetWorkConnected = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as connected; only a null active network means
        // offline.
        if (cm != null && cm.getActiveNetworkInfo() == null) {
            isNetWorkConnected = false;
        }

        if(isNetWorkConnected) {
            UpdateNotifier updateNotifier = new UpdateNotifier();
            ExecutorsHolder.executors.executor.execute(() -> {
                updateNotifier.checkForUpdate();
                // stopSelf(startId) stops the service only if no newer start command has arrived,
                // so a later check keeps it alive.
                stopSelf(startId);
            });
        }

        // Stops once the check has run (at once when offline); onDestroy then removes the
        // notification and releases the locks.
        if (!isNetWorkConnected) stopSelf(startId);
        // If the process is killed, the service is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Both calls remove the STATUS notification that onCreate posted.
        notifications.cancel(null, NotificationIds.STATUS);
        stopForeground(true);

        if (updateSession != null) {
            updateSession.release();
        }
    }
}
