package model;

import java.io.Serializable;

import app.data.WebEntry;

/**
 * An event a dialog or list row posts to the screen that owns it (through ResultViewModel or an
 * observer): which list position it concerns, which action (a view or resource id), an extra
 * value (e.g. the icon of the chosen option) and, for some actions, the item or link it carries.
 */
public class DownloadAction implements Serializable {
    private static final long serialVersionUID = 1L;

    public int position;
    public int actionId;
    public int value;
    /** The link to open, for search, history and bookmark actions. */
    public WebEntry entry;
    /** The media item to download, for the browser's download actions. */
    public DownloadItem item;

    public DownloadAction() {
    }

    /** The first value is the position and, for the readers that take it there, the value too. */
    public DownloadAction(int position, int actionId) {
        this.position = position;
        this.value = position;
        this.actionId = actionId;
    }
}
