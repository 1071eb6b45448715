package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cached entry of the home screen's popular row: a row of the `home_popular` table in
 * home-popular-db (see app.database.SchemaOpenCallback), in the CREATE statement's column order.
 * Filled from the server's JSON by app.database.repository.HomeRepository through the setters.
 */
@Entity(tableName = "home_popular")
public class FileEntity {

    /** Hash of the server's "_id". */
    @PrimaryKey
    public int uid;
    @ColumnInfo(name = "file_headers")
    public String headers;
    /** The runnable kind of the entry ("runnable", -1 when absent). */
    @ColumnInfo(name = "file_type")
    public int type;
    /** The page to open ("origin"). */
    @ColumnInfo(name = "file_url")
    public String url;
    @ColumnInfo(name = "file_name")
    public String fileName;
    @ColumnInfo(name = "file_img")
    public String fileImg;
    @ColumnInfo(name = "file_path")
    public String filePath;
    @ColumnInfo(name = "file_mime_type")
    public String fileMimeType;
    /** The server's id of the entry ("_id"), or the direct link for older entries. */
    @ColumnInfo(name = "file_origin_url")
    public String fileOriginUrl;
    @ColumnInfo(name = "file_referer_url")
    public String fileRefererUrl;
    @ColumnInfo(name = "file_date")
    public long date;
    @ColumnInfo(name = "file_size")
    public long size;
    @ColumnInfo(name = "file_status")
    public int status;
    @ColumnInfo(name = "file_filtered")
    public boolean filtered;
    /** 1-based place in the list; rows are read back ordered by it. */
    @ColumnInfo(name = "file_position")
    public int position;
    @ColumnInfo(name = "file_like_count")
    public long likeCount;
    /** How many times it was downloaded ("value"). */
    @ColumnInfo(name = "file_count")
    public long count;

    public void setHash(int hash) {
        this.uid = hash;
    }

    public void setId(String id) {
        this.fileOriginUrl = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(long value) {
        this.count = value;
    }

    public void setMimeType(String mimeType) {
        this.fileMimeType = mimeType;
    }

    public void setName(String name) {
        this.fileName = name;
    }

    public void setImage(String image) {
        this.fileImg = image;
    }

    public void setReferer(String referer) {
        this.fileRefererUrl = referer;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimestamp(long timestamp) {
        this.date = timestamp;
    }

    public void setLikes(long likes) {
        this.likeCount = likes;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setRunnable(int runnable) {
        this.type = runnable;
    }
}
