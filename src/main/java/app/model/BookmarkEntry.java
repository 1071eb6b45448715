package app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bookmark: a row of the `webbookmark` table (see app.database.SchemaOpenCallback), in the
 * CREATE statement's column order. The id is the hash of the url, so a url is bookmarked once.
 */
@Entity(tableName = "webbookmark")
public class BookmarkEntry {

    @PrimaryKey
    @ColumnInfo(name = "uid")
    public int id;
    @ColumnInfo(name = "file_title")
    public String title;
    @ColumnInfo(name = "file_url")
    public String url;
    @ColumnInfo(name = "file_date")
    public long date;
    @ColumnInfo(name = "file_icon")
    public String iconUrl;
    @ColumnInfo(name = "file_preview")
    public String preview;

    public BookmarkEntry() {
    }

    public BookmarkEntry(BookmarkEntry other) {
        id = other.id;
        title = other.title;
        url = other.url;
        date = other.date;
        iconUrl = other.iconUrl;
        preview = other.preview;
    }
}
