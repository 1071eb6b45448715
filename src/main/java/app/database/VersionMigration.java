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
}
