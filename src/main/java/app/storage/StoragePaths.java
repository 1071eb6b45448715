package app.storage;

/**
 * Constants of the local storage browser (app.viewmodel2.FileListLoader): the flags value the
 * listing passes when it checks for the storage root (none are defined).
 */
public final class StoragePaths {

    public static final int NO_FLAGS = 0;

    private StoragePaths() {
    }
}
