package app.ui.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import runnables.AppUiRunnable;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.media.SortSettings;
import app.media.SortSettingsHolder;
import model.DownloadAction;
import androidx.preference.PreferenceManager;
import app.viewmodel2.ResultViewModel;

public class AdultContentDialogFragment extends TvBaseDialogFragment implements View.OnClickListener {

    /**
     * True only when r_2 exists and holds the elevation flag set to true.
     */
    public boolean isElevated;

    public SortSettings adultFilterSettings;

    public ResultViewModel viewModel;

    public View safeButton;
    public View unsafeButton;

    public SharedPreferences preferences;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    public final Handler mainHandler = new Handler();

    public final AppUiRunnable dismissRunnable = new AppUiRunnable(28, this);

    @Override
    public final void B(Bundle savedInstanceState){
        super.B(savedInstanceState);
        // Scoped to tvActivity, so this dialog shares one ResultViewModel instance with anything
        // else that gets it from the same activity.
        viewModel = (ResultViewModel)new ViewModelProvider(tvActivity).get(ResultViewModel.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(tvActivity);
        // Reading the field makes sure the sort settings class is initialized.
        int ignored = SortSettings.DEFAULT_SORT;
        adultFilterSettings = SortSettingsHolder.settings;
        isElevated = r_2 != null && r_2.getBoolean("com.mom.firedown.elevation", false);
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_dialog_adult_content, container, false);
        View collapseButton = view.findViewById(com.belvetia.firedown.pro.R.id.collapse_button);
        View positiveButton = view.findViewById(com.belvetia.firedown.pro.R.id.button);
        View cancelButton = view.findViewById(com.belvetia.firedown.pro.R.id.button_cancel);

        AppCompatRadioButton adultRadio = view.findViewById(com.belvetia.firedown.pro.R.id.button_sort_adult);
        AppCompatRadioButton noAdultRadio = view.findViewById(com.belvetia.firedown.pro.R.id.button_sort_no_adult);
        // When the sort is neither "adult" nor "no_adult", both radio buttons stay unchecked.
        String sortType = adultFilterSettings.getExplicitSort();
        adultRadio.setChecked(sortType.equals("adult"));
        noAdultRadio.setChecked(sortType.equals("no_adult"));

        safeButton = view.findViewById(com.belvetia.firedown.pro.R.id.button_safe);
        unsafeButton = view.findViewById(com.belvetia.firedown.pro.R.id.button_unsafe);

        // The stored flag decides the initial state: true shows unsafeButton and hides safeButton,
        // while false, or an unset flag, does the reverse.
        boolean isAdult = preferences.getBoolean("com.belvetia.firedown.preferences.adult", false);

        int safeVisibility = isAdult ? View.GONE : View.VISIBLE;
        int unsafeVisibility = isAdult ? View.VISIBLE : View.GONE;
        safeButton.setVisibility(safeVisibility);
        unsafeButton.setVisibility(unsafeVisibility);

        positiveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        adultRadio.setOnClickListener(this);
        noAdultRadio.setOnClickListener(this);
        collapseButton.setOnClickListener(this);
        // Focus starts on the collapse button, not on a button that changes the preference.
        collapseButton.requestFocus();

        return view;
    }

    public void onClick(View view){
        final int id = view.getId();
        if(id == com.belvetia.firedown.pro.R.id.button){
            // Accepting stores true and swaps the two views but leaves the dialog open.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.belvetia.firedown.preferences.adult", true);
            editor.apply();

            safeButton.setVisibility(View.GONE);
            unsafeButton.setVisibility(View.VISIBLE);
        }else if(id == com.belvetia.firedown.pro.R.id.button_cancel){
            // Cancelling stores false even when true was stored before, then closes the dialog.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.belvetia.firedown.preferences.adult", false);
            editor.apply();
            dismissFragment();
        }else if(id == com.belvetia.firedown.pro.R.id.button_sort_adult || id == com.belvetia.firedown.pro.R.id.button_sort_no_adult){
            // Both radio buttons come here; the clicked id fills both DownloadAction arguments,
            // and nothing is written to preferences.
            viewModel.setItem(new DownloadAction(id, id));
        }else if(id == com.belvetia.firedown.pro.R.id.collapse_button){
            dismissFragment();
        }
    }

    @Override
    public final void O(View view){
        if(isElevated){
            mainHandler.postDelayed(dismissRunnable, 50);
        }
    }

    @Override
    public final void I(){
        P = true;
        // Passing null removes every pending callback and message, including a dismissRunnable
        // that has not yet run, so it does not run after this point.
        mainHandler.removeCallbacksAndMessages(null);
        if(tvActivity != null){
            // tvActivity is already null if F ran first, hence the check.
            tvActivity.setSidebarElevated(false);
        }
    }

    @Override
    public final void N(){
        // Same cleanup as I, so whichever of the two runs, pending callbacks are dropped and the
        // sidebar elevation is reset.
        P = true;
        mainHandler.removeCallbacksAndMessages(null);
        if(tvActivity != null){
            tvActivity.setSidebarElevated(false);
        }
    }

}
