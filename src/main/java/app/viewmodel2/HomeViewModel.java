/*
 * Builds the home screen list by merging four Room-backed LiveData sources: latest history, latest
 * bookmarks, popular rows and unseen onboarding rows. Each source is added to the items mediator
 * with an observer that holds the other three sources, the mediator and a shared ItemListBuilder.
 * The sizes of the history, bookmark and onboarding queries come from integer resources. The
 * SECTION_ constants are shared marker rows that ItemListBuilder places between groups.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.b0_2;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import app.database.FileResolver;
import app.database.OnBoardingMerger;
import app.database.WebBookmarkDao2;
import app.database.repository.BookmarkRepository;
import app.database.repository.BookmarkRepositoryProvider;
import app.database.repository.HistoryRepository;
import app.database.repository.HistoryRepositoryProvider;
import app.database.repository.HomeHolder;
import app.database.repository.HomeRepository;
import app.database.repository.OnBoardingHolder;
import app.database.repository.OnBoardingRepository;
import app.model.HistoryRow;
import app.database.CombinedLiveDataObserver;
import app.tasks.DataTask;

import androidx.lifecycle.LiveData;
import l1.x_2;

public final class HomeViewModel extends AndroidViewModel {

	/**
	 * Shared static rows, so the same instances appear in every list built for any HomeViewModel.
	 */
	public static final HistoryRow SECTION_FOOTER = new HistoryRow(66, 6);
	public static final HistoryRow SECTION_BOOKMARKS = new HistoryRow(33, 3);
	public static final HistoryRow SECTION_HISTORY = new HistoryRow(11, 1);
	public static final HistoryRow SECTION_HEADER = new HistoryRow(99, 9);
	
	public final b0_2 items;

	public HomeViewModel(Application application) {
		super(application);
		// The limits are read once here and fixed into the queries below for this ViewModel's
		// lifetime.
		int webLimit = App.instance.getResources().getInteger(R.integer.web_history_number);
		int webRefLimit = App.instance.getResources().getInteger(R.integer.web_bookmark_number);
		int onBoardingLimit = App.instance.getResources().getInteger(R.integer.onboarding_number);

		OnBoardingRepository onBoardingRepository = OnBoardingHolder.instance;
		HistoryRepository historyRepository = HistoryRepositoryProvider.repository;
		BookmarkRepository bookmarkRepository = BookmarkRepositoryProvider.repository;
		HomeRepository homeRepository = HomeHolder.instance;

		LiveData homeLiveData = historyRepository.database.webHistoryDao().loadLatest(webLimit);

		LiveData bookmarkLiveData = bookmarkRepository.database.webBookmarkDao().loadLatest(webRefLimit);

		CombinedLiveDataObserver popularDao = homeRepository.database.homePopularDao();
		// The popular query takes no arguments, hence 0. createLiveData re-runs its DataTask
		// whenever the home_popular table is invalidated.
		RoomSQLiteQuery popularQuery = RoomSQLiteQuery.acquire("SELECT * FROM home_popular ORDER BY file_position ASC", 0);
		LiveData popularLiveData = ((x_2) popularDao.database).getInvalidationTracker().createLiveData(new String[]{"home_popular"}, new DataTask(popularDao, 4, popularQuery));

		OnBoardingMerger onBoardingDao = onBoardingRepository.database.onBoardingDao();
		// One bind argument fills LIMIT ?; index 1 is the first placeholder because SQLite binding
		// counts from 1.
		RoomSQLiteQuery onBoardingQuery = RoomSQLiteQuery.acquire("SELECT * FROM onboarding WHERE file_seen = 0 ORDER BY uid ASC LIMIT ?", 1);
		onBoardingQuery.bindLong(1, onBoardingLimit);
		LiveData onBoardinLiveData = ((x_2) onBoardingDao.database).getInvalidationTracker().createLiveData(new String[]{"onboarding"}, new DataTask(onBoardingDao, 5, onBoardingQuery));


		ItemListBuilder builder = new ItemListBuilder();
		items = new b0_2(0);
		// Seeds items from the sources' current values. Room LiveData carries no value before it
		// is observed, so this seed comes out null.
		items.k(ItemListBuilder.buildItemList(homeLiveData.getValue(), bookmarkLiveData.getValue(), popularLiveData.getValue(), onBoardinLiveData.getValue()));
		// each source rebuilds the list from the latest values of the other three
		items.l(homeLiveData, new CombinedLiveDataObserver(bookmarkLiveData, popularLiveData, onBoardinLiveData, items, builder));
		items.l(bookmarkLiveData, new WebBookmarkDao2(homeLiveData, popularLiveData, onBoardinLiveData, items, builder));
		items.l(popularLiveData, new OnBoardingMerger(homeLiveData, bookmarkLiveData, onBoardinLiveData, items, builder));
		items.l(onBoardinLiveData, new FileResolver(homeLiveData, bookmarkLiveData, popularLiveData, items, builder));
	}

	/** The merged home list (HomeRow items); null until history, bookmarks and onboarding loaded. */
	public final b0_2 getItems() {
		return items;
	}

 
}
