package statement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The download table's shared delete statements, named by app.database.DownloadDao's fields:
 * type 0 (deleteAllQuery) clears the table, 1 (deleteQuery) deletes one row by a bound uid, any
 * other value (updateQuery) deletes the finished rows.
 */
public final class DownloadStatement extends SharedSQLiteStatement {

    public final int queryType;

    public DownloadStatement(final RoomDatabase database, final int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM download";
            case 1:
                return "DELETE FROM download WHERE uid = ?";
            default:
                return "DELETE FROM download WHERE file_status = 1";
        }
    }
}
