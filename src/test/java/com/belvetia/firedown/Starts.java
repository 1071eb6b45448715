package com.belvetia.firedown;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Starts the app as the system would: a phone or TV device, then an intent resolved from the manifest. */
final class Starts {
    private Starts() {
    }

    /**
     * A device with no way out: while the rule runs, every connection but to this machine goes
     * through a proxy on a closed local port, so the app's server hosts are neither resolved nor
     * reached (the screens show what is stored). One selector stays the JVM's default, as HTTP
     * clients keep the selector they were built with; outside the rule it hands on to the old one.
     */
    static final class Offline extends ExternalResource {
        /** The proxy's local port (discard): nothing listens there. */
        private static final int PORT = 9;
        private static boolean on;
        private static final ProxySelector DIRECT = ProxySelector.getDefault();
        private static final ProxySelector SELECTOR = new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (!on || "localhost".equals(host) || "127.0.0.1".equals(host)) {
                    return DIRECT.select(uri);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", PORT)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };

        @Override
        protected void before() {
            ProxySelector.setDefault(SELECTOR);
            on = true;
        }

        @Override
        protected void after() {
            on = false;
        }
    }

    /**
     * A phone: touch screen, no leanback. A TV: UI mode television, leanback, no touch screen.
     * Both with shared storage the app may write (all-files access and the legacy pair granted).
     */
    static void device(boolean tv) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, !tv);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, tv);
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(tv ? Configuration.UI_MODE_TYPE_TELEVISION : Configuration.UI_MODE_TYPE_NORMAL);
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The home screen's launcher intent (category LAUNCHER or LEANBACK_LAUNCHER). */
    static Activity launch(String category) {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Starts the activity the manifest resolves the intent to, then each activity it starts in
     * turn; returns the last one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Activity start(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("nothing resolves " + intent);
        }
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = null;
        for (; intent != null; intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            try {
                activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            settle();
        }
        return activity;
    }

    /** Runs what the main looper holds (delayed posts included) while the background work ends. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
