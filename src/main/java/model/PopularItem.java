package model;

import app.model.PopularDatabaseItem;

/**
 * One entry of the server's popular list (api/popular/get), as parsed by
 * app.database.repository.PopularRepository. Not stored in a database. `position` (the rank) is
 * inherited from PopularDatabaseItem.
 */
public class PopularItem extends PopularDatabaseItem {

    /** The server's id of the entry ("_id"), or the direct file url for older entries. */
    public String id;
    /** The page to open ("origin"). */
    public String url;
    /** How many times it was downloaded ("value"). */
    public int value;
    public String mimeType;
    public String name;
    /** Thumbnail url ("img"). */
    public String image;
    public long size;
    /** The date it was first seen, ms since the epoch ("date"). */
    public long timestamp;
    public int likes;
    /** Hash of "_id", a stable numeric id for the list. */
    public int hash;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setHash(int hash) {
        this.hash = hash;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}
