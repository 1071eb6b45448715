package apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvetia.firedown.App;

/** Reads a downloaded APK file: its package info and its app's label. */
public final class PackageHelper {

    private PackageHelper() {
    }

    /** The package info of the APK at this path; null when it is not a readable APK. */
    public static PackageInfo getPackageInfo(String path) {
        if (path == null) {
            return null;
        }
        PackageInfo info = App.instance.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
        }
        return info;
    }

    /** The app's label from the APK (its package name when it has none). */
    public static String getAppLabel(ApplicationInfo applicationInfo, String path) {
        if (applicationInfo == null) {
            return "";
        }
        applicationInfo.sourceDir = path;
        applicationInfo.publicSourceDir = path;
        PackageManager pm = App.instance.getPackageManager();
        CharSequence label = pm.getApplicationLabel(applicationInfo);
        return label != null ? label.toString() : applicationInfo.packageName;
    }
}
