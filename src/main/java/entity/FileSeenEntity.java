package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One onboarding card of the home screen: a row of the `onboarding` table (see
 * app.database.SchemaOpenCallback). uid 0 is the welcome card, 1 popular, 2 cloud; seen turns
 * true when the user removes the card. Seeded from assets/db/onboarding.json.
 */
@Entity(tableName = "onboarding")
public class FileSeenEntity {

    @PrimaryKey
    public int uid;
    @ColumnInfo(name = "file_url")
    public String url;
    @ColumnInfo(name = "file_seen")
    public boolean seen;

    public FileSeenEntity() {
    }

    /**
     * The home list's card for a row (ItemListBuilder): the card's remove button stores it as it is
     * (RunnableTask kind 11), so it is the row marked seen.
     */
    public FileSeenEntity(FileSeenEntity other) {
        uid = other.uid;
        url = other.url;
        seen = true;
    }
}
