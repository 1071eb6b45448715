/*
 * A bottom sheet that asks the user to confirm a download found by the browser. B reads the file
 * name, length, URLs, headers, MIME type and a keyMapper flag from the bundle in r_2. C needs
 * fileLength already set, because it builds the name label from it and wires the two buttons.
 * onClick turns the stored fields into a DownloadItem and posts it, inside a DownloadAction, to
 * the activity-scoped ResultViewModel; both the download and the cancel button then pop the back
 * stack.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.AppCompatImageButton;

import bootstrap.AppBootstrap;

import com.google.android.material.button.MaterialButton;
import com.belvetia.firedown.pro.R;

import androidx.navigation.NavController;

import model.DownloadAction;
import model.DownloadItem;

import app.viewmodel2.ResultViewModel;

import app.log.AppUtils;

import ui.DownloadOptionsSheet;

public class BrowserDownloadBottomDialogFragment extends DownloadOptionsSheet implements View.OnClickListener {

    public String fileName;

    /**
     * Boxed, and filled with getLong, which yields 0 when the key is absent; C treats 0 or less as
     * an unknown size.
     */
    public Long fileLength;

    public String mimeType;

    public String url;

    public String headers;

    public String originUrl;

    public String referer;

    public boolean keyMapper;

    public ResultViewModel viewModel;

    public NavController navigator;

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        viewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);
        Bundle bundle = this.r_2;
        if (bundle != null) {
            fileName = bundle.getString("com.mom.firedown.name");
            fileLength = bundle.getLong("com.mom.firedown.length");
            url = bundle.getString("com.mom.firedown.url");
            originUrl = bundle.getString("com.mom.firedown.origin.url");
            headers = bundle.getString("com.mom.firedown.headers");
            mimeType = bundle.getString("com.mom.firedown.mimetype");
            headers = bundle.getString("com.mom.firedown.headers");
            referer = bundle.getString("com.mom.firedown.referer.url");
            keyMapper = bundle.getBoolean("com.mom.firedown.keys.mapper");
        }
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if(id == R.id.download_button) {
            // The action's id is the download button's id, which is how the observer tells this
            // request apart.
            DownloadAction downloadAction = new DownloadAction();
            downloadAction.actionId = id;
            DownloadItem builder = new DownloadItem();
            builder.originUrl = originUrl;
            builder.name = fileName;
            builder.setUrl(url);
            builder.mimeType = mimeType;
            builder.referer = referer;
            // The headers arrive as a single string and are parsed by AppBootstrap.parseHeaders
            // before being set on the item.
            builder.setHeaders(AppBootstrap.parseHeaders(headers));
            builder.keyMapper = keyMapper;
            // The filled DownloadItem is handed to the DownloadItem constructor, and the result of
            // that constructor is what the action carries.
            downloadAction.item = new DownloadItem(builder);
            viewModel.setItem(downloadAction);
        } else if(id != R.id.download_button_cancel) {
            return;
        }
        navigator.popBackStack();
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_browser_downloads, container, false);
        // The NavController is found here, so onClick depends on C having run first.
        navigator = AppUtils.findNavController(activity);
        TextView downloadLabel = contentView.findViewById(R.id.name);
        // With fileLength 0 the label is only the name; with fileLength 2048 it is the name
        // followed by AppBootstrap.formatSize(2048) in parentheses.
        String filename = fileLength <= 0 ?
                String.format("%s", fileName) :
                String.format("%s (%s)", fileName, AppBootstrap.formatSize(fileLength));
        downloadLabel.setText(filename);
        AppCompatImageButton cleanButton = contentView.findViewById(R.id.download_button_cancel);
        MaterialButton downloadButton = contentView.findViewById(R.id.download_button);
        cleanButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        return contentView;
    }


}
