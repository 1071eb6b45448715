package app.database;

import migration.SchemaMigration;

public final class VersionMigration extends SchemaMigration {

    public final int flags;

    /**
     * x and y go to SchemaMigration unchanged, and flags is stored beside them.
     */
    public VersionMigration(int x, int y, int flags) {
        super(x, y);
        this.flags = flags;
    }
}
