package app.database;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.e0_2;

import com.belvetia.firedown.database.HomePopularDatabase;

import androidx.lifecycle.LiveData;
import app.viewmodel2.ItemListBuilder;

/**
 * The source fields hold DAO parts or live data depending on the constructor. q only works on the
 * live-data form.
 */
public final class CombinedLiveDataObserver implements e0_2 {

    public Object sourceA;

    public Object sourceB;

    public Object sourceC;

    public Object result;

    public Object combiner;

    /** DAO form: the database (sourceA), under the name the home list uses. */
    public Object database;

    /**
     * DAO form: replaces the cached popular rows with the given ones in one transaction. Not on
     * the main thread.
     */
    public final void replaceAll(final java.util.List<entity.FileEntity> rows) {
        final androidx.room.RoomDatabase db = (androidx.room.RoomDatabase) sourceA;
        db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement clear = ((HomePopularDao) combiner).acquire();
        db.beginTransaction();
        try {
            clear.executeUpdateDelete();
            ((androidx.room.EntityInsertionAdapter) sourceB).insert(rows);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ((HomePopularDao) combiner).release(clear);
        }
    }

    /**
     * DAO form: the fields hold the database, adapters and statements. Calling q on this instance
     * fails its casts.
     */
    public CombinedLiveDataObserver(HomePopularDatabase database) {
        this.sourceA = database;
        this.database = database;
        this.sourceB = new InsertAdapter(this, database, 1);
        this.sourceC = new DeleteAdapter(this, database, 1);
        this.result = new HomePopularDao(database, 0);
        this.combiner = new HomePopularDao(database, 1);
    }

    public CombinedLiveDataObserver(final LiveData sourceA, final LiveData sourceB, final LiveData sourceC, final b0_2 result, final ItemListBuilder combiner) {
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.sourceC = sourceC;
        this.result = result;
        this.combiner = combiner;
    }

    /**
     * Registered on the history source: the changed history x takes the first slot, the current
     * bookmarks (A), popular (B) and onboarding (C) values the others.
     */
    @Override
    public final void q(final Object x) {
        ((b0_2) result).k(ItemListBuilder.buildItemList(
                x,
                ((LiveData) sourceA).getValue(),
                ((LiveData) this.sourceB).getValue(),
                ((LiveData) this.sourceC).getValue()
        ));
    }
}
