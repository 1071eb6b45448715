package com.belvetia.firedown;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.preference.PreferenceManager;
import androidx.security.crypto.MasterKey;

import com.belvetia.firedown.pro.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The application: holds the process-wide App instance and context the rest of the code reaches,
 * the app's identity (package, version, install uuid, store) and the device kind. onCreate sets
 * the statics and creates the two notification channels the download and update services post to.
 */
public class App extends Application {
    public static final String TAG = "firedown";

    public static App instance;
    /** The application context (the same object under the names the callers use). */
    public static Context context;
    public static Context appContext;
    public static Context applicationContext;

    /** Channel of the download/upload service's notifications. */
    public static final String CHANNEL_DOWNLOADS = "firedown_notifications_downloads";
    /** Channel of the update check's notifications. */
    public static final String CHANNEL_UPDATES = "firedown_notifications_updates";

    private static final String PREF_UUID = "com.belvetia.firedown.preferences.uuid";

    private static String pngHash;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = context;
        applicationContext = context;
        createNotificationChannels(this);
    }

    /** Creates the downloads and updates channels (API 26+); creating an existing one is a no-op. */
    public static void createNotificationChannels(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel downloads = new NotificationChannel(CHANNEL_DOWNLOADS,
                ctx.getString(R.string.engine_channel_downloads), NotificationManager.IMPORTANCE_LOW);
        NotificationChannel updates = new NotificationChannel(CHANNEL_UPDATES,
                ctx.getString(R.string.engine_channel_updates), NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(downloads);
        manager.createNotificationChannel(updates);
    }

    public static Context getAppContext() {
        return instance;
    }

    private static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name ("" when the package manager does not know the app). */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** The version code, compared with the update server's version_code (0 when unknown). */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /** The application id, sent as the app's name in the X-Requested-With header. */
    public static String getAppPackageName() {
        return instance.getPackageName();
    }

    public static String getAppName() {
        return getAppPackageName();
    }

    public static String getAppId() {
        return getAppPackageName();
    }

    public static String getPackageId() {
        return getAppPackageName();
    }

    public static String getAppPackage() {
        return getAppPackageName();
    }

    /** The name of this process (the application id for the main process); sent as Referer. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        return instance.getApplicationInfo().processName;
    }

    /** A random id made on first use and kept in the preferences: identifies this install. */
    public static synchronized String getUuid() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(instance);
        String uuid = preferences.getString(PREF_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UUID, uuid).apply();
        }
        return uuid;
    }

    /** The device's maker and model. */
    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The store the app was installed from (the installer's package), "unknown" for a side load. */
    @SuppressWarnings("deprecation")
    public static String getMarket() {
        String installer = null;
        try {
            PackageManager pm = instance.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(instance.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(instance.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        return installer != null ? installer : "unknown";
    }

    /** The key-store master key of the EncryptedSharedPreferences files (AES-256 GCM). */
    public static MasterKey getMasterKey() throws GeneralSecurityException, IOException {
        return new MasterKey.Builder(instance)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();
    }

    /**
     * SHA-256 (hex) of the bundled launcher image, the input the native signer (api.Utils) keys
     * its signature with; "" when the image cannot be read.
     */
    public static synchronized String getPngHash() {
        if (pngHash == null) {
            try (InputStream in = instance.getResources().openRawResource(R.drawable.ic_launcher_round)) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                pngHash = hex.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return pngHash;
    }

    /**
     * True on a television device (leanback feature, or no touch screen). Callers OR it with the
     * UI mode's UI_MODE_TYPE_TELEVISION; every name below is this one check.
     */
    public static boolean isTelevisionDevice() {
        PackageManager pm = instance.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || !pm.hasSystemFeature("android.hardware.touchscreen");
    }

    public static boolean isTv() {
        return isTelevisionDevice();
    }

    public static boolean isTvMode() {
        return isTelevisionDevice();
    }

    public static boolean isTelevision() {
        return isTelevisionDevice();
    }

    public static boolean isLargeScreen() {
        return isTelevisionDevice();
    }

    public static boolean isTvModeForced() {
        return isTelevisionDevice();
    }

    /**
     * True when this build writes to shared storage through all-files access (its manifest asks for
     * MANAGE_EXTERNAL_STORAGE), so on Android 11+ that access replaces the legacy storage pair.
     */
    public static boolean requiresAllFilesAccess() {
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public static boolean useLegacyStorage() {
        return requiresAllFilesAccess();
    }
}
