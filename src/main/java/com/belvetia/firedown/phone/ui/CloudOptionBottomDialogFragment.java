/*
 * A bottom sheet of actions, remove and download, on one entry of a cloud list. B reads the
 * entry's list position from r_2, using 0 when the bundle or the key is missing. onClick posts a
 * DownloadAction that pairs this position with the tapped view's id to the activity-scoped
 * ResultViewModel, whose observer performs the action.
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

public class CloudOptionBottomDialogFragment extends DownloadOptionsSheet implements View.OnClickListener{

    public ResultViewModel viewModel;

    public int position;

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        viewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);
        position = r_2 != null ? r_2.getInt("com.mom.firedown.keys.list.position", 0) : 0;
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_cloud_options, container, false);
        TextView removeButton = contentView.findViewById(R.id.item_cloud_remove);
        TextView downloadButton = contentView.findViewById(R.id.item_cloud_download);
        removeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        return contentView;
    }


    @Override
    public final void onClick(View view) {
        // Tapping remove for entry 4 posts DownloadAction(4, R.id.item_cloud_remove); the sheet
        // does not close itself here.
        DownloadAction action = new DownloadAction(position, view.getId());
        viewModel.setItem(action);
    }

}
