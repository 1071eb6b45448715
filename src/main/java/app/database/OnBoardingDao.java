/*
 * Room shared statement for the onboarding table, compiled once and reused through acquire and
 * release. queryType 0 deletes one row by bound uid; any other value deletes every row.
 */
package app.database;

import com.belvetia.firedown.database.OnBoardingDatabase;

import androidx.room.SharedSQLiteStatement;

public final class OnBoardingDao extends SharedSQLiteStatement {

    public final int queryType;

    public OnBoardingDao(final OnBoardingDatabase database, final int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM onboarding where uid = ?";
            default:
                return "DELETE FROM onboarding";
        }
    }
}
