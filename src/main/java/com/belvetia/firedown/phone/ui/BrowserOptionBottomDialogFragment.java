/*
 * A bottom sheet that lists the media found on the current page, so the user can either download
 * one item directly or open its variants. B gets the activity-scoped PreferencesViewModel. C sets
 * up the list with a DownloadOptionsAdapter that reports taps back through this class's
 * ItemMoveListener methods. O hands the dispatcher a callback that copies each posted collection
 * into the adapter. onItemMoved pops this sheet, then either starts a download from the tapped
 * DownloadItem or opens the variants sheet with that item as an argument.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.GridSpacingDecoration;
import app.breadcrumbs.ItemMoveListener;

import app.ui.options.DownloadOptionsAdapter;
import app.ui.options.EmptyAdapter;

import androidx.navigation.NavController;

import model.DownloadItem;

import app.viewmodel2.PreferencesViewModel;

import app.log.AppUtils;

import ui.DownloadOptionsSheet;

public class BrowserOptionBottomDialogFragment extends DownloadOptionsSheet implements ItemMoveListener {

    public static final int DEFAULT_POSITION = 0;

    public RecyclerView recyclerView;

    public EmptyAdapter optionsList;

    public DownloadOptionsAdapter adapter;

    public PreferencesViewModel optionsViewModel;

    public View holderView;

    public NavController navigator;

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        optionsViewModel = (PreferencesViewModel) new ViewModelProvider(activity).get(PreferencesViewModel.class);
        optionsList = new EmptyAdapter();

    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_browser_options, container, false);
        holderView = contentView.findViewById(R.id.holder);
        navigator = AppUtils.findNavController(activity);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(activity, R.dimen.list_item_margin));
        // Passing this as the listener routes row taps into onItemMoved and onItemSwapped.
        adapter = new DownloadOptionsAdapter(new BreadcrumbDiffCallback(2), this);
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public final void O(View view) {
        optionsViewModel.settings.dispatcher.e(s(), optionsList -> {
            // The tracker posts a ListResult whose data is the queue of found media (or null).
            Object found = ((app.database.ListResult) optionsList).data;
            // A fresh ArrayList is built on every post, so the adapter never gets the same list
            // object twice; null data is passed through as null.
            adapter.submitList(found == null ? null : new java.util.ArrayList<>((java.util.Collection) found));
        });
    }
    @Override
    public final void onItemMoved(int position, int id) {
        // The sheet is popped first, but the item is still read from the adapter's current list,
        // indexed by the tapped position.
        navigator.popBackStack();
        DownloadItem downloadItem = (DownloadItem) adapter.getCurrentList().get(position);
        if(id == R.id.item) {
            String originUrl = downloadItem.originUrl;
            String referer = downloadItem.referer;
            // The item's url is what startDownload receives as its second argument.
            String name = downloadItem.url;
            String headers = downloadItem.getHeaders();
            String mimeType = downloadItem.mimeType;
            String fileName = downloadItem.fileName;
            String thumbnailUrl= downloadItem.thumbnailUrl;
            // Any thumbnail string that URLUtil.isValidUrl rejects is replaced with null before
            // the download starts.
            if(!URLUtil.isValidUrl(thumbnailUrl)){
                thumbnailUrl = null;
            }
            boolean keyMapper = downloadItem.keyMapper;
            // The item's type goes in as startDownload's first argument, and its own keyMapper
            // flag is passed unchanged.
            int size = downloadItem.type;
            int height = downloadItem.height;
            int width = downloadItem.width;
            startDownload(size, name, originUrl, referer, headers, fileName, mimeType, thumbnailUrl, keyMapper, width, height);
        } else if(id == R.id.item_download_more){
            Bundle args = new Bundle();
            args.putSerializable("download_id", downloadItem);
            navigator.navigate(R.id.action_browser_options_variant, args, null);
        }
    }

    /**
     * Swaps have no meaning in this list, so they are ignored.
     */
    @Override
    public final void onItemSwapped(int position, int id) {
        //Empty
    }
}
