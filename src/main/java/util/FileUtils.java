package util;

import app.media.ZipExtractor;

/**
 * File helpers of the package installer (AppRunnable kinds 19 and 23): the folder a bundle was unpacked
 * into is removed when the install is done or cancelled.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes path and everything under it; failures are ignored, as ZipExtractor does. */
    public static void deleteDirectory(String path) {
        if (path != null) {
            ZipExtractor.deleteRecursively(path);
        }
    }
}
