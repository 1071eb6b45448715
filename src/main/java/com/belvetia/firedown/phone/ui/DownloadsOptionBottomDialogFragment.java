/*
 * Shows a bottom sheet list of actions for one download and reports the chosen action to the
 * activity-scoped ResultViewModel. onCreate reads the list position, error flag and MIME type from
 * the arguments. onCreateView uses them to pick one of three icon and label array pairs, and hands
 * the resolved icon ids to DetailsAdapter, which calls back onItemMoved. A selection closes the
 * sheet by popping the navigation back stack, then posts a DownloadAction. onCreateView must run
 * before any callback, because it sets eventTracker and iconIds.
 */
package com.belvetia.firedown.phone.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;

import app.media.MimeTypes;

import androidx.navigation.NavController;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import app.log.AppUtils;

import ui.DetailsAdapter;
import ui.DownloadOptionsSheet;

public class DownloadsOptionBottomDialogFragment extends DownloadOptionsSheet
        implements View.OnClickListener, ItemMoveListener {


    private ResultViewModel viewModel;

    /**
     * Position of the download in the caller's list, echoed back in every posted action; 0 when no
     * argument is given.
     */
    private int listPosition;

    private boolean hasError;

    private String mimeType;

    /**
     * Icon resource ids of the rows shown, indexed by adapter position; onItemMoved maps a tapped
     * row back to its icon through this array.
     */
    private int[] iconIds;

    private NavController eventTracker;


    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
        listPosition = 0;
        // Default type, kept only when there are no arguments at all; if arguments exist but lack
        // the key, getString returns null and replaces it.
        mimeType = "binary/octet-stream";
        Bundle arguments = getArguments();
        if(arguments != null) {
            listPosition = arguments.getInt("com.mom.firedown.keys.list.position", 0);
            hasError = arguments.getBoolean("com.mom.firedown.web.error", false);
            mimeType = arguments.getString("com.mom.firedown.mimetype");
        }
    }

    @Override
    public void onItemSwapped(int position, int actionId) {

    }

    @Override
    public void onItemMoved(int position, int actionId) {
        // Closes the sheet through the navigation controller before publishing the action.
        eventTracker.popBackStack();
        DownloadAction downloadAction = new DownloadAction();
        // The value is the row's icon id, not its index, so observers tell rows apart by drawable;
        // e.g. tapping row 2 sends iconIds[2].
        downloadAction.value = iconIds[position];
        downloadAction.position = listPosition;
        downloadAction.actionId = actionId;
        viewModel.setItem(downloadAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_dialog_download_options,
                viewGroup, false);

        eventTracker = AppUtils.findNavController(activity);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);

        TypedArray icons;

        String[] item_type_list;

        // The error flag wins over the MIME type: a failed download gets the error list even if
        // its type has a thumbnail.
        if(hasError) {
            icons = getResources().obtainTypedArray(R.array.download_options_error_icon);
            item_type_list = getResources().getStringArray(R.array.download_options_error_type);
        }else if(!MimeTypes.hasThumbnail(mimeType)){
            icons = getResources().obtainTypedArray(R.array.download_options_no_thumb_icon);
            item_type_list = getResources().getStringArray(R.array.download_options_no_thumb_type);
        }else{
            icons = getResources().obtainTypedArray(R.array.download_options_icon);
            item_type_list = getResources().getStringArray(R.array.download_options_type);
        }

        iconIds = new int[icons.length()];
        for(int i = 0; i< iconIds.length; i++){
            // Entries that are not resources fall back to ic_draft_24.
            iconIds[i] = icons.getResourceId(i, R.drawable.ic_draft_24);
        }
        // The ids are already copied into plain ints, so the TypedArray can be returned to the
        // pool here.
        icons.recycle();

        DetailsAdapter detailsAdapter = new DetailsAdapter(item_type_list, iconIds, DownloadsOptionBottomDialogFragment.this, 0);

        recyclerView.setAdapter(detailsAdapter);

        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Unlike onItemMoved, this sends the clicked view id as the action and sets no icon value.
        eventTracker.popBackStack();
        int viewId = view.getId();
        viewModel.setItem(new DownloadAction(listPosition, viewId));
    }

}
