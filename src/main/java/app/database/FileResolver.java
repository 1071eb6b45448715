package app.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.e0_2;

import app.viewmodel2.ItemListBuilder;

/**
 * The home screen's observer of the onboarding source (HomeViewModel): rebuilds the home list
 * with the new onboarding rows in the last slot and the current history, bookmarks and popular.
 */
public final class FileResolver implements e0_2 {

    public final LiveData sourceA;
    public final LiveData sourceB;
    public final LiveData sourceC;
    public final b0_2 result;
    public final ItemListBuilder combiner;

    public FileResolver(final LiveData sourceA, final LiveData sourceB, final LiveData sourceC, final b0_2 result, final ItemListBuilder combiner) {
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.sourceC = sourceC;
        this.result = result;
        this.combiner = combiner;
    }

    @Override
    public final void q(final Object x) {
        result.k(ItemListBuilder.buildItemList(sourceA.getValue(), sourceB.getValue(), sourceC.getValue(), x));
    }
}
