/*
 * Runs the browser settings screen: a SettingsAdapter list whose row clicks reach onItemMoved,
 * keyed by adapter position. onCreate takes the shared AdBlocker, UserAgent and DriveClient
 * instances from their holders, along with the default SharedPreferences. Each switch row writes
 * its state into the preferences or into one of those objects, and other rows open fragments or
 * dialogs. The fragment listens for preference changes from onResume until onDestroy and rebinds
 * every row on each change. The positions in onItemMoved have to match the row order
 * SettingsAdapter builds.
 */
package app.browser;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.breadcrumbs.ItemMoveListener;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.media.AdBlocker;
import app.media.AdBlockerHolder;
import app.media.UserAgent;
import app.media.UserAgentHolder;
import app.ui.dialog.AdultContentDialogFragment;
import app.ui.dialog.DeleteBrowserDialog;
import app.ui.dialog.TVFragment;
import app.ui.dialog.TvBaseDialogFragment;
import app.ui.options.SettingsAdapter;
import app.ui.options.SettingsSwitchViewHolder;
import androidx.preference.PreferenceManager;

import com.belvetia.firedown.pro.R;

public class SettingsFragment extends BaseTvFragment implements
        ItemMoveListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default preferences, opened in onCreate and written through an editor in onItemMoved.
     */
    public SharedPreferences preferences;

    /**
     * DriveClient from WorkerHolder; row 12 clears its tokens.
     */
    @NonNull
    public DriveClient settingsStore;

    /**
     * UserAgent from UserAgentHolder; the switch in row 6 sets its desktop mode.
     */
    @NonNull
    public UserAgent autoResumeStore;

    /**
     * AdBlocker from AdBlockerHolder; the switch in row 3 turns it on or off.
     */
    @NonNull
    public AdBlocker popularListStore;

    public SettingsAdapter settingsAdapter;

    public SettingsFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings,
                container, false);

        // The layout holds the focus list directly, so the inherited recyclerView field is never
        // set on this screen.
        focusRecyclerView = rootView.findViewById(R.id.list_recycler);

        focusRecyclerView.setLastPosition(0);

        focusRecyclerView.setFocusLast(true);

        // The adapter needs the activity and this listener; a new one is built each time the view
        // is created.
        settingsAdapter = new SettingsAdapter(activity, this);

        focusRecyclerView.setAdapter(settingsAdapter);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        popularListStore = AdBlockerHolder.adBlocker;

        autoResumeStore = UserAgentHolder.userAgent;

        settingsStore = WorkerHolder.worker;

        // Stored so onItemMoved can open an editor without looking the preferences up again.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        unblockFocus();
    }

    @Override
    public void unblockFocus() {
        setFocusBlocked(false);
        focusRecyclerView.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening starts on each resume and stops only in onDestroy, so changes made while
        // another screen covers this one still rebind the rows.
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemMoved(int position, int id) {

        // An editor is opened on every click, though only rows 2, 4 and 12 write through it.
        SharedPreferences.Editor editor = preferences.edit();

        // The clicked row becomes the tracked focus position, so focus can return there after a
        // dialog or fragment.
        focusRecyclerView.setLastPosition(position);

        TvBaseDialogFragment dialogFragment = null;

        // Rows that open a fragment or change a setting return at once, while rows 7, 8 and 10
        // only build a dialog that is shown after the switch. For example, position 8 builds
        // DeleteBrowserDialog and falls through to showScreen below. Any other position does
        // nothing.
        switch (position) {

            case 1:
                FolderSelectFragment fragment = new FolderSelectFragment();
                showFragmentDelayed(fragment, true, true);
                return;

            case 2:
                // The switch state is read from the bound view holder; if no holder is laid out
                // for the position, findViewHolderForAdapterPosition returns null and the click is
                // dropped without saving.
                SettingsSwitchViewHolder holderAutoResume = (SettingsSwitchViewHolder) focusRecyclerView.findViewHolderForAdapterPosition(position);
                if (holderAutoResume == null) return;
                editor.putBoolean("com.belvetia.firedown.preferences.autoresume",
                        ((SwitchCompat) holderAutoResume.switchView).isChecked());
                editor.apply();
                return;

            case 4:
                SettingsSwitchViewHolder holderPopularList = (SettingsSwitchViewHolder) focusRecyclerView.findViewHolderForAdapterPosition(position);
                if (holderPopularList == null) return;
                editor.putBoolean("com.belvetia.firedown.preferences.popularlist",
                        ((SwitchCompat) holderPopularList.switchView).isChecked());
                editor.apply();
                return;

            case 6:
                // Desktop mode and ad blocking skip the editor and go straight to the shared
                // UserAgent and AdBlocker objects.
                SettingsSwitchViewHolder desktopMode = (SettingsSwitchViewHolder) focusRecyclerView.findViewHolderForAdapterPosition(position);
                if (desktopMode == null) return;
                autoResumeStore.setDesktopMode(((SwitchCompat) desktopMode.switchView).isChecked());
                return;

            case 3:
                SettingsSwitchViewHolder adBlockerMode = (SettingsSwitchViewHolder) focusRecyclerView.findViewHolderForAdapterPosition(position);
                if (adBlockerMode == null) return;
                popularListStore.setEnabled(((SwitchCompat) adBlockerMode.switchView).isChecked());
                return;

            case 12:
                // Unlinks cloud storage: the tokens are cleared, the linked flag is set to false,
                // which triggers a rebind through onSharedPreferenceChanged, and a snackbar
                // confirms the change.
                settingsStore.clearTokens();
                editor.putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", false).apply();
                editor.apply();
                showSnackbar(R.string.cloud_storage_unlinked_gdrive, R.drawable.ic_info_24, R.color.pink);
                return;

            case 8:
                dialogFragment = new DeleteBrowserDialog();
                break;

            case 10:
                dialogFragment = new AdultContentDialogFragment();
                Bundle args = new Bundle();
                // The dialog gets an elevation flag under this key, handed over through W.
                args.putBoolean("com.mom.firedown.elevation", true);
                dialogFragment.W(args);
                break;

            case 14:
                AboutFragment aboutFragment = new AboutFragment();
                showFragmentDelayed(aboutFragment, true, true);
                return;

            case 15:
                LicensesFragment licensesFragment = new LicensesFragment();
                showFragmentDelayed(licensesFragment, true, true);
                return;

            case 7:
                dialogFragment = new TVFragment();
                break;
        }

        // A null value means the position matched no dialog row.
        if (dialogFragment != null) {
            showScreen(dialogFragment, true);
        }

    }

    @Override
    public void onItemSwapped(int position, int id) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every preference change rebinds all rows: the folder (1), search engine (7) and drive
        // (12) rows and the switches bind from the preferences.
        settingsAdapter.notifyItemRangeChanged(0, settingsAdapter.getItemCount());
    }
}
