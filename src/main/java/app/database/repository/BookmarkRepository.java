/*
 * Holds the bookmark database and the shared executors, and maps each value set on source to a
 * bookmark LiveData through Transformations.switchMap and a RepositoryFunction built with 15 and
 * this repository.
 */
package app.database.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.d0_2;

import app.database.WebBookmarkDatabaseHolder;
import app.function.RepositoryFunction;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import com.belvetia.firedown.database.WebBookmarkDatabase;

public final class BookmarkRepository {

    public final AppExecutors dispatcher;

    public final d0_2 source;

    public final LiveData bookmarks;

    public final WebBookmarkDatabase database;

    public BookmarkRepository() {
        this.database = WebBookmarkDatabaseHolder.INSTANCE;
        this.dispatcher = ExecutorsHolder.executors;
        this.source = new d0_2();
        RepositoryFunction loader = new RepositoryFunction(15, this);
        // switchMap keeps only the LiveData made for the latest source value, so an older result
        // stops reaching bookmarks.
        bookmarks = Transformations.switchMap(source, loader);
        query = source;
        results = bookmarks;
    }

    /** source and bookmarks under the names the search screens use. */
    public final d0_2 query;
    public final LiveData results;

}
