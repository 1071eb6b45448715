/*
 * Room shared statement for the upload table. queryType 0 deletes by bound uid, 1 deletes the rows
 * whose file_status is 1, and any other value deletes all rows. Room compiles it once and reuses
 * it.
 */
package app.database;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UploadDao extends SharedSQLiteStatement {

    public final int queryType;

    public UploadDao(final RoomDatabase database, int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "DELETE FROM upload where uid = ?";
            case 1:
                return "DELETE FROM upload where file_status=1";
            default:
                return "DELETE FROM upload";
        }
    }
}
