package app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One visited page: a row of the `webhistory` table (see app.database.SchemaOpenCallback), in
 * the CREATE statement's column order. The id is the hash of the url, so a revisit replaces the
 * older row.
 */
@Entity(tableName = "webhistory")
public class HistoryEntry {

    @PrimaryKey
    @ColumnInfo(name = "uid")
    public int id;
    @ColumnInfo(name = "file_title")
    public String title;
    @ColumnInfo(name = "file_url")
    public String url;
    @ColumnInfo(name = "file_date")
    public long date;
    /** The address the page's icon is loaded from (the visit's base url). */
    @ColumnInfo(name = "file_icon")
    public String icon;

    public HistoryEntry() {
    }

    public HistoryEntry(HistoryEntry other) {
        id = other.id;
        title = other.title;
        url = other.url;
        date = other.date;
        icon = other.icon;
    }
}
