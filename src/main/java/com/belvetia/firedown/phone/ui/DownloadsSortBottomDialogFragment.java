/*
 * Picks the sort mode for the local downloads list from three radio buttons. onCreate takes the
 * shared SortSettings object from SortSettingsHolder and the activity-scoped ResultViewModel.
 * onCreateView checks the button that matches getLocalMode(). A click stores the new mode in
 * SortSettings, then posts it as a DownloadAction whose action id is the clicked view id. The
 * sheet is not closed here.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import app.media.SortSettingsHolder;
import app.media.SortSettings;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import ui.DownloadOptionsSheet;

public class DownloadsSortBottomDialogFragment extends DownloadOptionsSheet
        implements View.OnClickListener {

    private ResultViewModel viewModel;

    private SortSettings sortSettings;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sortSettings = SortSettingsHolder.settings;
        viewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_dialog_download_sort,
                viewGroup, false);

        AppCompatRadioButton buttonDate = contentView.findViewById(R.id.button_sort_filedate);
        AppCompatRadioButton buttonSize = contentView.findViewById(R.id.button_sort_filesize);
        AppCompatRadioButton buttonAlphabet = contentView.findViewById(R.id.button_sort_alphabet);

        buttonDate.setOnClickListener(this);
        buttonSize.setOnClickListener(this);
        buttonAlphabet.setOnClickListener(this);

        // Mode codes are 0 date, 1 size and 2 alphabetical; a stored value outside 0 to 2 leaves
        // all three buttons unchecked.
        int sortMode = sortSettings.getLocalMode();

        buttonDate.setChecked(sortMode == 0);
        buttonSize.setChecked(sortMode == 1);
        buttonAlphabet.setChecked(sortMode == 2);

        return contentView;
    }


    @Override
    public void onClick(View view) {
        // Any other view id falls through as mode 0, the date sort.
        int type = 0;
        int id = view.getId();
        if(id == R.id.button_sort_filedate){
            type = 0;
        } else if (id == R.id.button_sort_filesize) {
            type = 1;
        } else if (id == R.id.button_sort_alphabet) {
            type = 2;
        }
        // The shared settings change first; the posted action then carries the mode as its first
        // argument.
        sortSettings.setLocalMode(type);
        viewModel.setItem(new DownloadAction(type, view.getId()));
    }

}
