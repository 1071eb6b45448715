/*
 * Builds the settings list from two parallel resource arrays, one of titles and one of integer
 * types, and draws each entry as a header, button or switch row by its type. g picks the layout
 * from the type, and f fills the row from the default shared preferences, the ad blocker's enabled
 * flag and the user agent's preferences. Several rows are picked out purely by index, so the
 * binding depends on the order of the resource arrays.
 */
package app.ui.options;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.media.AdBlocker;
import app.media.AdBlockerHolder;
import app.media.UserAgent;
import app.media.UserAgentHolder;
import app.ui.BaseActivity;
import model.SettingsItem;
import util.CursorUtils;
import storage.StorageHandler;

import java.util.ArrayList;
import java.util.regex.Pattern;

import k1.v0_2;
import k1.v1;

public final class SettingsAdapter extends v0_2 {

    /**
     * Entries in resource order; the list index equals the position that f matches against.
     */
    public final ArrayList<SettingsItem> items = new ArrayList<>();

    public final ItemMoveListener listener;

    public final SharedPreferences preferences;

    /**
     * Format string that takes the selected search engine's name.
     */
    public final String searchEngineFormat;

    /**
     * Holds an AdBlocker; only its enabled flag is read, for the switch at position 3.
     */
    public final AdBlocker searchEngineProvider;

    public final UserAgent userAgentProvider;

    public SettingsAdapter(BaseActivity activity, ItemMoveListener listener) {

        String[] localItems = activity.getResources()
                .getStringArray(R.array.settings);

        int[] localItemsType = activity.getResources()
                .getIntArray(R.array.settings_type);

        // Types are read at the same index as titles, so settings_type must have at least as many
        // entries as settings or this throws ArrayIndexOutOfBoundsException; any extra types are
        // ignored.
        for (int j = 0; j < localItems.length; ++j) {
            items.add(new SettingsItem(localItemsType[j], localItems[j]));
        }

        this.searchEngineFormat = activity.getString(R.string.settings_search_engine);

        this.listener = listener;

        this.preferences = CursorUtils.getDefaultPreferences(activity);

        // static reads, make sure the classes are initialised
        Pattern pattern = AdBlocker.adUrlPattern;

        this.searchEngineProvider = AdBlockerHolder.adBlocker;

        boolean userAgentEnabled = UserAgent.desktopMode;

        this.userAgentProvider = UserAgentHolder.userAgent;

    }

    @Override
    public int c(int position) {
        // Returns the stored type: 0 header, 1 button, 2 switch, the same codes g and f switch on.
        SettingsItem item = items.get(position);
        return item.type;
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        switch(viewType){
            case 0 -> {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_settings_item_header, parent, false);
                return new SettingsHeaderViewHolder(itemView, listener);
            }
            case 1 -> {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_settings_item_button, parent, false);
                return new SettingsButtonViewHolder(itemView, listener);
            }
            case 2 -> {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_settings_item_switch, parent, false);
                return new SettingsSwitchViewHolder(itemView, listener);
            }
        }
        // Any other type falls back to a button row, but f has no case for it, so such a row is
        // never given text.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_settings_item_button, parent, false);
        return new SettingsButtonViewHolder(itemView, listener);
    }

    @Override
    public void f(v1 holder, int position) {

        int viewType = c(position);

        SettingsItem item = items.get(position);

        String title = item.title;

        switch(viewType){

            case 0 -> {
                SettingsHeaderViewHolder headerViewHolder =
                        (SettingsHeaderViewHolder) holder;
                headerViewHolder.headerView.setText(CursorUtils.toSpanned(item.title));
            }

            case 1 -> {
                SettingsButtonViewHolder buttonViewHolder =
                        (SettingsButtonViewHolder) holder;
                // Position 7 formats the stored search engine name into searchEngineFormat, using
                // a fixed default name when none is stored.
                if(position == 7){
                    String searchEngine = preferences.getString(
                            "com.belvetia.firedown.preferences.searchengine",
                            "DuckDuckGo");
                    String name = String.format(searchEngineFormat, searchEngine);
                    buttonViewHolder.settingsButton.setText(CursorUtils.toSpanned(name));
                    buttonViewHolder.settingsButton.setEnabled(true);
                }else if(position == 12){
                    buttonViewHolder.settingsButton.setText(CursorUtils.toSpanned(title));
                    buttonViewHolder.settingsButton
                            .setEnabled(preferences
                                    .getBoolean(
                                            "com.belvetia.firedown.preferences.cloud.drive.added",
                                            false));
                }else if(position == 1){
                    // Position 1 uses its own title as a format string and fills in the stored
                    // storage location, or StorageHandler's default when none is stored; a title
                    // without a format specifier is shown unchanged.
                    String current = preferences.getString(
                            "com.belvetia.firedown.preferences.storage",
                            StorageHandler.getDefaultStorage());
                    title = String.format(title, current);
                    buttonViewHolder.settingsButton.setText(CursorUtils.toSpanned(title));
                    // A holder recycled from the Drive row (12) may come disabled.
                    buttonViewHolder.settingsButton.setEnabled(true);
                }else{
                    buttonViewHolder.settingsButton.setText(
                            CursorUtils.toSpanned(title));
                    buttonViewHolder.settingsButton.setEnabled(true);
                }
            }

            case 2 -> {
                SettingsSwitchViewHolder preferenceViewHolder =
                        (SettingsSwitchViewHolder) holder;
                preferenceViewHolder.switchView.setText(CursorUtils.toSpanned(item.title));
                // Switch states by position: 2 auto-resume (default on), 4 popular list (default
                // off), 3 the ad blocker's current enabled flag, 6 the user-agent key, read
                // through the user agent's own preferences rather than this adapter's.
                if(position == 2) {
                    preferenceViewHolder.switchView
                            .setChecked(preferences.getBoolean(
                                    "com.belvetia.firedown.preferences.autoresume", true));
                }else if(position == 4) {
                    preferenceViewHolder.switchView
                            .setChecked(preferences.getBoolean(
                                    "com.belvetia.firedown.preferences.popularlist", false));
                }else if(position == 3){
                    preferenceViewHolder.switchView.setChecked(
                            searchEngineProvider.enabled);
                }else if(position == 6){
                    preferenceViewHolder.switchView.setChecked(
                            userAgentProvider.preferences.getBoolean(
                                    "com.belvetia.firedown.preferences.useragent", false));
                }else{
                    // Any other switch position is set unchecked, so a reused switch does not keep
                    // another row's state.
                    preferenceViewHolder.switchView.setChecked(false);
                }
            }

        }

    }

    @Override
    public int a() {
        // The count follows the resource arrays, so inserting entries ahead of an index-matched
        // row moves it away from the position f expects.
        return items.size();
    }

}
