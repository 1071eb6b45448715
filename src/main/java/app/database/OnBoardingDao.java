package app.database;

import com.belvetia.firedown.database.OnBoardingDatabase;

import sql.SharedStatement;

public final class OnBoardingDao extends SharedStatement {

    public final int queryType;

    public OnBoardingDao(final OnBoardingDatabase database, final int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createSql() {
        // Type 0 deletes one row by a bound uid. Any other value clears onboarding.
        switch (queryType) {
            case 0:
                return "DELETE FROM onboarding where uid = ?";
            default:
                return "DELETE FROM onboarding";
        }
    }
}
