package model;

/**
 * Stand-in rows of the download list. moreItem is the "more" row added after the first twelve
 * downloads: its status 4 gives it the history layout, and a tap on it reloads the whole list.
 */
public final class PlaceholderItems {

    public static final DownloadItem2 moreItem = new DownloadItem2();

    static {
        moreItem.uid = -1;
        moreItem.fileStatus = 4;
    }

    private PlaceholderItems() {
    }
}
