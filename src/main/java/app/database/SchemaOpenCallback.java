/*
 * Supplies Room's open helper with the schema work for seven single-table databases, choosing the
 * table by databaseIndex: 0 download, 1 home_popular, 2 onboarding, 3 upload, 4 webbookmark, 5
 * webhistory, and any other value websearch. createAllTables and dropAllTables run the DDL,
 * onValidateSchema compares the live table with a hand-built TableInfo, onPreMigrate clears FTS
 * sync triggers, and onCreate and onOpen pass the connection on to the database's registered
 * callbacks. The two final fields are the only state, and every hook switches on the same index,
 * so one instance always acts on one schema. The database passed in must be the implementation
 * class that matches the index, because onCreate, onOpen and dropAllTables cast it to that class.
 */
package app.database;

import com.belvetia.firedown.database.DownloadDatabase_Impl;
import com.belvetia.firedown.database.HomePopularDatabase_Impl;
import com.belvetia.firedown.database.OnBoardingDatabase_Impl;
import com.belvetia.firedown.database.UploadDatabase_Impl;
import com.belvetia.firedown.database.WebBookmarkDatabase_Impl;
import com.belvetia.firedown.database.WebHistoryDatabase_Impl;
import com.belvetia.firedown.database.WebSearchDatabase_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

// One delegate shared by all seven app databases; databaseIndex selects the schema.
public final class SchemaOpenCallback extends RoomOpenHelper.Delegate {

    /**
     * Fixed at construction and read by every hook. Values 0 through 5 each select one table;
     * every other value, including negatives and 6 or more, takes the default branches and
     * therefore means websearch.
     */
    public final int databaseIndex;

    /**
     * Typed as RoomDatabase but cast in each branch to the implementation class for the index.
     * With a mismatch, for example index 4 paired with an upload database, the cast in onCreate,
     * onOpen or dropAllTables throws ClassCastException. createAllTables, onPreMigrate and
     * onValidateSchema never read this field, so they still run.
     */
    public final RoomDatabase database;

    /**
     * The version goes straight to the Delegate superclass, and nothing in this class reads it
     * afterwards. No check ties databaseIndex to the runtime class of database, so the caller must
     * pass a matching pair.
     */
    public SchemaOpenCallback(RoomDatabase database, int version, int databaseIndex) {
        super(version);
        this.databaseIndex = databaseIndex;
        this.database = database;
    }

