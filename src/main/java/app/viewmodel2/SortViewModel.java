/*
 * Sorts and searches the popular list held by the shared PopularRepository. It stores the chosen
 * sort type and time filter in the shared SortSettings and its SharedPreferences. sortItems
 * rebuilds the repository's current list in the chosen order, renumbers positions and posts it
 * back to the same popularLiveData.
 */
package app.viewmodel2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import app.database.Resource;
import app.database.ResultLiveData;
import app.database.repository.PopularHolder;
import app.database.repository.PopularRepository;
import app.media.SortComparator;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.model.PopularDatabaseItem;
import app.task.RunnableTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class SortViewModel extends AndroidViewModel {

	public final PopularRepository listRepository;
	public final SortSettings sortPreferences;

	@SuppressLint("SimpleDateFormat")
	public SortViewModel(Application application) {
		super(application);
		listRepository = PopularHolder.instance;
		sortPreferences = SortSettingsHolder.settings;
	}

	/**
	 * Works on a copy of the current value, so a new list is posted. With no value or no data, it
	 * does nothing.
	 */
	public final void sortItems(int sorting) {
		Resource currentResource = (Resource) listRepository.popularLiveData.d();
		ArrayList sortedList2;
		SortComparator comparator;

		if (currentResource != null && currentResource.data != null) {

			sortedList2 = new ArrayList<>((Collection) currentResource.data);

			// Codes 0, 1, 3 and 4 sort ascending, then reverse to give descending order, and save
			// the code; sizes 5, 9, 2 under code 1 become 9, 5, 2. Any other code leaves the order
			// unchanged and saves nothing, but positions are still renumbered and the list is
			// posted.
			switch (sorting) {

				case 0:
					comparator = sortPreferences.modifiedComparator;
					Collections.sort(sortedList2, comparator);
					Collections.reverse(sortedList2);
					setSortType(sorting);
					break;
				case 1:
					comparator = sortPreferences.sizeComparator;
					Collections.sort(sortedList2, comparator);
					Collections.reverse(sortedList2);
					setSortType(sorting);
					break;
				case 3:
					comparator = sortPreferences.countComparator;
					Collections.sort(sortedList2, comparator);
					Collections.reverse(sortedList2);
					setSortType(sorting);
					break;
				case 4:
					comparator = sortPreferences.durationComparator;
					Collections.sort(sortedList2, comparator);
					Collections.reverse(sortedList2);
					setSortType(sorting);
					break;
			}
			// store the 1-based position of every item after sorting
			for (int i = 0; i < sortedList2.size(); i++) {
				// Items that are not PopularDatabaseItem keep their place in the list but get no
				// position.
				Object item = sortedList2.get(i);
				if (item instanceof PopularDatabaseItem) {
					((PopularDatabaseItem) item).position = i + 1;
				}
			}
			listRepository.popularLiveData.postSuccess(sortedList2);
		}
	}

	public final void setSortType(int sorting) {
		SortSettings settings = sortPreferences;
		settings.sortType = sorting;
		// apply updates the in-memory preferences at once and writes to disk in the background.
		SharedPreferences.Editor editor = settings.mPreferences.edit();
		editor.putInt("com.belvetia.firedown.preferences.sort.type", settings.sortType);
		editor.apply();
	}

	public final void setSearchFilter(String timeFilter) {
		// Delegates straight to SortSettings.setExplicitSort; nothing is written to preferences
		// here.
		sortPreferences.setExplicitSort(timeFilter);
	}

	public final void setSortTime(String timeFilter) {
		SortSettings settings = sortPreferences;
		settings.timeSort = timeFilter;
		SharedPreferences.Editor editor = settings.mPreferences.edit();
		editor.putString("com.belvetia.firedown.preferences.sort.time", settings.timeSort);
		editor.apply();
	}

	public final ResultLiveData searchItems(String queryContent) {
		PopularRepository repository = listRepository;
		// An empty or null query starts no search, yet searchLiveData is still returned and keeps
		// whatever it last held.
		if (!TextUtils.isEmpty(queryContent)) {
			repository.executors.databaseExecutor.execute(new RunnableTask(repository, 12, queryContent));
		}
		return repository.searchLiveData;
	}

	public final ResultLiveData getItems() {
		return listRepository.fetchPopularItems();
	}

}
