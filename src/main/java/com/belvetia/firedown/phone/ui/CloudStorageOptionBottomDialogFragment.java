/*
 * A bottom sheet with a single show-uploads entry. Tapping it posts a DownloadAction with that
 * view's id to the activity-scoped ResultViewModel.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import ui.DownloadOptionsSheet;

public class CloudStorageOptionBottomDialogFragment extends DownloadOptionsSheet implements View.OnClickListener{

    public ResultViewModel viewModel;

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        viewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_cloud_storage_options, container, false);
        TextView showUploads = contentView.findViewById(R.id.item_cloud_show_uploads);
        showUploads.setOnClickListener(this);
        return contentView;
    }

    @Override
    public final void onClick(View view) {
        // Only actionId is assigned, so the observer has to tell this request apart by the view id
        // alone.
        DownloadAction action = new DownloadAction();
        action.actionId = view.getId();
        viewModel.setItem(action);
    }

}
