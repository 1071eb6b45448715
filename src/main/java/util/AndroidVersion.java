package util;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Platform-version checks and two small helpers. The classes of the same name in app.platform,
 * app.util, compat, i5, platform and version extend this one, so every alias reaches the same
 * static members.
 */
public class AndroidVersion {

    protected AndroidVersion() {
    }

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /** API 24 (N). */
    public static boolean isAtLeastNougat() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isNougatOrHigher() {
        return isAtLeastNougat();
    }

    /** From N on, a file:// uri may not leave the app, so files are shared through the FileProvider. */
    public static boolean requiresFileProvider() {
        return isAtLeastNougat();
    }

    public static boolean useFileProvider() {
        return isAtLeastNougat();
    }

    /** API 26 (O). */
    public static boolean isAtLeastOreo() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isOreoOrLater() {
        return isAtLeastOreo();
    }

    /** API 29 (Q). */
    public static boolean isAtLeastQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    /** API 30 (R, Android 11). */
    public static boolean isAtLeastR() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean isAndroid11OrHigher() {
        return isAtLeastR();
    }

    /**
     * Android 11 and later: legacy storage permissions no longer apply (the app writes through
     * all-files access), and pending intents take an explicit mutability flag.
     */
    public static boolean isModern() {
        return isAtLeastR();
    }

    /** API 31 (S). */
    public static boolean isAtLeastS() {
        return atLeast(Build.VERSION_CODES.S);
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** True when the file exists and its MD5 (hex, any case) is the expected one. */
    public static boolean checkMd5(File file, String md5) {
        if (file == null || md5 == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
