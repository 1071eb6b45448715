/*
 * Gives screens one shared bookmark repository under three field names and queues writes to it.
 * submitDownload and remove each post a DatabaseTask2 to that repository's background executor;
 * the two differ only in the mode value they pass, 0 or 1. Both methods return before the task
 * runs, so nothing is known about the write's outcome when they return.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.database.repository.BookmarkRepository;
import app.database.repository.BookmarkRepositoryProvider;
import app.database.repository.DatabaseTask2;
import app.model.BookmarkEntry;

public final class DownloadViewModel extends AndroidViewModel {

	public final BookmarkRepository downloadRepository = BookmarkRepositoryProvider.repository;
	/** The bookmark search: set search.query, observe search.results. */
	public final BookmarkRepository search = downloadRepository;
	public final BookmarkRepository repository = downloadRepository;

	/** Deletes a bookmark on the repository's background executor. */
	public final void remove(BookmarkEntry item) {
		downloadRepository.dispatcher.backgroundExecutor.execute(new DatabaseTask2(downloadRepository, item, 1));
	}

	public DownloadViewModel(Application application) {
		super(application);
	}

	public final void submitDownload(BookmarkEntry item) {
		BookmarkRepository repository = downloadRepository;
		repository.dispatcher.backgroundExecutor.execute(new DatabaseTask2(repository, item, 0));
	}

}
