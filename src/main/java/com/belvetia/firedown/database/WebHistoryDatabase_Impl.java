/*
 * Concrete WebHistoryDatabase that builds the SQLite open helper, registers the `webhistory` table
 * for change tracking and deletes all its rows on request. createOpenHelper sets the name and a
 * RoomOpenHelper callback on the configuration builder, wrapping a SchemaOpenCallback for this
 * instance, then lets the framework factory create the helper. webHistoryDao lazily builds one
 * WebHistoryDao under a lock and returns the cached instance thereafter.
 */
package com.belvetia.firedown.database;

import app.database.SchemaOpenCallback;
import app.database.WebHistoryDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WebHistoryDatabase_Impl extends WebHistoryDatabase {
    // Cached DAO, null until webHistoryDao is first called; volatile so the unlocked check sees a
    // fully constructed object.
    public volatile WebHistoryDao _webHistoryDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // These strings are checked against the identity hash kept in the database on open;
        // leaving them stale after a schema change makes the open fail.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new SchemaOpenCallback(this, 2, 5), "8bae143505d65d0439c98de1194ff9b9", "9228fe4429d385ebfc58eeb6c47dc9d6");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        // Both are set before build() builds the config, so the built config carries them.
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // Throws ClassCastException if config.sqliteOpenHelperFactory holds any other type.
        final SupportSQLiteOpenHelper _helper = ((FrameworkSQLiteOpenHelperFactory) config.sqliteOpenHelperFactory).create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are registered, so only `webhistory` invalidations are
        // reported.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewsMap = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(
                this,
                _shadowTablesMap,
                _viewsMap,
                "webhistory"
        );
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // If execSQL throws, the transaction is never marked successful and ends in a rollback.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `webhistory`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction is over, the log is checkpointed and the cursor closed unread;
            // VACUUM is skipped when a transaction remains open, since SQLite disallows it there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The empty list shows the DAO relies on no type converters.
        _typeConvertersMap.put(WebHistoryDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List getAutoMigrations(
            final Map autoMigrationSpecsMap) {
        // There are no automatic migrations; the specs map is unused and the list is fixed-size.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public final WebHistoryDao webHistoryDao() {
        // Returns the cached DAO without locking; the null check repeated inside the lock stops
        // two threads from both constructing a WebHistoryDao.
        if (_webHistoryDao != null) {
            return _webHistoryDao;
        } else {
            synchronized(this) {
                if(_webHistoryDao == null) {
                    _webHistoryDao = new WebHistoryDao(this);
                }
                return _webHistoryDao;
            }
        }
    }
}
