package app.data;

import java.io.Serializable;

/**
 * A link carried by a DownloadAction to the screen that opens it (a search suggestion, a
 * history or bookmark row): the id of the view that raised it, its kind and the url.
 */
public class WebEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public String url;

    public WebEntry() {
    }

    public WebEntry(int id, int type, String url) {
        this.id = id;
        this.type = type;
        this.url = url;
    }

    public WebEntry(WebEntry other) {
        this(other.id, other.type, other.url);
    }
}
