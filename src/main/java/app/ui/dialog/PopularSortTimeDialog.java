/*
 * Shows the time ranges week, month, year and all as radio buttons and checks the one equal to the
 * stored time sort string. Each click on a button posts that button's id through the shared
 * ResultViewModel. Only the collapse button dismisses the dialog.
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

public class PopularSortTimeDialog extends TvBaseDialogFragment implements View.OnClickListener {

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
        View view = inflater.inflate(R.layout.fragment_dialog_popular_sort_time, container , false);
        View mCollapseButton = view.findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(this);
        mCollapseButton.requestFocus();
        // The string is compared exactly, so a value other than week, month, year or all leaves
        // every button unchecked. Unlike the item options dialog, this one does not map such a
        // value to all time.
        String sort =  sortSettings.getTimeSort();

        AppCompatRadioButton weekSortButton = (AppCompatRadioButton)view.findViewById(R.id.button_sort_week);
        AppCompatRadioButton monthSortButton = (AppCompatRadioButton)view.findViewById(R.id.button_sort_month);
        AppCompatRadioButton yearSortButton = (AppCompatRadioButton)view.findViewById(R.id.button_sort_year);
        AppCompatRadioButton allSortButton = (AppCompatRadioButton)view.findViewById(R.id.button_sort_alltime);

        weekSortButton.setChecked(sort.equals("week"));
        monthSortButton.setChecked(sort.equals("month"));
        yearSortButton.setChecked(sort.equals("year"));
        allSortButton.setChecked(sort.equals("all"));

        // The listeners sit on the buttons themselves, so tapping the range that is already
        // checked still posts an action.
        weekSortButton.setOnClickListener(this);
        monthSortButton.setOnClickListener(this);
        allSortButton.setOnClickListener(this);
        yearSortButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(id == R.id.collapse_button) {
            dismissFragment();
        }else{
            // Both DownloadAction fields hold the clicked id; for example, week sends
            // button_sort_week twice.
            viewModel.setItem(new DownloadAction(id, id));
        }
    }

}
