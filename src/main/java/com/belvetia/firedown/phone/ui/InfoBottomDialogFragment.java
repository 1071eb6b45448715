/*
 * Shows the details of one download in a bottom sheet list. onCreate reads a DownloadItem2 from
 * the "download_id" argument. onCreateView passes that item, with the download_details_items
 * labels, to DetailsAdapter in mode 2. Tapping a row only closes the sheet through the navigation
 * controller; nothing is posted, and onClick does nothing.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;

import androidx.navigation.NavController;

import model.DownloadItem2;

import app.log.AppUtils;

import ui.DetailsAdapter;
import ui.DownloadOptionsSheet;

public class InfoBottomDialogFragment extends DownloadOptionsSheet
        implements View.OnClickListener, ItemMoveListener {

    /**
     * Holds the download item itself, not an id; stays null when no arguments were given.
     */
    private DownloadItem2 downloadId;

    private NavController eventTracker;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if(arguments != null) {
            // Null if the key is missing; a stored value of another Serializable type fails this
            // cast with ClassCastException.
            downloadId = (DownloadItem2) arguments.getSerializable("download_id");
        }
    }

    @Override
    public void onItemSwapped(int position, int actionId) {

    }

    @Override
    public void onItemMoved(int position, int actionId) {
        eventTracker.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_dialog_download_info,
                viewGroup, false);

        // Looked up at view creation, so onItemMoved works only after onCreateView has run.
        eventTracker = AppUtils.findNavController(activity);

        String[] item_type_list = getResources().getStringArray(R.array.download_details_items);

        DetailsAdapter detailsAdapter = new DetailsAdapter(item_type_list, downloadId, InfoBottomDialogFragment.this, 2);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);

        recyclerView.setAdapter(detailsAdapter);

        return contentView;
    }

    @Override
    public void onClick(View view) {

    }

}
