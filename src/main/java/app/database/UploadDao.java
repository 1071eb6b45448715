package app.database;

import sql.SharedStatement;
import storage.Database;

public final class UploadDao extends SharedStatement {

    public final int queryType;

    public UploadDao(final Database database, int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createSql() {
        // Type 0 deletes one row by a bound uid, type 1 deletes rows whose file_status is 1, and
        // any other value clears upload.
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
