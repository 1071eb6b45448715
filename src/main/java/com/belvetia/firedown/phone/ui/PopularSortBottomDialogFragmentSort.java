/*
 * Picks the popular list's sort order from four radio buttons. onAttach keeps the host activity
 * for onCreate, which uses it to get the ResultViewModel; onDetach clears it. onCreateView reads
 * the stored sort type from the SortSettings preferences, with 3 as the default, copies it into
 * sortSettings.sortType and checks the matching button. A click posts the clicked view id as both
 * fields of DownloadAction. It does not store a new sort type or close the sheet.
 */
package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import app.media.SortSettingsHolder;
import app.media.SortSettings;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import ui.DownloadOptionsSheet;

public class PopularSortBottomDialogFragmentSort extends DownloadOptionsSheet
        implements View.OnClickListener {


    private FragmentActivity host;

    private ResultViewModel viewModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_dialog_popular_sort,
                viewGroup, false);
        AppCompatRadioButton buttonViewers = contentView.findViewById(R.id.button_sort_viewers);
        AppCompatRadioButton buttonLikes = contentView.findViewById(R.id.button_sort_likes);
        AppCompatRadioButton buttonDate = contentView.findViewById(R.id.button_sort_filedate);
        AppCompatRadioButton buttonFiles = contentView.findViewById(R.id.button_sort_filesize);

        SortSettings sortSettings = SortSettingsHolder.settings;

        // Read the stored sort type and cache it on the settings object
        int sortType = sortSettings.mPreferences.getInt("com.belvetia.firedown.preferences.sort.type", 3);
        sortSettings.sortType = sortType;

        // Type codes are 3 viewers, 4 likes, 1 size and 0 date; any other stored value, e.g. 2,
        // leaves all four buttons unchecked.
        buttonViewers.setChecked(sortType == 3);
        buttonLikes.setChecked(sortType == 4);
        buttonFiles.setChecked(sortType == 1);
        buttonDate.setChecked(sortType == 0);

        buttonViewers.setOnClickListener(this);
        buttonLikes.setOnClickListener(this);
        buttonDate.setOnClickListener(this);
        buttonFiles.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof FragmentActivity){
            host = (FragmentActivity) context;
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Relies on onAttach having stored a FragmentActivity; otherwise host is null at this
        // point.
        viewModel = new ViewModelProvider(host).get(ResultViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The view id fills both the value and the action id, so observers must map each button id
        // to its sort type.
        viewModel.setItem(new DownloadAction(id, id));
    }

}
