package storage;

import app.storage.DatabaseUtils;

/** The download folder shown in settings when none was chosen. */
public final class StorageHandler {

    private StorageHandler() {
    }

    /** The default download folder path (the same one the download folder pickers start from). */
    public static String getDefaultStorage() {
        return DatabaseUtils.getDefaultDownloadPath();
    }
}
