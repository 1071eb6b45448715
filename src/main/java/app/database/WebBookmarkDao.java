/*
 * Room shared statement for the webbookmark table, compiled once and reused. queryType 0 deletes
 * one row by bound uid; any other value deletes every row.
 */
package app.database;

import com.belvetia.firedown.database.WebBookmarkDatabase;

import androidx.room.SharedSQLiteStatement;

public final class WebBookmarkDao extends SharedSQLiteStatement {

    public final int queryType;

    public WebBookmarkDao(final WebBookmarkDatabase database, int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM webbookmark WHERE uid = ?";
            default:
                return "DELETE FROM webbookmark";
        }
    }
}
