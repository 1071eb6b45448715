/*
 * Shows the four sort orders as radio buttons, checks the one that matches the stored sort code,
 * and posts the clicked button's id through the shared ResultViewModel. The dialog stays open
 * after a choice; only the collapse button dismisses it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import model.DownloadAction;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.viewmodel2.ResultViewModel;

public class PopularSortDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public ResultViewModel viewModel;

    public SortSettings sortSettings;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortSettings  = SortSettingsHolder.settings;
        viewModel = new ViewModelProvider(tvActivity).get(ResultViewModel.class);
    }

    @Override
    public final @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_popular_sort, container , false);
        View mCollapseButton = view.findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(this);
        mCollapseButton.requestFocus();
        // The code defaults to 3 when nothing is stored. 3 checks viewers, 4 likes, 0 file date
        // and 1 file size; any other value, such as 2, leaves every button unchecked.
        int sort = sortSettings.mPreferences.getInt("com.belvetia.firedown.preferences.sort.type", 3);
        sortSettings.getTimeSort();
        AppCompatRadioButton hotSortButton = (AppCompatRadioButton)view.findViewById(R.id.button_sort_viewers);
        AppCompatRadioButton newSortButton = (AppCompatRadioButton)view.findViewById(R.id.button_sort_likes);
        AppCompatRadioButton timeSortButton =(AppCompatRadioButton)view.findViewById(R.id.button_sort_filedate);
        AppCompatRadioButton sizeSortButton =(AppCompatRadioButton)view.findViewById(R.id.button_sort_filesize);
        // Each setChecked compares the code with one value, so at most one button ends up checked.
        hotSortButton.setChecked(sort == 3);
        newSortButton.setChecked(sort == 4);
        timeSortButton.setChecked(sort == 0);
        sizeSortButton.setChecked(sort == 1);
        // Choices are reported by click listeners rather than a group change listener, so tapping
        // the button that is already checked still posts an action.
        hotSortButton.setOnClickListener(this);
        newSortButton.setOnClickListener(this);
        timeSortButton.setOnClickListener(this);
        sizeSortButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(id == R.id.collapse_button) {
            dismissFragment();
        }else{
            // Both DownloadAction fields carry the clicked button's id; for example, tapping file
            // size sends button_sort_filesize twice.
            viewModel.setItem(new DownloadAction(id, id));
        }
    }

}
