package app.list;

import model.PopularItem;

/**
 * A popular list entry (model.PopularItem) under the names the TV popular list binds. The server
 * gives no separate display url, so fileName stays empty and the row shows the page url.
 */
public final class PopularRow {

    public final String mimeType;
    public final String url;
    public final String title;
    public final int rank;
    public final int downloads;
    public final int likes;
    public final String fileName;
    public final String thumbnailUrl;

    public PopularRow(PopularItem item) {
        mimeType = item.mimeType;
        url = item.url;
        title = item.name;
        rank = item.position;
        downloads = item.value;
        likes = item.likes;
        fileName = null;
        thumbnailUrl = item.image;
    }
}