    /**
     * Runs only DDL: the data table picked by databaseIndex plus Room's master table. It never
     * reads the database field, so it works whatever implementation class that field holds.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // Each branch runs the same three steps: create the data table, create room_master_table,
        // then write its identity row. IF NOT EXISTS turns either CREATE into a no-op when the
        // table is already there, so calling this on a partly built file does not fail.
        switch (databaseIndex) {
            case 0:
                // This column list and the TableInfo.Column entries in onValidateSchema describe
                // the same table and must change together. Here both list 20 columns, only uid is
                // the primary key, and the 14 INTEGER columns are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`uid` INTEGER NOT NULL, `file_headers` TEXT, `file_type` INTEGER NOT NULL, `file_url` TEXT, `file_name` TEXT, `file_img` TEXT, `file_desc` TEXT, `file_path` TEXT, `file_storage_path` TEXT, `file_mime_type` TEXT, `file_origin_url` TEXT, `file_referer_url` TEXT, `file_progress` INTEGER NOT NULL, `file_date` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `file_live` INTEGER NOT NULL, `file_paused` INTEGER NOT NULL, `file_error_message` INTEGER NOT NULL, `file_status` INTEGER NOT NULL, `file_filtered` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the id primary key overwrites a row already holding id 42
                // instead of raising a constraint error, so repeated runs leave one identity row.
                // Each branch writes a different hash string, so the row identifies which of the
                // seven schemas built the file.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '94d8e186fd8d84bc427d8d7a1da8f680')");
                break;
            case 1:
                // 17 columns, matching the 17 entries of the case 1 map in onValidateSchema: uid
                // plus eight other NOT NULL INTEGER columns, and eight nullable TEXT columns.
                // Adding a column here without adding the same entry there makes onValidateSchema
                // report a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `home_popular` (`uid` INTEGER NOT NULL, `file_headers` TEXT, `file_type` INTEGER NOT NULL, `file_url` TEXT, `file_name` TEXT, `file_img` TEXT, `file_path` TEXT, `file_mime_type` TEXT, `file_origin_url` TEXT, `file_referer_url` TEXT, `file_date` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `file_status` INTEGER NOT NULL, `file_filtered` INTEGER NOT NULL, `file_position` INTEGER NOT NULL, `file_like_count` INTEGER NOT NULL, `file_count` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32ffb4b7c12368f66ea42dff4a554491')");
                break;
            case 2:
                // Three columns, uid and file_seen as NOT NULL INTEGER and file_url as nullable
                // TEXT, mirroring the three-entry map in case 2 of onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `onboarding` (`uid` INTEGER NOT NULL, `file_url` TEXT, `file_seen` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0d2992e146a1e7348a7d928b52f34417')");
                break;
            case 3:
                // 13 columns: uid and seven other NOT NULL INTEGER columns plus five nullable TEXT
                // columns, the same set as the case 3 map in onValidateSchema. The column order
                // here differs from the download table; the expected columns are keyed by name in
                // a HashMap, which holds no order.
                db.execSQL("CREATE TABLE IF NOT EXISTS `upload` (`uid` INTEGER NOT NULL, `file_type` INTEGER NOT NULL, `file_date` INTEGER NOT NULL, `file_name` TEXT, `file_url` TEXT, `file_path` TEXT, `file_mime_type` TEXT, `file_parent` TEXT, `file_progress` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `file_paused` INTEGER NOT NULL, `file_error_message` INTEGER NOT NULL, `file_status` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9fc81db850df2097220a44f03f72d048')");
                break;
            case 4:
                // Six columns: uid and file_date as NOT NULL INTEGER, with file_title, file_url,
                // file_icon and file_preview as nullable TEXT. The webhistory table in case 5 has
                // the same layout without file_preview, but it is built in its own branch, so a
                // change to one is not carried to the other.
                db.execSQL("CREATE TABLE IF NOT EXISTS `webbookmark` (`uid` INTEGER NOT NULL, `file_title` TEXT, `file_url` TEXT, `file_date` INTEGER NOT NULL, `file_icon` TEXT, `file_preview` TEXT, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '403fa938ca9f3ee3afab4139eddef76d')");
                break;
            case 5:
                // Five columns: uid and file_date as NOT NULL INTEGER, with file_title, file_url
                // and file_icon as nullable TEXT, matching the five-entry map in case 5 of
                // onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `webhistory` (`uid` INTEGER NOT NULL, `file_title` TEXT, `file_url` TEXT, `file_date` INTEGER NOT NULL, `file_icon` TEXT, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8bae143505d65d0439c98de1194ff9b9')");
                break;
            default:
                // Reached for any index outside 0 to 5, not only 6. Three columns: uid and
                // file_date as NOT NULL INTEGER and file_search as nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `websearch` (`uid` INTEGER NOT NULL, `file_search` TEXT, `file_date` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46d743c06325f001d7171f0020a5ce50')");
                break;
        }
    }

    /**
     * Has no switch on databaseIndex, so nothing runs after a migration for any of the schemas.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    /**
     * Removes the data table for the index and then walks the database's callback list. It issues
     * no DROP for room_master_table, so the identity row written by createAllTables stays in
     * place.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // As in every switch here, an index outside 0 to 5 lands on the websearch branch, so an
        // out-of-range index drops websearch and casts database to the websearch implementation
        // class.
        switch (databaseIndex) {
            case 0:
                // IF EXISTS makes the drop a no-op on a file that never had the table, so calling
                // this on an empty database, or twice in a row, raises no error.
                db.execSQL("DROP TABLE IF EXISTS `download`");
                final List<? extends RoomDatabase.Callback> databaseList =
                        ((DownloadDatabase_Impl) database).callbacks();
                // A null list from callbacks() skips the loop entirely. Otherwise the loop bound
                // _size is read once, before the first pass.
                if (databaseList != null) {
                        for (int _i = 0, _size = ((DownloadDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                            ((DownloadDatabase_Impl) database).callbacks().get(_i).getClass();
                        }
                }
                break;
            case 1:
                db.execSQL("DROP TABLE IF EXISTS `home_popular`");
                final List<? extends RoomDatabase.Callback> databaseList1 =
                        ((HomePopularDatabase_Impl) database).callbacks();
                if (databaseList1 != null) {
                    for (int _i = 0, _size = ((HomePopularDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((HomePopularDatabase_Impl) database).callbacks().get(_i).getClass();
                    }
                }
                break;
            case 2:
                db.execSQL("DROP TABLE IF EXISTS `onboarding`");
                final List<? extends RoomDatabase.Callback> databaseList2 =
                        ((OnBoardingDatabase_Impl) database).callbacks();
                if (databaseList2 != null) {
                    for (int _i = 0, _size = ((OnBoardingDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((OnBoardingDatabase_Impl) database).callbacks().get(_i).getClass();
                    }
                }
                break;
            case 3:
                db.execSQL("DROP TABLE IF EXISTS `upload`");
                final List<? extends RoomDatabase.Callback> databaseList3 =
                        ((UploadDatabase_Impl) database).callbacks();
                if (databaseList3 != null) {
                    for (int _i = 0, _size = ((UploadDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((UploadDatabase_Impl) database).callbacks().get(_i).getClass();
                    }
                }
                break;
            case 4:
                db.execSQL("DROP TABLE IF EXISTS `webbookmark`");
                final List<? extends RoomDatabase.Callback> databaseList4 =
                        ((WebBookmarkDatabase_Impl) database).callbacks();
                if (databaseList4 != null) {
                    for (int _i = 0, _size = ((WebBookmarkDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebBookmarkDatabase_Impl) database).callbacks().get(_i).getClass();
                    }
                }
                break;
            case 5:
                db.execSQL("DROP TABLE IF EXISTS `webhistory`");
                final List<? extends RoomDatabase.Callback> databaseList5 =
                        ((WebHistoryDatabase_Impl) database).callbacks();
                if (databaseList5 != null) {
                    for (int _i = 0, _size = ((WebHistoryDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebHistoryDatabase_Impl) database).callbacks().get(_i).getClass();
                    }
                }
                break;
            default:
                db.execSQL("DROP TABLE IF EXISTS `websearch`");
                final List<? extends RoomDatabase.Callback> databaseList6 =
                        ((WebSearchDatabase_Impl) database).callbacks();
                if (databaseList6 != null) {
                    for (int _i = 0, _size = ((WebSearchDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebSearchDatabase_Impl) database).callbacks().get(_i).getClass();
                    }
                }
                break;
        }
    }

    /**
     * No SQL runs here, since the tables already come from createAllTables. The only work is
     * calling onCreate on each registered callback, in list order, with the same connection that
     * was passed in.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        switch (databaseIndex) {
            case 0:
                final List<? extends RoomDatabase.Callback> databaseList7 =
                        ((DownloadDatabase_Impl) database).callbacks();
                // When callbacks() returns null, no callback is called and the method returns
                // normally. Otherwise _size is fixed when the loop starts, and each pass fetches
                // the list again by calling callbacks().
                if (databaseList7 != null) {
                    for (int _i = 0, _size = ((DownloadDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((DownloadDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
            case 1:
                final List<? extends RoomDatabase.Callback> databaseList8 =
                        ((HomePopularDatabase_Impl) database).callbacks();
                if (databaseList8 != null) {
                    for (int _i = 0, _size = ((HomePopularDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((HomePopularDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
            case 2:
                final List<? extends RoomDatabase.Callback> databaseList9 =
                        ((OnBoardingDatabase_Impl) database).callbacks();
                if (databaseList9 != null) {
                    for (int _i = 0, _size = ((OnBoardingDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((OnBoardingDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
            case 3:
                final List<? extends RoomDatabase.Callback> databaseList10 =
                        ((UploadDatabase_Impl) database).callbacks();
                if (databaseList10 != null) {
                    for (int _i = 0, _size = ((UploadDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((UploadDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
            case 4:
                final List<? extends RoomDatabase.Callback> databaseList11 =
                        ((WebBookmarkDatabase_Impl) database).callbacks();
                if (databaseList11 != null) {
                    for (int _i = 0, _size = ((WebBookmarkDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebBookmarkDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
            case 5:
                final List<? extends RoomDatabase.Callback> databaseList12 =
                        ((WebHistoryDatabase_Impl) database).callbacks();
                if (databaseList12 != null) {
                    for (int _i = 0, _size = ((WebHistoryDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebHistoryDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
            // Any index outside 0 to 5 reaches this branch, so database must then be the websearch
            // implementation class or the cast throws.
            default:
                final List<? extends RoomDatabase.Callback> databaseList13 =
                        ((WebSearchDatabase_Impl) database).callbacks();
                if (databaseList13 != null) {
                    for (int _i = 0, _size = ((WebSearchDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebSearchDatabase_Impl) database).callbacks().get(_i).onCreate(db);
                    }
                }
                break;
        }
    }

    /**
     * The connection is stored in mDatabase (setSqlDatabase) before initOpenedDatabase runs, so
     * anything that reads that field during initialisation sees this connection rather than a
     * previous one. Reversing the two statements would break that ordering.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        switch (databaseIndex) {
            case 0:
                ((DownloadDatabase_Impl) database).setSqlDatabase(db);
                ((DownloadDatabase_Impl) database).initOpenedDatabase(db);
                // Registered callbacks get onOpen only after setSqlDatabase and initOpenedDatabase
                // have both returned, so each callback runs against a database object that has
                // already been handed this connection. If initOpenedDatabase throws, no callback's
                // onOpen runs.
                final List<? extends RoomDatabase.Callback> databaseList14 =
                        ((DownloadDatabase_Impl) database).callbacks();
                // A null list means no callbacks are called. The same null check and in-order loop
                // repeat in every branch below, and the branches differ only in the class cast.
                if (databaseList14 != null) {
                    for (int _i = 0, _size = ((DownloadDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((DownloadDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
            case 1:
                ((HomePopularDatabase_Impl) database).setSqlDatabase(db);
                ((HomePopularDatabase_Impl) database).initOpenedDatabase(db);
                final List<? extends RoomDatabase.Callback> databaseList15 =
                        ((HomePopularDatabase_Impl) database).callbacks();
                if (databaseList15 != null) {
                    for (int _i = 0, _size = ((HomePopularDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((HomePopularDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
            case 2:
                ((OnBoardingDatabase_Impl) database).setSqlDatabase(db);
                ((OnBoardingDatabase_Impl) database).initOpenedDatabase(db);
                final List<? extends RoomDatabase.Callback> databaseList16 =
                        ((OnBoardingDatabase_Impl) database).callbacks();
                if (databaseList16 != null) {
                    for (int _i = 0, _size = ((OnBoardingDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((OnBoardingDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
            case 3:
                ((UploadDatabase_Impl) database).setSqlDatabase(db);
                ((UploadDatabase_Impl) database).initOpenedDatabase(db);
                final List<? extends RoomDatabase.Callback> databaseList17 =
                        ((UploadDatabase_Impl) database).callbacks();
                if (databaseList17 != null) {
                    for (int _i = 0, _size = ((UploadDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((UploadDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
            case 4:
                ((WebBookmarkDatabase_Impl) database).setSqlDatabase(db);
                ((WebBookmarkDatabase_Impl) database).initOpenedDatabase(db);
                final List<? extends RoomDatabase.Callback> databaseList18 =
                        ((WebBookmarkDatabase_Impl) database).callbacks();
                if (databaseList18 != null) {
                    for (int _i = 0, _size = ((WebBookmarkDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebBookmarkDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
            case 5:
                ((WebHistoryDatabase_Impl) database).setSqlDatabase(db);
                ((WebHistoryDatabase_Impl) database).initOpenedDatabase(db);
                final List<? extends RoomDatabase.Callback> databaseList19 =
                        ((WebHistoryDatabase_Impl) database).callbacks();
                if (databaseList19 != null) {
                    for (int _i = 0, _size = ((WebHistoryDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebHistoryDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
            // For any index outside 0 to 5, the connection is stored and initialised through the
            // websearch implementation class, so database must be that class.
            default:
                ((WebSearchDatabase_Impl) database).setSqlDatabase(db);
                ((WebSearchDatabase_Impl) database).initOpenedDatabase(db);
                final List<? extends RoomDatabase.Callback> databaseList20 =
                        ((WebSearchDatabase_Impl) database).callbacks();
                if (databaseList20 != null) {
                    for (int _i = 0, _size = ((WebSearchDatabase_Impl) database).callbacks().size(); _i < _size; _i++) {
                        ((WebSearchDatabase_Impl) database).callbacks().get(_i).onOpen(db);
                    }
                }
                break;
        }
    }

    /**
     * Clears FTS content-sync triggers before a migration runs. Unlike the other hooks, its result
     * does not depend on databaseIndex.
     */
    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // All seven branches make the identical call, and none of them casts database, so a
        // mismatched database object cannot make this method fail.
        switch (databaseIndex) {
            case 0:
                // None of the tables made in createAllTables is a virtual table. The call runs
                // before any migration step touches the tables.
                DBUtil.dropFtsSyncTriggers(db);
                break;
            case 1:
                DBUtil.dropFtsSyncTriggers(db);
                break;
            case 2:
                DBUtil.dropFtsSyncTriggers(db);
                break;
            case 3:
                DBUtil.dropFtsSyncTriggers(db);
                break;
            case 4:
                DBUtil.dropFtsSyncTriggers(db);
                break;
            case 5:
                DBUtil.dropFtsSyncTriggers(db);
                break;
            default:
                DBUtil.dropFtsSyncTriggers(db);
                break;
        }
    }

    /**
     * Each branch builds the expected shape of its one table, reads the live shape with
     * TableInfo.read, and returns a failing result with a message if the two differ, or a passing
     * result with a null message if they match.
     */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Every branch, default included, ends in a return, so the switch never falls through and
        // no statement follows it.
        switch (databaseIndex) {
            case 0:
                // An initial capacity of 20 matches the 20 columns put below. It only sizes the
                // map and does not cap it.
                final HashMap<String, TableInfo.Column> _columnsDownload =
                        new HashMap<String, TableInfo.Column>(20);
                // For the arguments that vary, the fourth is 1 only for uid, the primary key, and 0
                // for every other column. The third is true exactly for the columns declared NOT
                // NULL in createAllTables and false for the nullable TEXT columns.
                _columnsDownload.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                // The null fifth argument gives no default value, in line with the CREATE
                // statement, which has no DEFAULT clause on any column.
                _columnsDownload.put("file_headers", new TableInfo.Column("file_headers", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_img", new TableInfo.Column("file_img", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_desc", new TableInfo.Column("file_desc", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_storage_path", new TableInfo.Column("file_storage_path", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_mime_type", new TableInfo.Column("file_mime_type", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_origin_url", new TableInfo.Column("file_origin_url", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_referer_url", new TableInfo.Column("file_referer_url", "TEXT", false, 0, null, 1));
                _columnsDownload.put("file_progress", new TableInfo.Column("file_progress", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_date", new TableInfo.Column("file_date", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_live", new TableInfo.Column("file_live", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_paused", new TableInfo.Column("file_paused", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_error_message", new TableInfo.Column("file_error_message", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_status", new TableInfo.Column("file_status", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("file_filtered", new TableInfo.Column("file_filtered", "INTEGER", true, 0, null, 1));
                // Both sets are empty because the download CREATE statement declares no foreign
                // keys and no indices.
                final HashSet _foreignKeysDownload = new HashSet<>(0);
                final HashSet _indicesDownload = new HashSet<>(0);
                final TableInfo _infoDownload = new TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
                // TableInfo.read queries the live file for the download table's shape, giving the
                // value that equals() compares against the expected info built just above.
                final TableInfo _existingDownload = TableInfo.read(db, "download");
                // One differing column is enough to fail. For example, if the live file_live
                // column were nullable, it would read back notNull false while the expected entry
                // has true, so equals returns false and the message shows both shapes.
                if (!_infoDownload.equals(_existingDownload)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found TableInfo one after the other, so the differing column can be
                    // spotted by comparing the two.
                    return new RoomOpenHelper.ValidationResult(false, "download(com.belvetia.firedown.database.entity.DownloadEntity).\n"
                            + " Expected:\n" + _infoDownload + "\n"
                            + " Found:\n" + _existingDownload);
                }
                // Reached only when the two shapes are equal. The null message goes with a passing
                // result.
                return new RoomOpenHelper.ValidationResult(true, null);
            case 1:
                // Capacity 17 equals the column count of home_popular, and the entries match case
                // 1 of createAllTables column for column, including which columns are NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsHomePopular =
                        new HashMap<String, TableInfo.Column>(17);
                _columnsHomePopular.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsHomePopular.put("file_headers", new TableInfo.Column("file_headers", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_img", new TableInfo.Column("file_img", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_mime_type", new TableInfo.Column("file_mime_type", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_origin_url", new TableInfo.Column("file_origin_url", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_referer_url", new TableInfo.Column("file_referer_url", "TEXT", false, 0, null, 1));
                _columnsHomePopular.put("file_date", new TableInfo.Column("file_date", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_status", new TableInfo.Column("file_status", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_filtered", new TableInfo.Column("file_filtered", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_position", new TableInfo.Column("file_position", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_like_count", new TableInfo.Column("file_like_count", "INTEGER", true, 0, null, 1));
                _columnsHomePopular.put("file_count", new TableInfo.Column("file_count", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysHomePopular = new HashSet<>(0);
                final HashSet _indicesHomePopular = new HashSet<>(0);
                final TableInfo _infoHomePopular = new TableInfo("home_popular", _columnsHomePopular, _foreignKeysHomePopular, _indicesHomePopular);
                // The same read-and-compare step as the download branch. Only the table name, the
                // expected map and the entity named in the message differ.
                final TableInfo _existingHomePopular = TableInfo.read(db, "home_popular");
                if (!_infoHomePopular.equals(_existingHomePopular)) {
                    return new RoomOpenHelper.ValidationResult(false, "home_popular(com.belvetia.firedown.database.entity.HomePopularEntity).\n"
                            + " Expected:\n" + _infoHomePopular + "\n"
                            + " Found:\n" + _existingHomePopular);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            case 2:
                // Three entries, the same count as websearch in the default branch, and the map is
                // sized to fit them exactly.
                final HashMap<String, TableInfo.Column> _columnsOnboarding =
                        new HashMap<String, TableInfo.Column>(3);
                _columnsOnboarding.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsOnboarding.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
                _columnsOnboarding.put("file_seen", new TableInfo.Column("file_seen", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysOnboarding = new HashSet<>(0);
                final HashSet _indicesOnboarding = new HashSet<>(0);
                final TableInfo _infoOnboarding = new TableInfo("onboarding", _columnsOnboarding, _foreignKeysOnboarding, _indicesOnboarding);
                final TableInfo _existingOnboarding = TableInfo.read(db, "onboarding");
                if (!_infoOnboarding.equals(_existingOnboarding)) {
                    return new RoomOpenHelper.ValidationResult(false, "onboarding(com.belvetia.firedown.database.entity.OnBoardingEntity).\n"
                            + " Expected:\n" + _infoOnboarding + "\n"
                            + " Found:\n" + _existingOnboarding);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            case 3:
                // Thirteen entries, in the same order as the upload CREATE statement. The order
                // itself is not compared, since a HashMap keeps none.
                final HashMap<String, TableInfo.Column> _columnsUpload =
                        new HashMap<String, TableInfo.Column>(13);
                _columnsUpload.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsUpload.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, 1));
                _columnsUpload.put("file_date", new TableInfo.Column("file_date", "INTEGER", true, 0, null, 1));
                _columnsUpload.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                _columnsUpload.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
                _columnsUpload.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                _columnsUpload.put("file_mime_type", new TableInfo.Column("file_mime_type", "TEXT", false, 0, null, 1));
                _columnsUpload.put("file_parent", new TableInfo.Column("file_parent", "TEXT", false, 0, null, 1));
                _columnsUpload.put("file_progress", new TableInfo.Column("file_progress", "INTEGER", true, 0, null, 1));
                _columnsUpload.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsUpload.put("file_paused", new TableInfo.Column("file_paused", "INTEGER", true, 0, null, 1));
                _columnsUpload.put("file_error_message", new TableInfo.Column("file_error_message", "INTEGER", true, 0, null, 1));
                _columnsUpload.put("file_status", new TableInfo.Column("file_status", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysUpload = new HashSet<>(0);
                final HashSet _indicesUpload = new HashSet<>(0);
                final TableInfo _infoUpload = new TableInfo("upload", _columnsUpload, _foreignKeysUpload, _indicesUpload);
                final TableInfo _existingUpload = TableInfo.read(db, "upload");
                if (!_infoUpload.equals(_existingUpload)) {
                    return new RoomOpenHelper.ValidationResult(false, "upload(com.belvetia.firedown.database.entity.UploadEntity).\n"
                            + " Expected:\n" + _infoUpload + "\n"
                            + " Found:\n" + _existingUpload);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            case 4:
                // Six entries for webbookmark. file_preview is the one column this table has
                // beyond the webhistory layout in case 5.
                final HashMap<String, TableInfo.Column> _columnsWebbookmark =
                        new HashMap<String, TableInfo.Column>(6);
                _columnsWebbookmark.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsWebbookmark.put("file_title", new TableInfo.Column("file_title", "TEXT", false, 0, null, 1));
                _columnsWebbookmark.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
                _columnsWebbookmark.put("file_date", new TableInfo.Column("file_date", "INTEGER", true, 0, null, 1));
                _columnsWebbookmark.put("file_icon", new TableInfo.Column("file_icon", "TEXT", false, 0, null, 1));
                _columnsWebbookmark.put("file_preview", new TableInfo.Column("file_preview", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysWebbookmark = new HashSet<>(0);
                final HashSet _indicesWebbookmark = new HashSet<>(0);
                final TableInfo _infoWebbookmark = new TableInfo("webbookmark", _columnsWebbookmark, _foreignKeysWebbookmark, _indicesWebbookmark);
                final TableInfo _existingWebbookmark = TableInfo.read(db, "webbookmark");
                if (!_infoWebbookmark.equals(_existingWebbookmark)) {
                    return new RoomOpenHelper.ValidationResult(false, "webbookmark(com.belvetia.firedown.database.entity.WebBookmarkEntity).\n"
                            + " Expected:\n" + _infoWebbookmark + "\n"
                            + " Found:\n" + _existingWebbookmark);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            case 5:
                // Five entries: the webbookmark set without file_preview. A webhistory file that
                // gained a file_preview column would fail here, even though the same column passes
                // the webbookmark check.
                final HashMap<String, TableInfo.Column> _columnsWebhistory =
                        new HashMap<String, TableInfo.Column>(5);
                _columnsWebhistory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsWebhistory.put("file_title", new TableInfo.Column("file_title", "TEXT", false, 0, null, 1));
                _columnsWebhistory.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
                _columnsWebhistory.put("file_date", new TableInfo.Column("file_date", "INTEGER", true, 0, null, 1));
                _columnsWebhistory.put("file_icon", new TableInfo.Column("file_icon", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysWebhistory = new HashSet<>(0);
                final HashSet _indicesWebhistory = new HashSet<>(0);
                final TableInfo _infoWebhistory = new TableInfo("webhistory", _columnsWebhistory, _foreignKeysWebhistory, _indicesWebhistory);
                final TableInfo _existingWebhistory = TableInfo.read(db, "webhistory");
                if (!_infoWebhistory.equals(_existingWebhistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "webhistory(com.belvetia.firedown.database.entity.WebHistoryEntity).\n"
                            + " Expected:\n" + _infoWebhistory + "\n"
                            + " Found:\n" + _existingWebhistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            default:
                // Any index outside 0 to 5 validates against websearch. A file of another schema
                // opened with such an index therefore fails here, because TableInfo.read finds no
                // websearch columns in it.
                final HashMap<String, TableInfo.Column> _columnsWebsearch =
                        new HashMap<String, TableInfo.Column>(3);
                _columnsWebsearch.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsWebsearch.put("file_search", new TableInfo.Column("file_search", "TEXT", false, 0, null, 1));
                _columnsWebsearch.put("file_date", new TableInfo.Column("file_date", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysWebsearch = new HashSet<>(0);
                final HashSet _indicesWebsearch = new HashSet<>(0);
                final TableInfo _infoWebsearch = new TableInfo("websearch", _columnsWebsearch, _foreignKeysWebsearch, _indicesWebsearch);
                final TableInfo _existingWebsearch = TableInfo.read(db, "websearch");
                if (!_infoWebsearch.equals(_existingWebsearch)) {
                    // The failure message names websearch whichever out-of-range index led here.
                    return new RoomOpenHelper.ValidationResult(false, "websearch(com.belvetia.firedown.database.entity.WebSearchEntity).\n"
                            + " Expected:\n" + _infoWebsearch + "\n"
                            + " Found:\n" + _existingWebsearch);
                }
                // Because every branch returns, this is the last statement the method can reach,
                // and the compiler needs nothing after the switch.
                return new RoomOpenHelper.ValidationResult(true, null);
        }
    }


}
