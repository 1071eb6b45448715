package com.belvetia.firedown.phone.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import app.breadcrumbs.GridSpacingDecoration;
import app.breadcrumbs.ItemMoveListener;

import app.browser.phone.PhoneNavFragment;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;

import app.media.AdBlocker;
import app.media.AdBlockerHolder;
import app.media.UserAgent;
import app.media.UserAgentHolder;

import app.ui.options.SettingsAdapter;
import app.ui.options.SettingsSwitchViewHolder;

import com.belvetia.firedown.pro.R;

import java.util.regex.Pattern;

import androidx.preference.PreferenceManager;

public class SettingsFragmentPhone extends PhoneNavFragment implements ItemMoveListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in C and read by onSharedPreferenceChanged, which calls into it on every preference
     * change.
     */
    public SettingsAdapter settingsAdapter;

    /**
     * Shared AdBlocker taken in B; the switch at row 3 sets its enabled state.
     */
    public AdBlocker folderToggle;

    /**
     * Shared UserAgent taken in B; the switch at row 6 sets its desktop mode.
     */
    public UserAgent autoResumeToggle;

    /**
     * Shared instance from WorkerHolder; row 12 clears its tokens when the cloud drive is
     * unlinked.
     */
    public DriveClient cloudDriveManager;

    public SharedPreferences preferences;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is ignored, so any change, including the ones onItemMoved writes for rows 2, 4
        // and 12, triggers this same adapter call.
        settingsAdapter.e(settingsAdapter.a());
    }

    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Reading the static fields loads each class before its shared instance is taken.
        Pattern pattern = AdBlocker.adUrlPattern;
        folderToggle = AdBlockerHolder.adBlocker;
        boolean desktop = UserAgent.desktopMode;
        autoResumeToggle = UserAgentHolder.userAgent;
        Object lock = DriveClient.lock;
        cloudDriveManager = WorkerHolder.worker;
        preferences = PreferenceManager.getDefaultSharedPreferences(phoneActivity);
    }

    @Override
    public void I() {
        // Pairs with the registration in K; without it the preferences would keep calling this
        // fragment back.
        PreferenceManager.getDefaultSharedPreferences(phoneActivity).unregisterOnSharedPreferenceChangeListener(this);
        P = true;
    }

    @Override
    public void K() {
        P = true;
        PreferenceManager.getDefaultSharedPreferences(phoneActivity).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onItemMoved(int from, int to) {

        // An editor is made for every tap, but only rows 2, 4 and 12 write to it.
        SharedPreferences.Editor edit = preferences.edit();

        // from is the position of the clicked settings row
        if (from == 1) {
            navHostFragment.getNavController().navigate(R.id.action_settings_folder_select, null, null);
        } else if (from == 2) {
            // The switch state is read from the bound holder; if row 2 has no bound holder, for
            // example after scrolling out of view, the tap is dropped and nothing is saved.
            SettingsSwitchViewHolder settingsViewHolder = (SettingsSwitchViewHolder) recyclerView.findViewHolderForAdapterPosition(from);
            if (settingsViewHolder == null) return;
            // apply writes in the background, and the resulting change event refreshes the adapter
            // through onSharedPreferenceChanged.
            edit.putBoolean("com.belvetia.firedown.preferences.autoresume", ((SwitchCompat) settingsViewHolder.itemView).isChecked());
            edit.apply();
        } else if (from == 4) {
            SettingsSwitchViewHolder settingsViewHolder = (SettingsSwitchViewHolder) recyclerView.findViewHolderForAdapterPosition(from);
            if (settingsViewHolder == null) return;
            // Row 4 stores its switch state the same way under the popular-list key.
            edit.putBoolean("com.belvetia.firedown.preferences.popularlist", ((SwitchCompat) settingsViewHolder.itemView).isChecked());
            edit.apply();
        } else if (from == 6) {
            SettingsSwitchViewHolder settingsViewHolder = (SettingsSwitchViewHolder) recyclerView.findViewHolderForAdapterPosition(from);
            if (settingsViewHolder == null) return;
            // Row 6 writes no preference; the switch state goes straight to the shared UserAgent.
            autoResumeToggle.setDesktopMode(((SwitchCompat) settingsViewHolder.itemView).isChecked());
        } else if (from == 3) {
            SettingsSwitchViewHolder settingsViewHolder = (SettingsSwitchViewHolder) recyclerView.findViewHolderForAdapterPosition(from);
            if (settingsViewHolder == null) return;
            // Row 3 likewise passes its switch state to the shared AdBlocker instead of the
            // editor.
            folderToggle.setEnabled(((SwitchCompat) settingsViewHolder.itemView).isChecked());
        } else if (from == 8) {
            // Rows 1, 7, 8, 10, 14 and 15 each navigate to a fixed destination with no arguments.
            navHostFragment.getNavController().navigate(R.id.settings_delete_browsing, null, null);
        } else if (from == 7) {
            navHostFragment.getNavController().navigate(R.id.settings_search_engine, null, null);
        } else if (from == 12) {
            // Row 12 unlinks the cloud drive: tokens are cleared, the added flag is set to false,
            // and a pink info message reports the unlink.
            cloudDriveManager.clearTokens();
            edit.putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", false).apply();
            edit.apply();
            updatePhoneState(R.string.cloud_storage_unlinked_gdrive, R.drawable.ic_info_24, R.color.pink);
        } else if (from == 14) {
            navHostFragment.getNavController().navigate(R.id.action_settings_about, null, null);
        } else if (from == 15) {
            navHostFragment.getNavController().navigate(R.id.action_settings_license, null, null);
        } else if(from == 10){
            // Any other position, such as 0, 5, 9, 11 or 13, falls through and does nothing.
            navHostFragment.getNavController().navigate(R.id.action_adult_content, null, null);
        }

    }

    /**
     * Left empty: the settings rows have no swap action.
     */
    @Override
    public void onItemSwapped(int from, int to) {

    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is returned unattached and the caller adds it to the
        // container.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        recyclerView = view.findViewById(R.id.list_recycler);
        settingsAdapter = new SettingsAdapter(phoneActivity, this);
        recyclerView.setAdapter(settingsAdapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(phoneActivity, R.dimen.list_settings_spacing));
        return view;
    }

}
