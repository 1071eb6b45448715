/*
 * Holds the state of one update check: a notification builder prepared with the checking text, the
 * parsed version name and changelog, and the last progress percentage shown. Progress and result
 * updates are handed to the main executor as ProgressNotificationUpdater and NotifyUpdateTask
 * runnables that read and write this object's fields, and sendStatusBroadcast reports the outcome
 * inside the process.
 */
package app.ui;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import tasks.NotifyUpdateTask;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import helpers.AppBootstrap;

public final class UpdateNotifier {

    /**
     * Non-greedy group 1 is the text between <p> and the next <p> or </p>: "<p>Fix A</p><p>Fix
     * B</p>" yields "Fix A" and "Fix B". Without DOTALL a paragraph spanning a line break is not
     * matched.
     */
    public static final Pattern PARAGRAPH_PATTERN = Pattern.compile("<p>(.*?)<\\/?p>");

    /**
     * True on a TV or large screen, where the banner replaces the round launcher icon.
     */
    public final boolean darkMode;

    public final NotificationManagerCompat notificationManager;

    public final NotificationCompat.Builder builder;

    public final Bitmap largeIcon;

    /**
     * Last percentage posted; starts at 0 and is raised by ProgressNotificationUpdater.
     */
    public int lastProgress;
    public int progressStep;

    /** The version code the status check found on the server (b_2 kind 12 sets it). */
    public int versionCode;

    public String updateName;
    public String changelog;

    public UpdateNotifier() {
        Context context = App.instance;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        boolean tvMode = (uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isLargeScreen()));
        this.darkMode = tvMode;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.builder = new NotificationCompat.Builder(context, "firedown_notifications_updates");
        this.largeIcon = BitmapFactory.decodeResource(context.getResources(), tvMode ?
                R.drawable.ic_banner : R.drawable.ic_launcher_round);
        this.builder.setWhen(System.currentTimeMillis());
        this.builder.setContentTitle(context.getString(R.string.app_name));
        String checking = context.getString(R.string.update_service_checking);
        // Text longer than 5120 characters is cut to that length, as the progress updates do.
        this.builder.setContentText((checking != null && checking.length() > 5120) ? checking.subSequence(0, 5120) : checking);
        this.builder.setSmallIcon(R.drawable.stat_sys_download);
        this.builder.setLargeIcon(largeIcon);
        // Ongoing keeps it from being swiped away during the check; auto-cancel removes it when
        // tapped.
        this.builder.setOngoing(true);
        this.builder.setAutoCancel(true);
    }

    /**
     * Accepts version_changelog as an array of strings or as one HTML string split into <p>
     * paragraphs whose tags Html.fromHtml removes. Any other type returns with changelog left as
     * it was; a missing key makes JSONObject.get throw, and any exception sets changelog to null.
     */
    public final void parseChangelog(JSONObject object) {
        try {
            Object changelogArray = object.get("version_changelog");
            List<String> elements;
            if (changelogArray instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) changelogArray;
                elements = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    elements.add(jsonArray.getString(i));
                }
            } else if (changelogArray instanceof String) {
                String changelogText = (String) changelogArray;
                elements = new ArrayList<>();
                Matcher matcher = PARAGRAPH_PATTERN.matcher(changelogText);
                while (matcher.find()) {
                    String paragraph = matcher.group(1);
                    if (paragraph != null) {
                        elements.add(Html.fromHtml(paragraph).toString());
                    }
                }
            } else {
                return;
            }
            this.changelog = AppBootstrap.joinChangelog(elements);
        } catch (Exception e) {
            this.changelog = null;
        }
    }

    /**
     * Asks the update server for the current version and, when it is newer, downloads and verifies
     * the package, then notifies and broadcasts the result (androidx.activity.b_2 kind 12). Runs on
     * the calling thread.
     */
    public final void checkForUpdate() {
        new runnables.AppRunnable(12, this).run();
    }

    public final void notifyUpdateAvailable(boolean updateAvailable) {
        int processors = AppExecutors.processorCount;
        AppExecutors appExecutors = ExecutorsHolder.executors;
        // The caller only enqueues; the notification is changed when the main executor runs the
        // task.
        appExecutors.mainExecutor.execute(new NotifyUpdateTask(this, updateAvailable, 1));
    }

    public final void notifyProgress(long downloaded, long total) {
        int processors = AppExecutors.processorCount;
        AppExecutors appExecutors = ExecutorsHolder.executors;
        // Percentage math and the 10-point throttle run later in ProgressNotificationUpdater.
        appExecutors.mainExecutor.execute(new ProgressNotificationUpdater(this, downloaded, total));
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it in this process;
     * updateName and changelog are read at call time and may be null.
     */
    public final void sendStatusBroadcast(Context context, boolean updateAvailable) {
        Intent intent = new Intent("com.belvetia.firedown.statusservice.receiver");
        intent.putExtra("com.belvetia.firedown.update.available", updateAvailable);
        intent.putExtra("com.belvetia.firedown.update.name", this.updateName);
        intent.putExtra("com.belvetia.firedown.update.changelog", this.changelog);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
