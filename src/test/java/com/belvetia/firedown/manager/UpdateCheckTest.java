package com.belvetia.firedown.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvetia.firedown.App;
import com.belvetia.firedown.StatusJobService;
import com.belvetia.firedown.StatusService;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check (the status service, the daily job a boot schedules): the server's version against the installed one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public final Engine engine = new Engine();

    private final List<Intent> broadcasts = new ArrayList<>();

    /** Serves the status answer for a version this much newer than the installed one, and the package. */
    private byte[] serveVersion(int newer) throws Exception {
        byte[] apk = "a package".getBytes();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        JSONObject status = new JSONObject().put("md5", md5).put("version_code", App.getVersionCode() + newer)
                .put("version_name", "9.9").put("update", engine.serve("/files/update.apk", apk, "application/vnd.android.package-archive", false))
                .put("version_changelog", new JSONArray().put("Faster downloads"));
        engine.serve("/api/status?package=com.belvetia.firedown.pro", status.toString().getBytes(), "application/json", false);
        return apk;
    }

    private void runCheck() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.belvetia.firedown.statusservice.receiver"));
        Robolectric.buildService(StatusService.class).create().startCommand(0, 1);
        Engine.waitFor("the check's broadcast", () -> !broadcasts.isEmpty());
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndOffered() throws Exception {
        byte[] apk = serveVersion(1);
        runCheck();
        assertTrue(broadcasts.get(0).getBooleanExtra("com.belvetia.firedown.update.available", false));
        assertEquals("9.9", broadcasts.get(0).getStringExtra("com.belvetia.firedown.update.name"));
        assertArrayEquals(apk, Files.readAllBytes(new File(engine.folder, "firedown.apk").toPath()));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Engine.waitFor("the update notification", () -> shadowOf(notifications).getNotification(100) != null);
        assertNotNull(shadowOf(notifications).getNotification(100).contentIntent);
    }

    @Test
    public void olderVersionOffersNothing() throws Exception {
        serveVersion(-1);
        runCheck();
        assertFalse(broadcasts.get(0).getBooleanExtra("com.belvetia.firedown.update.available", true));
        assertFalse(engine.fetched.contains("/files/update.apk"));
        assertFalse(new File(engine.folder, "firedown.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(100));
    }

    @Test
    public void bootSchedulesTheDailyCheckAndRestoresDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RunnableManager.class.getName(), started.getComponent().getClassName());
        assertEquals("com.mom.firedown.download.start.boot", started.getAction());
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(StatusJobService.class.getName(), job.getService().getClassName());
        assertEquals(TimeUnit.DAYS.toMillis(1), job.getIntervalMillis());
    }
}
