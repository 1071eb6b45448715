package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.d0_2;

import app.database.repository.DownloadDao;
import app.database.repository.DownloadDaoHolder;
import app.logic.LogicalCondition;
import app.media.SortSettings;
import app.media.SortSettingsHolder;

public final class QueryViewModel extends AndroidViewModel {

    public final SortSettings preferences;

    public final DownloadDao repository;

    public final d0_2 queryLive;

    public final LiveData resultLive;

    public QueryViewModel(Application application) {
        super(application);
        // Reading each class constant first makes sure that class is initialised before its holder
        // instance is read.
        int sortFlags = SortSettings.DEFAULT_SORT;
        preferences = SortSettingsHolder.settings;
        int daoFlags = DownloadDao.NO_FLAGS;
        repository = DownloadDaoHolder.dao;
        queryLive = new d0_2();
        LogicalCondition comparator = new LogicalCondition(14, this);
        // resultLive follows queryLive through the comparator function
        resultLive = Transformations.switchMap(queryLive, comparator);
    }

    /**
     * Sets the new query on queryLive; the source wired up in the constructor then recomputes
     * resultLive.
     */
    public final void search(String query) {
        setQuery(query);
    }

    /** Runs the search again (after a sort change), with the given text or none. */
    public final void refresh(String query) {
        setQuery(query);
    }

    /** The downloads matching the current query, as the list shows them. */
    public final LiveData getResultLiveData() {
        return resultLive;
    }

    public final void setQuery(String query) {
        queryLive.k(query);
    }
}
