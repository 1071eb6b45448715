/*
 * Shows four text actions for one popular list entry: report, like, share and origin. onCreate
 * reads the entry's list position and gets the activity-scoped ResultViewModel. onCreateView finds
 * the navigation controller and wires all four rows to onClick. A tap closes the sheet by popping
 * the back stack and posts DownloadAction(listPosition, view id), so observers tell the actions
 * apart only by view id.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import androidx.navigation.NavController;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import app.log.AppUtils;

import ui.DownloadOptionsSheet;

public class PopularOptionBottomDialogFragment  extends DownloadOptionsSheet
        implements View.OnClickListener {


    private ResultViewModel viewModel;

    private int listPosition;

    private NavController eventTracker;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
        listPosition = 0;
        Bundle params = getArguments();
        // Without arguments or the key, the position stays 0, the first row.
        if(params != null)
            listPosition = params.getInt("com.mom.firedown.keys.list.position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_dialog_popular_options,
                viewGroup, false);

        eventTracker = AppUtils.findNavController(activity);

        TextView report = contentView.findViewById(R.id.item_popular_report);
        TextView like = contentView.findViewById(R.id.item_popular_like);
        TextView share = contentView.findViewById(R.id.item_popular_share);
        TextView tweet = contentView.findViewById(R.id.item_popular_origin);

        share.setOnClickListener(this);
        report.setOnClickListener(this);
        like.setOnClickListener(this);
        tweet.setOnClickListener(this);

        return contentView;
    }


    @Override
    public void onClick(View view) {
        // eventTracker is set in onCreateView, which runs before any row can be tapped.
        eventTracker.popBackStack();
        int viewId = view.getId();
        viewModel.setItem(new DownloadAction(listPosition, viewId));
    }

}
