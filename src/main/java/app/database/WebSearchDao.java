/*
 * Room shared statement for the websearch table, compiled once and reused. queryType 0 deletes one
 * row by bound uid; any other value deletes every row.
 */
package app.database;

import com.belvetia.firedown.database.WebSearchDatabase;

import androidx.room.SharedSQLiteStatement;

public final class WebSearchDao extends SharedSQLiteStatement {

    public final int queryType;

    public WebSearchDao(final WebSearchDatabase database, int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM websearch WHERE uid = ?";
            default:
                return "DELETE FROM websearch";
        }
    }
}
