package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved search term: a row of the `websearch` table (see app.database.SchemaOpenCallback).
 * The uid is the hash of the term, so saving it again only moves its date.
 */
@Entity(tableName = "websearch")
public class FileSearchEntity {

    @PrimaryKey
    public int uid;
    @ColumnInfo(name = "file_search")
    public String search;
    @ColumnInfo(name = "file_date")
    public long date;

    public FileSearchEntity() {
    }

    public FileSearchEntity(String search) {
        this.uid = search.hashCode();
        this.search = search;
        this.date = System.currentTimeMillis();
    }
}
