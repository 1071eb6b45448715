package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.database.repository.DownloadTracker;
import app.database.repository.TrackerHolder;

/**
 * Hands screens the one shared tracker from its holder; this view model keeps no state of its own.
 */
public final class PreferencesViewModel extends AndroidViewModel {

    public final DownloadTracker settings;

    public PreferencesViewModel(Application application) {
        super(application);
        // touches the tracker class so it is initialised before its holder is read
        int trackerFlags = DownloadTracker.NO_FLAGS;
        settings = TrackerHolder.instance;
    }

}
