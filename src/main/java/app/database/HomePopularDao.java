package app.database;

import com.belvetia.firedown.database.HomePopularDatabase;

import sql.SharedStatement;

public final class HomePopularDao extends SharedStatement {

    public final int queryType;

    public HomePopularDao(final HomePopularDatabase database, final int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createSql() {
        // Type 0 deletes one row by a bound uid. Any other value clears home_popular.
        switch (queryType) {
            case 0:
                return "DELETE FROM home_popular where uid = ?";
            default:
                return "DELETE FROM home_popular";
        }
    }
}
