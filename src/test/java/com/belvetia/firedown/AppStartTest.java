/*
 * Drives the app's entry points under Robolectric: each test sets the device kind with
 * Starts.device, then starts the activity the manifest resolves for a launcher, send or view
 * intent, and checks which screen and fragment end up shown. The Offline rule keeps every test off
 * the network except for local servers, and Starts.settle lets main-looper posts and background
 * work finish between steps. The status-service test instead builds StatusService directly, points
 * ServerSetting at a local MockWebServer, and holds that server's answer with a latch so the
 * service can be inspected while its check is still waiting.
 */
package com.belvetia.firedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserHomeFragmentPhone;
import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;
import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;
import com.belvetia.firedown.phone.fragments.SettingsFragmentPhone;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import app.browser.BrowserFragment;
import app.network.ServerSetting;
import app.media.NotificationIds;
import app.browser.BrowserHomeFragment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.annotation.Config;

import stubs.AndroidKeyStoreProvider;

/** The app's starts: the phone and TV launchers, and a link shared or viewed with the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * Switched on before each test and off after it, so every test here runs with non-local hosts
     * routed to a closed port.
     */
    @Rule
    public final Starts.Offline offline = new Starts.Offline();

    /**
     * Returns the fragment the phone's navigation host currently shows; the host sits in
     * content_frame, and the visible screen is its primary navigation fragment, not a direct child
     * of the activity's fragment manager.
     */
    private static Fragment shown(PhoneActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void phoneLauncherShowsHomeAndEachTabItsScreen() {
        AndroidKeyStoreProvider.install(); // the cloud tab reads the Drive token from encrypted preferences
        // A phone: touch screen and no leanback, so the launcher chain is expected to end in
        // PhoneActivity, as the cast below checks.
        Starts.device(false);
        PhoneActivity activity = (PhoneActivity) Starts.launch(Intent.CATEGORY_LAUNCHER);
        // The failure message is the fragment's own string, so a wrong screen is named in the
        // report.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof BrowserHomeFragmentPhone);
        // The base activity resumes unfinished downloads (auto-resume is on by default) and starts the update check.
        assertEquals("com.mom.firedown.download.start.unfinished", shadowOf(activity.getApplication()).getNextStartedService().getAction());
        // Each getNextStartedService call takes the oldest queued start, so these two asserts also
        // fix the order: the unfinished-downloads intent first, the StatusService start second.
        assertEquals(StatusService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // tabs and screens are parallel arrays: the tab at index i must show the fragment class at
        // the same index, e.g. index 3 pairs the cloud tab with CloudStorageFragmentPhone.
        int[] tabs = {R.id.downloads, R.id.popular, R.id.browser, R.id.cloud, R.id.settings};
        Class<?>[] screens = {DownloadFragmentPhone.class, PopularFragmentPhone.class, BrowserFragmentPhone.class,
                CloudStorageFragmentPhone.class, SettingsFragmentPhone.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.bottomNavigation.findViewById(tabs[i]).performClick();
            // Navigation and the new fragment's layout are posted to the main looper, so the shown
            // fragment only changes after settling.
            Starts.settle();
            assertEquals(screens[i], shown(activity).getClass());
            // A positive height shows the screen was laid out in the 360 by 640 dp window, not
            // only attached.
            assertTrue(shown(activity).requireView().getHeight() > 0);
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void tvLauncherShowsSideMenuAndHome() {
        // A TV: leanback feature and television UI mode, matching the test's qualifiers, so
        // LEANBACK_LAUNCHER resolves and the chain ends in TVActivity.
        Starts.device(true);
        TVActivity activity = (TVActivity) Starts.launch(Intent.CATEGORY_LEANBACK_LAUNCHER);
        // On TV, home is placed straight in content_frame, with no navigation host in between as
        // on the phone.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BrowserHomeFragment);
        ListAdapter rows = activity.menuView.menuListView.getAdapter();
        assertEquals(5, rows.getCount());
        // The fifth and last row must be on screen, not only in the adapter, so the side menu fits
        // all five rows in the 540 dp high window.
        assertTrue(activity.menuView.menuListView.getChildAt(4).isShown());
    }

    @Test
    public void statusServiceStopsItselfWhenItsCheckHasRun() throws Exception {
        Starts.device(false);
        // Counted down only after the service's state has been checked mid-request; until then the
        // dispatcher keeps its answer back.
        CountDownLatch answer = new CountDownLatch(1);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The 20-second bound keeps a test that fails before countDown from blocking the
                // server thread forever.
                answer.await(20, TimeUnit.SECONDS); // the check waits for the server's answer
                return new MockResponse().setBody("{\"md5\":\"0\",\"version_code\":0,\"version_name\":\"0\",\"update\":\"\",\"changelog\":[]}");
            }
        });
        // Set before the service is built, and cleared in finally so later tests do not inherit
        // it.
        System.setProperty(ServerSetting.PROPERTY, server.url("/").toString());
        try {
            // Creates the service and delivers one start command with flags 0 and start id 1.
            ServiceController<StatusService> service = Robolectric.buildService(StatusService.class).create().startCommand(0, 1);
            NotificationManager notifications = service.get().getSystemService(NotificationManager.class);
            assertNotNull(notifications.getNotificationChannel(App.CHANNEL_UPDATES));
            // While its check runs, the service is in the foreground with the STATUS notification
            // id.
            assertEquals(NotificationIds.STATUS, shadowOf(service.get()).getLastForegroundNotificationId());
            assertEquals("/api/status", server.takeRequest(20, TimeUnit.SECONDS).getRequestUrl().encodedPath());
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
            // With the request still waiting on the latch, the service has not stopped and holds a
            // wake lock.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            answer.countDown(); // no newer version: the check ends, then the service stops itself
            // Polls up to 200 times at 100 ms, about 20 seconds, because the check's end and the
            // stop happen off the test thread.
            for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                Thread.sleep(100);
            }
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
            // Destroying the service releases the wake lock taken for the check.
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            System.clearProperty(ServerSetting.PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void sharedLinkOpensPhoneBrowserOnIt() {
        Starts.device(false);
        String url = "https://www.example.org/page";
        // ACTION_SEND with plain text is how another app shares a link; the URL travels in
        // EXTRA_TEXT, not as the intent's data.
        PhoneActivity activity = (PhoneActivity) Starts.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url));
        BrowserFragmentPhone browser = (BrowserFragmentPhone) shown(activity);
        // The shared text must reach the WebView unchanged as the last loaded address.
        assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void viewedLinkOpensTvBrowserOnIt() {
        Starts.device(true);
        String url = "https://www.example.org/video";
        // ACTION_VIEW with BROWSABLE carries the link as the intent's data URI instead of an
        // extra.
        TVActivity activity = (TVActivity) Starts.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        // On TV the browser sits directly in content_frame, so casting that fragment checks which
        // screen opened.
        BrowserFragment browser = (BrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
    }
}
