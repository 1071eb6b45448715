/*
 * Lets the user choose whether adult results are shown, keeping the choice both in a default
 * SharedPreferences boolean and in the shared SortSettings object. B must run before O: it gets
 * the activity-scoped ResultViewModel, the preferences and SortSettingsHolder.settings. O reads
 * these to check the matching radio button and to show either safeButton or unsafeButton. onClick
 * writes the preference and then either swaps the visible button or forces the "no_adult" sort and
 * calls Y(); taps on the radio buttons go to the view model as a DownloadAction.
 */
package com.belvetia.firedown.phone.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.belvetia.firedown.pro.R;

import app.media.SortSettings;
import app.media.SortSettingsHolder;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import androidx.preference.PreferenceManager;

import ui.DownloadOptionsSheet;

public class AdultContentBottomDialog extends DownloadOptionsSheet implements View.OnClickListener{

    public ResultViewModel viewModel;

    /**
     * Holds the same object as SortSettingsHolder.settings, so the setExplicitSort call in onClick
     * changes the settings every other holder reader sees.
     */
    public SortSettings contentFilter;

    public SharedPreferences prefs;

    public View unsafeButton;

    public View safeButton;


    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // ViewModelProvider keyed on the activity returns the same ResultViewModel to every
        // fragment of that activity, which is how the posted DownloadAction reaches its observer.
        viewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int mode = SortSettings.DEFAULT_SORT;
        contentFilter = SortSettingsHolder.settings;
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_adult_content, container);
        return contentView;
    }

    @Override
    public final void O(View view) {
        View doneButton = view.findViewById(R.id.button);
        View cancelButton = view.findViewById(R.id.button_cancel);
        AppCompatRadioButton adultButton = view.findViewById(R.id.button_sort_adult);
        AppCompatRadioButton noAdultButton = view.findViewById(R.id.button_sort_no_adult);
        // A sort that is neither "adult" nor "no_adult" leaves both radio buttons unchecked.
        String sort = contentFilter.getExplicitSort();
        // A missing preference reads as false, which shows safeButton and hides unsafeButton;
        // exactly one of the two is visible.
        boolean isAdult = prefs.getBoolean("com.belvetia.firedown.preferences.adult", false);
        adultButton.setChecked(sort.equals("adult"));
        noAdultButton.setChecked(sort.equals("no_adult"));
        safeButton = view.findViewById(R.id.button_safe);
        unsafeButton = view.findViewById(R.id.button_unsafe);
        safeButton.setVisibility(isAdult ? View.GONE : View.VISIBLE);
        unsafeButton.setVisibility(isAdult ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        adultButton.setOnClickListener(this);
        noAdultButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if(id == R.id.button) {
            // The done button stores true and swaps the visible button at once, without closing
            // the sheet.
            prefs.edit().putBoolean("com.belvetia.firedown.preferences.adult", true).apply();
            safeButton.setVisibility(View.GONE);
            unsafeButton.setVisibility(View.VISIBLE);
        }else if(id == R.id.button_cancel) {
            // Cancel stores false and also resets the shared sort to "no_adult", so the radio
            // state and the preference agree the next time O runs.
            prefs.edit().putBoolean("com.belvetia.firedown.preferences.adult", false).apply();
            contentFilter.setExplicitSort("no_adult");
            Y();
        }else{
            // Only the two radio buttons reach this branch, and both constructor arguments are the
            // tapped button's id.
            viewModel.setItem(new DownloadAction(id, id));
        }
    }
}
