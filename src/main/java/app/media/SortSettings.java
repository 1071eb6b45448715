/*
 * Keeps the sort and filter choices backed by default shared preferences, along with one
 * comparator per sort field. Each getter rereads its preference and caches the result in a field,
 * while the setters update the field and save it.
 */
package app.media;

import android.content.SharedPreferences;

import com.belvetia.firedown.App;

import androidx.preference.PreferenceManager;

public final class SortSettings{

    public final static int DEFAULT_SORT = 0;

    public final SharedPreferences mPreferences;

    /**
     * Written only by setLocalMode; getLocalMode fills storedLocalMode instead and leaves this
     * field as set.
     */
    public int localMode;

    public int storedLocalMode;

    public String explicitSort;

    public String timeSort;

    public String mimeSort;

    /**
     * Modes follow SortComparator: durationComparator gets 4, which compares likes, and
     * countComparator gets 5, which falls to value.
     */
    public final SortComparator titleComparator;
    public final SortComparator sizeComparator;
    public final SortComparator countComparator;
    public final SortComparator modifiedComparator;
    public final SortComparator durationComparator;

    /**
     * Set to "all" here and not read by the getters, which take their defaults from the preference
     * calls.
     */
    public String defaultFilter;

    /** The popular list's sort order last applied (b_2 kind 16 stores it after reading the preference). */
    public int sortType;

    public SortSettings(){
        titleComparator = new SortComparator(0);
        sizeComparator = new SortComparator(1);
        modifiedComparator = new SortComparator(3);
        durationComparator = new SortComparator(4);
        countComparator = new SortComparator(5);
        defaultFilter = "all";
        // Preferences are read at construction, so App.instance must be set before
        // SortSettingsHolder is first used.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
    }

    public String getExplicitSort() {
        // Assigns and returns in one expression; "no_adult" is used while the key has never been
        // saved.
        return explicitSort = mPreferences.getString("com.belvetia.firedown.preferences.sort.explicit", "no_adult");
    }

    public int getLocalMode() {
        // Defaults to DEFAULT_SORT, 0, when nothing has been saved.
        storedLocalMode = mPreferences.getInt("com.belvetia.firedown.preferences.sort.local", DEFAULT_SORT);
        return storedLocalMode;
    }

    public String getTimeSort() {
        timeSort = mPreferences.getString("com.belvetia.firedown.preferences.sort.time", "month");
        return timeSort;
    }

    public String getMimeSort() {
        mimeSort = mPreferences.getString("com.belvetia.firedown.preferences.sort.mime", "all");
        return mimeSort;
    }

    /** The popular list's time window, the type and the adult filter, as the fetches name them. */
    public String getTime() {
        // These three delegate, so every call rereads the preference rather than using the cached
        // field.
        return getTimeSort();
    }

    public String getType() {
        return getMimeSort();
    }

    public String getFiltered() {
        return getExplicitSort();
    }

    public void setExplicitSort(String sort){
        explicitSort = sort;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("com.belvetia.firedown.preferences.sort.explicit", explicitSort);
        // apply saves in the background, while the field already holds the new value for this
        // object.
        editor.apply();
    }

    public void setLocalMode(int mode) {
        localMode = mode;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("com.belvetia.firedown.preferences.sort.local", localMode);
        // Same pattern for the int key that getLocalMode reads.
        editor.apply();
    }



}
