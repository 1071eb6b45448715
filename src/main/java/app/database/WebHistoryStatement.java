package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The webhistory table's shared delete statements, as Room's generated DAO has them: type 0
 * deletes one row by a bound uid, any other value clears the table.
 */
public final class WebHistoryStatement extends SharedSQLiteStatement {

    public final int queryType;

    public WebHistoryStatement(final RoomDatabase database, final int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM webhistory WHERE uid = ?";
            default:
                return "DELETE FROM webhistory";
        }
    }
}
