/*
 * Per-item menu for a cloud entry with download, remove and collapse buttons. B reads the item's
 * list position from the arguments. onClick turns a download or remove press into a DownloadAction
 * holding that position and the pressed button's id, posts it to the activity-scoped
 * ResultViewModel, and then dismisses; collapse only dismisses.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvetia.firedown.pro.R;

import app.viewmodel2.ResultViewModel;
import model.DownloadAction;

public class CloudOptionsDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public int position;

    public ResultViewModel viewModel;

    public CloudOptionsDialog() {

    }


    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        viewModel =
                (ResultViewModel) new ViewModelProvider(tvActivity).get(
                        ResultViewModel.class);

        Bundle arguments = r_2;

        // With no arguments, or no position key, the position falls back to 0, so an action would
        // refer to the first list item.
        position = arguments != null
                ? arguments.getInt("com.mom.firedown.keys.list.position", 0)
                : 0;
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_cloud_options,
                container,
                false);

        View removeButton = rootView.findViewById(
                R.id.item_cloud_remove);

        View collapseButton = rootView.findViewById(
                R.id.collapse_button);

        View downloadButton = rootView.findViewById(
                R.id.item_cloud_download);

        removeButton.setOnClickListener(this);

        downloadButton.setOnClickListener(this);

        collapseButton.setOnClickListener(this);

        // Focus starts on collapse, so pressing select straight away only closes the menu.
        collapseButton.requestFocus();

        return rootView;
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        int position = this.position;

        if (id == R.id.item_cloud_download || id == R.id.item_cloud_remove) {

            // Download and remove build the same DownloadAction and differ only by the view id
            // stored in it.
            viewModel.setItem(
                    new DownloadAction(
                            position,
                            view.getId()));
        }

        dismissFragment();
    }
}
