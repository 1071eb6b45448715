/*
 * Room shared statement for the home_popular table, compiled once and handed out through acquire
 * and release. queryType 0 deletes one row by bound uid; any other value deletes every row.
 */
package app.database;

import com.belvetia.firedown.database.HomePopularDatabase;

import androidx.room.SharedSQLiteStatement;

public final class HomePopularDao extends SharedSQLiteStatement {

    public final int queryType;

    public HomePopularDao(final HomePopularDatabase database, final int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM home_popular where uid = ?";
            default:
                return "DELETE FROM home_popular";
        }
    }
}
