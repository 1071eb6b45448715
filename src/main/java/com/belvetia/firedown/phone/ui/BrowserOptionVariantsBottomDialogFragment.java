/*
 * A bottom sheet that shows the variants of one DownloadItem and downloads the chosen one. B takes
 * the item from the bundle in r_2 under "download_id", the key the options sheet writes. C builds
 * a VariantsAdapter over the item's variants. onItemMoved records the tapped row in
 * variantsAdapter.selectedPosition, and the download button turns the selected FileVariant plus
 * the item's other fields into a startDownload call.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;

import app.ui.options.VariantsAdapter;

import androidx.navigation.NavController;

import model.DownloadItem;

import stream.FileVariant;

import app.log.AppUtils;

import ui.DownloadOptionsSheet;

public class BrowserOptionVariantsBottomDialogFragment extends DownloadOptionsSheet implements ItemMoveListener, View.OnClickListener {

    public VariantsAdapter variantsAdapter;

    public DownloadItem downloadItem;

    public NavController navigator;

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        Bundle bundle = this.r_2;
        if (bundle != null) {
            downloadItem = (DownloadItem) bundle.getSerializable("download_id");
        }

    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_browser_options_variants, container, false);
        navigator = AppUtils.findNavController(activity);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        View cancelButton = contentView.findViewById(R.id.cancel_button);
        View downloadButton = contentView.findViewById(R.id.button);
        cancelButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Without an item no adapter is created and variantsAdapter stays unset.
        if(downloadItem != null) {
            variantsAdapter = new VariantsAdapter(downloadItem.variants, this);
            recyclerView.setAdapter(variantsAdapter);
        }
        return contentView;
    }

    @Override
    public final void onItemMoved(int position, int id) {
        if(id == R.id.file_variants_item){
            // Adapter positions run one ahead of indexes into variants (the download handler
            // subtracts 1), so position 0 maps to no variant.
            variantsAdapter.selectedPosition = position;
            variantsAdapter.e(variantsAdapter.variants.size() + 1);
        }
    }

    @Override
    public final void onItemSwapped(int position, int id) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if(id == R.id.cancel_button){
            navigator.popBackStack();
        }else if(id == R.id.button){
            // The sheet is popped before the selection is checked, so it closes even when no
            // variant is chosen.
            navigator.popBackStack();
            // With selectedPosition 3 the chosen variant is variants.get(2); with 0 the result is
            // null and nothing is downloaded.
            FileVariant fileVariant =  variantsAdapter.selectedPosition > 0 ?
                    (FileVariant) variantsAdapter.variants.get(variantsAdapter.selectedPosition -1) : null;
            if(fileVariant == null)
                return;
            String name = fileVariant.url;
            // An empty variant address falls back to the item's address.
            if(TextUtils.isEmpty(name)){
                name = downloadItem.url;
            }
            String originUrl = downloadItem.originUrl;
            String referer = downloadItem.referer;
            String headers = downloadItem.getHeaders();
            String mimeType = downloadItem.mimeType;
            String fileName = downloadItem.fileName;
            String thumbnailUrl= downloadItem.thumbnailUrl;
            if(!URLUtil.isValidUrl(thumbnailUrl)){
                thumbnailUrl = null;
            }
            // Unlike the options sheet, keyMapper is always true here, and width and height come
            // from the variant instead of the item.
            startDownload(downloadItem.type, name, originUrl, referer, headers, fileName,
                    mimeType, thumbnailUrl, true, fileVariant.width, fileVariant.height);
        }
    }
}
