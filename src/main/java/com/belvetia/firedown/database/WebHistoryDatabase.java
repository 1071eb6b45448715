/*
 * Abstract database type whose subclass supplies a WebHistoryDao, plus one VersionMigration
 * constant created once at class load.
 */
package com.belvetia.firedown.database;

import app.database.VersionMigration;
import app.database.WebHistoryDao;

import l1.x_2;

public abstract class WebHistoryDatabase extends x_2 {

    public abstract WebHistoryDao webHistoryDao();

    public static final VersionMigration MIGRATION_1_2 = new VersionMigration(1, 2, 3);

}
