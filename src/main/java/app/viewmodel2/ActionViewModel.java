/*
 * ViewModel that hands file-search entities to the shared search repository. insertItem queues a
 * RunnableTask with mode value 13 on the repository's background executor and returns at once, so
 * the caller never waits on the database.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.database.repository.SearchRepository;
import app.database.repository.SearchRepositoryProvider;
import entity.FileSearchEntity;
import app.task.RunnableTask;

public final class ActionViewModel extends AndroidViewModel {

	public final SearchRepository itemRepository = SearchRepositoryProvider.repository;

	public ActionViewModel(Application application) {
		super(application);
	}

	public final void insertItem(FileSearchEntity item) {
		SearchRepository repository = itemRepository;
		repository.dispatcher.backgroundExecutor.execute(new RunnableTask(repository, 13, item));
	}
}
