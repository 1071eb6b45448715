package app.database;

import androidx.room.migration.Migration;

public final class VersionMigration extends Migration {

    public final int flags;

    /**
     * x and y go to Migration unchanged, and flags is stored beside them.
     */
    public VersionMigration(int x, int y, int flags) {
        super(x, y);
        this.flags = flags;
    }

    /**
     * The older schemas are not known, so a step rebuilds its table in the current schema: it is
     * dropped and created again with the statements of SchemaOpenCallback (its rows are lost, as
     * with the builder's destructive fallback). flags 0 and 1 are download-db's steps, 2
     * webbookmark's, 3 webhistory's.
     */
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        final String table;
        final int schema;
        switch (flags) {
            case 0:
            case 1:
                table = "download";
                schema = 0;
                break;
            case 2:
                table = "webbookmark";
                schema = 4;
                break;
            default:
                table = "webhistory";
                schema = 5;
                break;
        }
        db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        new SchemaOpenCallback(null, getEndVersion(), schema).createAllTables(db);
    }

    private int getEndVersion() {
        return endVersion;
    }
}
