package integrity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.belvetia.firedown.App;

import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * What the app's API is told about this installed build for its integrity check: the checksum of
 * the app's code and the hash of the certificate it is signed with. Both are measured from the
 * installed package; nothing here can make the check pass.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The CRC-32 of classes.dex in the installed APK; 0 when it cannot be read. */
    public static long getDexChecksum() {
        try (ZipFile apk = new ZipFile(App.instance.getPackageCodePath())) {
            ZipEntry dex = apk.getEntry("classes.dex");
            return dex != null ? dex.getCrc() : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** SHA-256 (hex) of the first signing certificate; "" when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static String getSignature() {
        try {
            PackageManager pm = App.instance.getPackageManager();
            String packageName = App.instance.getPackageName();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null
                        : (info.signingInfo.hasMultipleSigners() ? info.signingInfo.getApkContentsSigners()
                        : info.signingInfo.getSigningCertificateHistory());
            } else {
                signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
