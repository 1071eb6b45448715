/*
 * Acts as either an onboarding DAO or a LiveData merger, depending on the constructor. The
 * OnBoardingDatabase form fills the five slots with the database, insertion and deletion adapters
 * of kind 2, and the delete-by-uid and delete-all statements; insert and insertAll wrap the
 * insertion adapter in a transaction. The five-argument form holds three LiveData sources and a
 * target, and q rebuilds the merged item list on each change. Each method works only in the form
 * whose casts it makes.
 */
package app.database;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.LiveData;

import com.belvetia.firedown.database.OnBoardingDatabase;

import entity.FileSeenEntity;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import app.viewmodel2.ItemListBuilder;

public final class OnBoardingMerger implements e0_2 {

    public Object sourceA;

    public Object sourceB;

    public Object sourceC;

    public Object result;

    public Object combiner;

    /** DAO form: the database (sourceA), under the name the home list uses. */
    public Object database;

    /** DAO form: inserts or replaces the given onboarding rows in one transaction (the seed). */
    public final void insertAll(final java.util.List<FileSeenEntity> rows) {
        ((RoomDatabase) sourceA).assertNotMainThread();
        ((RoomDatabase) sourceA).beginTransaction();
        try {
            ((EntityInsertionAdapter) sourceB).insert(rows);
            ((RoomDatabase) sourceA).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) sourceA).endTransaction();
        }
    }

    /**
     * Leaves every slot null, so no method can run until the fields are assigned.
     */
    public OnBoardingMerger() {
    }

    public OnBoardingMerger(OnBoardingDatabase database) {
        this.sourceA = database;
        this.database = database;
        this.sourceB = new InsertAdapter(this, database, 2);
        this.sourceC = new DeleteAdapter(this, database, 2);
        this.result = new OnBoardingDao(database, 0);
        this.combiner = new OnBoardingDao(database, 1);
    }

    public OnBoardingMerger(final Object sourceA, final Object sourceB, final Object sourceC, final Object result, final Object combiner) {
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.sourceC = sourceC;
        this.result = result;
        this.combiner = combiner;
    }

    /**
     * Registered on the source whose value goes third to buildItemList. The other three arguments
     * are the current values of sourceA, sourceB and sourceC, which stay null until those sources
     * have emitted.
     */
    @Override
    public final void q(final Object x) {
        ((b0_2) result).k(ItemListBuilder.buildItemList(
                ((LiveData) sourceA).getValue(),
                ((LiveData) sourceB).getValue(),
                x,
                ((LiveData) this.sourceC).getValue()
        ));
    }

    public final void insert(final FileSeenEntity entity) {
        ((RoomDatabase) sourceA).assertNotMainThread();
        ((RoomDatabase) sourceA).beginTransaction();
        // The transaction commits only if the adapter insert returns; an exception skips
        // setTransactionSuccessful, and endTransaction rolls back.
        try {
            ((EntityInsertionAdapter) sourceB).insert(entity);
            ((RoomDatabase) sourceA).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) sourceA).endTransaction();
        }
    }
}
