/*
 * Abstract database type whose subclass supplies a WebBookmarkDao2, plus one VersionMigration
 * constant created once at class load.
 */
package com.belvetia.firedown.database;

import app.database.VersionMigration;
import app.database.WebBookmarkDao2;

import l1.x_2;

public abstract class WebBookmarkDatabase extends x_2 {

    public abstract WebBookmarkDao2 webBookmarkDao();

    public static final VersionMigration MIGRATION_1_2 = new VersionMigration(1, 2, 2);

}
