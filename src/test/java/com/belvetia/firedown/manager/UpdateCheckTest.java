/*
 * Runs the update check of StatusService and the boot broadcast under Robolectric and checks what
 * they leave behind. AppServer offers an update package: by default one newer than the installed
 * app, and in one test the app's own package. runCheck registers a local broadcast receiver,
 * starts the service and waits for the first broadcast. The tests then check that broadcast's
 * extras, the firedown.apk saved into Engine's download folder and the notification with id 100.
 * The boot test checks instead the service start and the job that the boot broadcast schedules.
 */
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

import com.belvetia.firedown.StatusJobService;
import com.belvetia.firedown.StatusService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.AppServer;

/**
 * The update check (the status service, the daily job a boot schedules): the version of the
 * package the stand-in server offers against the installed one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Engine supplies the download folder that the update package is saved into, and the server
     * setting that AppServer relies on.
     */
    @Rule
    public final Engine engine = new Engine();
    /** Started after the engine's server, so the setting points at the stand-in. */
    @Rule(order = 1)
    public final AppServer server = new AppServer();

    /**
     * onReceive runs on the main looper, which Engine.waitFor idles, so a plain list is enough to
     * collect the broadcasts.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * Registers the receiver before starting the service, so the check's broadcast cannot go out
     * before anyone listens.
     */
    private void runCheck() {
        Context app = RuntimeEnvironment.getApplication();
        // POST_NOTIFICATIONS is granted so that the check is allowed to post its notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.belvetia.firedown.statusservice.receiver"));
        // The check completes asynchronously after startCommand, so the wait below gives the check
        // time to broadcast.
        Robolectric.buildService(StatusService.class).create().startCommand(0, 1);
        Engine.waitFor("the check's broadcast", () -> !broadcasts.isEmpty());
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndOffered() throws Exception {
        // Version 2 is above the installed 1, so an update must be offered under the name "1.1".
        runCheck(); // the stand-in's own package: version 2, "1.1"; the installed app is version 1
        // The default is false, so a missing extra fails this assertion.
        assertTrue(broadcasts.get(0).getBooleanExtra("com.belvetia.firedown.update.available", false));
        assertEquals("1.1", broadcasts.get(0).getStringExtra("com.belvetia.firedown.update.name"));
        // The saved firedown.apk must hold exactly the bytes that the server offered.
        assertArrayEquals(Files.readAllBytes(server.update.toPath()), Files.readAllBytes(new File(engine.folder, "firedown.apk").toPath()));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification is polled for, because it can appear after the broadcast has already
        // arrived.
        Engine.waitFor("the update notification", () -> shadowOf(notifications).getNotification(100) != null);
        assertNotNull(shadowOf(notifications).getNotification(100).contentIntent);
    }

    @Test
    public void theInstalledVersionOffersNothing() throws Exception {
        // Serving the app's own package makes the offered version equal to the installed one.
        server.update = new File("target/resources.ap_"); // the app's own package, the installed version
        runCheck();
        // The default here is true, so only an explicit false passes.
        assertFalse(broadcasts.get(0).getBooleanExtra("com.belvetia.firedown.update.available", true));
        assertFalse(new File(engine.folder, "firedown.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(100));
    }

    @Test
    public void bootSchedulesTheDailyCheckAndRestoresDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        // Idling the main looper delivers the boot broadcast to the app's receiver, which both
        // starts the download service and schedules the job.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RunnableManager.class.getName(), started.getComponent().getClassName());
        // The boot action tells the download service to restore the stored downloads.
        assertEquals("com.mom.firedown.download.start.boot", started.getAction());
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(StatusJobService.class.getName(), job.getService().getClassName());
        // The first pending job must be the status job, repeating once a day:
        // TimeUnit.DAYS.toMillis(1) = 86400000 ms.
        assertEquals(TimeUnit.DAYS.toMillis(1), job.getIntervalMillis());
    }
}
