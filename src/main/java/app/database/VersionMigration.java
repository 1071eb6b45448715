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
     * The first commit gives no migration bodies and no older schemas, so a step does what the
     * builders' fallbackToDestructiveMigration does for any other step: the database's own schema
     * delegate drops its table and creates the current one (rows are lost). flags 0 and 1 are
     * download-db's steps, 2 webbookmark's, 3 webhistory's.
     */
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        final androidx.room.RoomDatabase database = flags < 2 ? DownloadDatabaseHolder.instance
                : flags == 2 ? WebBookmarkDatabaseHolder.INSTANCE : WebHistoryDatabaseHolder.database;
        final SchemaOpenCallback schema = new SchemaOpenCallback(database, endVersion, flags < 2 ? 0 : flags + 2);
        schema.dropAllTables(db);
        schema.createAllTables(db);
    }
}
