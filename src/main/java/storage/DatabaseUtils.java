package storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;

import androidx.preference.PreferenceManager;

import com.belvetia.firedown.App;

import java.io.File;

/**
 * Where downloads are stored: the folder the user chose in the settings (preference
 * com.belvetia.firedown.preferences.storage) or, by default, the shared Download folder; plus the
 * size formatting the lists show. The DatabaseUtils classes in z2, database, app.storage, data,
 * db and app.utils extend this one, so every alias reaches the same static members.
 */
public class DatabaseUtils {

    public static final String PREF_STORAGE = "com.belvetia.firedown.preferences.storage";

    protected DatabaseUtils() {
    }

    /** The default download folder: the shared Download directory. */
    @SuppressWarnings("deprecation")
    public static String getDefaultDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String getDefaultPath() {
        return getDefaultDownloadPath();
    }

    public static String getDefaultStoragePath() {
        return getDefaultDownloadPath();
    }

    /** The download folder in use: the stored choice, else the default. */
    public static String getDownloadPath() {
        String path = null;
        if (App.instance != null) {
            path = PreferenceManager.getDefaultSharedPreferences(App.instance).getString(PREF_STORAGE, null);
        }
        return path != null && !path.isEmpty() ? path : getDefaultDownloadPath();
    }

    public static String getDownloadDir() {
        return getDownloadPath();
    }

    public static String getDownloadDirectory() {
        return getDownloadPath();
    }

    public static String getBaseDirectory() {
        return getDownloadPath();
    }

    /**
     * Makes sure the download folder exists; run once the storage permission (or all-files access)
     * is there. A stored folder that can no longer be made falls back to the default one.
     */
    public static void initialize() {
        File folder = new File(getDownloadPath());
        if (!folder.isDirectory() && !folder.mkdirs() && App.instance != null) {
            PreferenceManager.getDefaultSharedPreferences(App.instance).edit().remove(PREF_STORAGE).apply();
            new File(getDefaultDownloadPath()).mkdirs();
        }
    }

    public static void prepareStorage() {
        initialize();
    }

    /**
     * True unless the file is already the package of the given version, so an update downloaded
     * before is only verified again.
     */
    @SuppressWarnings("deprecation")
    public static boolean needsDownload(Context context, int versionCode, File file) {
        if (file == null || !file.isFile()) {
            return true;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null) {
            return true;
        }
        long archiveVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return archiveVersion != versionCode;
    }

    /** A byte count for the lists ("1.5 MB"); a negative size (unknown) gives "". */
    public static String formatSize(long size) {
        if (size < 0) {
            return "";
        }
        if (App.instance == null) {
            return size + " B";
        }
        return Formatter.formatFileSize(App.instance, size);
    }

    public static String formatMetadata(long size) {
        return formatSize(size);
    }

    public static String formatMetadata(String metadata) {
        return metadata != null ? metadata : "";
    }
}
