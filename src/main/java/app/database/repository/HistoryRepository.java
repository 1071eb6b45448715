/*
 * Holds the history database and the shared executors, and maps each value set on source to a
 * history LiveData through Transformations.switchMap and a RepositoryFunction built with 16 and
 * this repository.
 */
package app.database.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.d0_2;

import app.database.WebHistoryDatabaseHolder;
import app.function.RepositoryFunction;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import com.belvetia.firedown.database.WebHistoryDatabase;

public final class HistoryRepository {

    public final AppExecutors dispatcher;

    public final d0_2 source;

    public final LiveData history;

    public final WebHistoryDatabase database;

    public HistoryRepository() {
        this.database = WebHistoryDatabaseHolder.database;
        this.dispatcher = ExecutorsHolder.executors;
        this.source = new d0_2();
        RepositoryFunction loader = new RepositoryFunction(16, this);
        // switchMap keeps only the LiveData made for the latest source value, so an older result
        // stops reaching history.
        history = Transformations.switchMap(source, loader);
        query = source;
        results = history;
    }

    /** source and history under the names the search screens use. */
    public final d0_2 query;
    public final LiveData results;

}
