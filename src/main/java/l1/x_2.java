// R8 name of androidx.room.RoomDatabase: maps b/c/n/k to assertNotMainThread/beginTransaction/setTransactionSuccessful/endTransaction, and opens mCallbacks, mDatabase and internalInitInvalidationTracker to app.database.SchemaOpenCallback (the open delegate R8 moved out of the _Impl classes).
package l1;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

public abstract class x_2 extends RoomDatabase {

    public final void b() {
        assertNotMainThread();
    }

    public final void c() {
        beginTransaction();
    }

    public final void n() {
        setTransactionSuccessful();
    }

    public final void k() {
        endTransaction();
    }

    public final List<? extends Callback> callbacks() {
        return mCallbacks;
    }

    public final void setSqlDatabase(SupportSQLiteDatabase db) {
        mDatabase = db;
    }

    public final void initOpenedDatabase(SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
    }
}
