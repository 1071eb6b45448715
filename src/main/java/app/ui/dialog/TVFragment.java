package app.ui.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.preference.PreferenceManager;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

/**
 * TV side panel that chooses the search engine (settings row 7): one radio button per engine of
 * app.ui.SearchEngines. The choice is stored under the searchengine preference, which the browser,
 * the address bar and the settings row read, and the panel closes. Like the other settings panels
 * it lifts the side frame (elevation) 50 ms after its view is made (ViewRunnable kind 1) and lowers
 * it again when it pauses or stops.
 */
public class TVFragment extends TvBaseDialogFragment {

    public static final String PREFERENCE = "com.belvetia.firedown.preferences.searchengine";

    public SharedPreferences preferences;

    /**
     * The host while the view exists; ViewRunnable kind 1 elevates its side frame.
     */
    public TVActivity activity;

    public final Handler handler = new Handler();

    public final ViewRunnable elevateRunnable = new ViewRunnable(1, this);

    public View initialFocus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_search_settings, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // With nothing stored the browser uses DuckDuckGo, so that button shows as checked.
        String engine = preferences.getString(PREFERENCE, "DuckDuckGo");
        CompoundButton google = view.findViewById(R.id.button_select_google);
        CompoundButton duckDuckGo = view.findViewById(R.id.button_select_duckduckgo);
        CompoundButton baidu = view.findViewById(R.id.button_select_baidu);
        google.setChecked(engine.equals("Google"));
        duckDuckGo.setChecked(engine.equals("DuckDuckGo"));
        baidu.setChecked(engine.equals("Baidu"));
        google.setOnClickListener(this::onClick);
        duckDuckGo.setOnClickListener(this::onClick);
        baidu.setOnClickListener(this::onClick);
        View collapseButton = view.findViewById(R.id.collapse_button);
        if (collapseButton != null) {
            collapseButton.setOnClickListener(this::onClick);
        }
        initialFocus = baidu.isChecked() ? baidu : google.isChecked() ? google : duckDuckGo;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = tvActivity;
        // Focus starts on the engine in use, so the remote's OK keeps it.
        initialFocus.requestFocus();
        handler.postDelayed(elevateRunnable, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        lowerSidebar();
    }

    @Override
    public void onStop() {
        super.onStop();
        lowerSidebar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        activity = null;
        initialFocus = null;
    }

    /**
     * Drops a pending elevation and lowers the side frame.
     */
    public void lowerSidebar() {
        handler.removeCallbacksAndMessages(null);
        if (activity != null) {
            activity.setSidebarElevated(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String engine = null;
        if (id == R.id.button_select_google) {
            engine = "Google";
        } else if (id == R.id.button_select_duckduckgo) {
            engine = "DuckDuckGo";
        } else if (id == R.id.button_select_baidu) {
            engine = "Baidu";
        }
        if (engine != null && preferences != null) {
            preferences.edit().putString(PREFERENCE, engine).apply();
        }
        dismissFragment();
    }
}
