/*
 * Offers four actions on one list item (report, like, share and origin) and forwards the chosen
 * one, with the item's position, through the shared ResultViewModel. The position is read from the
 * fragment arguments in onCreate, before the view exists.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import model.DownloadAction;
import app.viewmodel2.ResultViewModel;

public class PopularOptionsDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public ResultViewModel viewModel;

    public int position;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(tvActivity).get(ResultViewModel.class);
        Bundle b = getArguments();
        // Missing arguments and a missing key both give position 0, so the action then refers to
        // the first item.
        position = b != null ? b.getInt("com.mom.firedown.keys.list.position", 0) : 0;
    }

    @Override
    public final @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_popular_options, container , false);
        View mCollapseButton = view.findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(this);
        mCollapseButton.requestFocus();

        TextView mReport = (TextView)view.findViewById(R.id.item_popular_report);
        TextView mLike = (TextView)view.findViewById(R.id.item_popular_like);
        TextView mShare = (TextView)view.findViewById(R.id.item_popular_share);
        TextView mOrigin = (TextView)view.findViewById(R.id.item_popular_origin);

        mShare.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mOrigin.setOnClickListener(this);


        return view;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Report posts while leaving this dialog open. Every other click, collapse included,
        // dismisses first and then posts DownloadAction(position, id), so closing also reaches the
        // ViewModel with the collapse button's id.
        if(id == R.id.item_popular_report) {
            viewModel.setItem(new DownloadAction(position, id));
        }else{
            dismissFragment();
            viewModel.setItem(new DownloadAction(position, id));
        }
    }

}
