/*
 * Abstract database type whose subclass supplies a DownloadDao, with two VersionMigration
 * constants created once when the class loads.
 */
package com.belvetia.firedown.database;

import app.database.DownloadDao;
import app.database.VersionMigration;

import l1.x_2;

public abstract class DownloadDatabase extends x_2 {

    public abstract DownloadDao downloadDao();

    public static final VersionMigration MIGRATION_1_2 = new VersionMigration(1, 2, 0);

    public static final VersionMigration MIGRATION_2_3 = new VersionMigration(2, 3, 1);

}
