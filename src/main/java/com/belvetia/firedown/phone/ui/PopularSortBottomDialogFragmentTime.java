/*
 * Picks the time range for the popular list's sort: week, month, year or all time. onAttach keeps
 * the host activity for onCreate, which uses it to get the ResultViewModel; onDetach clears it.
 * onCreateView checks the button whose name equals SortSettings.getTimeSort(). A click posts the
 * clicked view id as both fields of DownloadAction, without storing the choice or closing the
 * sheet.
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

public class PopularSortBottomDialogFragmentTime extends DownloadOptionsSheet
        implements View.OnClickListener {


    private FragmentActivity host;

    private ResultViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_dialog_popular_sort_time,
                viewGroup, false);
        AppCompatRadioButton buttonWeek = contentView.findViewById(R.id.button_sort_week);
        AppCompatRadioButton buttonMonth = contentView.findViewById(R.id.button_sort_month);
        AppCompatRadioButton buttonYear = contentView.findViewById(R.id.button_sort_year);
        AppCompatRadioButton buttonAllTime = contentView.findViewById(R.id.button_sort_alltime);
        SortSettings sortSettings = SortSettingsHolder.settings;
        // Must not be null, since equals is called on it; any value other than the four names
        // leaves every button unchecked.
        String timeSort = sortSettings.getTimeSort();
        buttonWeek.setChecked(timeSort.equals("week"));
        buttonMonth.setChecked(timeSort.equals("month"));
        buttonYear.setChecked(timeSort.equals("year"));
        buttonAllTime.setChecked(timeSort.equals("all"));
        buttonWeek.setOnClickListener(this);
        buttonMonth.setOnClickListener(this);
        buttonYear.setOnClickListener(this);
        buttonAllTime.setOnClickListener(this);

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
        // The view id fills both fields, so observers must map each button id to its time range.
        viewModel.setItem(new DownloadAction(id, id));
    }

}
