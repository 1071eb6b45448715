package paths;

import org.apache.commons.io.FilenameUtils;

/**
 * Where a downloaded app bundle (.zip/.apks/.xapk) is unpacked before its APKs go into the install
 * session (AppRunnable kinds 19 and 23): a folder named after the archive, beside it. For
 * "/sdcard/Download/app.apks" that is getBaseDirectory = "/sdcard/Download/" and getFolderName =
 * "app", so the two joined give "/sdcard/Download/app".
 */
public final class InstallPaths {

    private InstallPaths() {
    }

    /** The directory holding archive, with its trailing separator ("" for a bare name). */
    public static String getBaseDirectory(String archive) {
        String base = FilenameUtils.getFullPath(archive);
        return base == null ? "" : base;
    }

    /** The archive's file name without its extension. */
    public static String getFolderName(String archive) {
        String name = FilenameUtils.getBaseName(archive);
        return name == null ? "" : name;
    }
}
