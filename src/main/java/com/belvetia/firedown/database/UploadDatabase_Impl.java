package com.belvetia.firedown.database;

import app.database.Request;
import app.database.SchemaOpenCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l1.a0_2;
import l1.b_2;
import l1.m_2;

import m1.a_2;

import q1.c_2;
import q1.e_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDatabase_Impl extends UploadDatabase {
    // Volatile so the unlocked read in uploadDao() never sees a half-built DAO; without it the
    // double-checked locking below breaks.
    public volatile Request _uploadDao;

    @Override
    public final e_2 e(final b_2 config) {
        final a0_2 _openCallback = new a0_2(config, new SchemaOpenCallback(this, 2, 3), "9fc81db850df2097220a44f03f72d048", "1204b84a42ae91d88eec12aca40a48b2");
        final q1.b_2 _sqliteConfigBuilder = c_2.a(config.a);
        // Both fields are set before a() builds the config, so the built config carries them.
        _sqliteConfigBuilder.b = config.b;
        _sqliteConfigBuilder.c = _openCallback;
        final c_2 _sqliteConfig = _sqliteConfigBuilder.a();
        // Throws ClassCastException if config.c holds any other type.
        final e_2 _helper = ((c4.e_2) config.c).q(_sqliteConfig);
        return _helper;
    }

    @Override
    public final m_2 d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewsMap = new HashMap<String, Set<String>>(0);
        return new m_2(
                this,
                _shadowTablesMap,
                _viewsMap,
                "upload"
        );
    }

    @Override
    public final Map i() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(Request.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set h() {
        // A new empty set on each call, so no state is shared between calls.
        final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List f(
            final LinkedHashMap autoMigrationSpecsMap) {
        // Fixed-size empty list; adding to it throws UnsupportedOperationException.
        final List<a_2> _autoMigrations = Arrays.asList(new a_2[0]);
        return _autoMigrations;
    }

    @Override
    public final Request uploadDao() {
        if (_uploadDao != null) {
            return _uploadDao;
        } else {
            // Checks again under the lock so two racing threads still create only one DAO.
            synchronized(this) {
                if(_uploadDao == null) {
                    _uploadDao = new Request(this);
                }
                return _uploadDao;
            }
        }
    }
}
