/*
 * Asks whether to download one file. The download fields come from r_2, and the view shows the
 * name with its formatted size when the length is positive. The download button sends a start
 * intent carrying those fields to RunnableManager. Every click, including download, ends by
 * dismissing the dialog.
 */
package app.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import helpers.AppBootstrap;

import com.belvetia.firedown.manager.RunnableManager;

public class DownloadDialogFragment extends TvBaseDialogFragment implements View.OnClickListener {

    public String downloadName;

    public Long downloadLength;

    public String originUrl;

    public String headers;

    public String referrerUrl;

    public String downloadUrl;

    public String mimeType;

    /**
     * Passed on unchanged as the download_mapper extra.
     */
    public boolean useMapper;

    @Override
    public final void B(Bundle savedInstanceState){
        super.B(savedInstanceState);
        if(r_2 != null){
            downloadName = r_2.getString("com.mom.firedown.name");
            downloadLength = r_2.getLong("com.mom.firedown.length");
            downloadUrl = r_2.getString("com.mom.firedown.url");
            originUrl = r_2.getString("com.mom.firedown.origin.url");
            headers = r_2.getString("com.mom.firedown.headers");
            mimeType = r_2.getString("com.mom.firedown.mimetype");
            headers = r_2.getString("com.mom.firedown.headers");
            referrerUrl = r_2.getString("com.mom.firedown.referer.url");
            useMapper = r_2.getBoolean("com.mom.firedown.keys.mapper");
        }
    }

    public final View C(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_dialog_browser_downloads, container, false);
        View downloadButton = view.findViewById(com.belvetia.firedown.pro.R.id.download_button);
        View cancelButton = view.findViewById(com.belvetia.firedown.pro.R.id.download_button_cancel);
        View collapseButton = view.findViewById(com.belvetia.firedown.pro.R.id.collapse_button);
        downloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);
        TextView nameTextView = view.findViewById(com.belvetia.firedown.pro.R.id.name);
        // A length of 0 or less shows only the name; a length of 2048 shows the name followed by
        // AppBootstrap.formatSize(2048) in parentheses.
        String name = downloadLength <= 0 ? String.format("%s", downloadName) :
                String.format("%s (%s)", downloadName, AppBootstrap.formatSize(downloadLength));
        nameTextView.setText(name);
        // Focus starts on the download button.
        downloadButton.requestFocus();
        return view;
    }

    public void onClick(View view){
        if(view.getId() == com.belvetia.firedown.pro.R.id.download_button){
            // These extras are a subset of startDownload's: there is no type, thumbnail or audio
            // and video map, and no notification permission request follows.
            Intent intent = new Intent(tvActivity, RunnableManager.class);
            intent.setAction("com.mom.firedown.download.start");
            intent.putExtra("download_url", downloadUrl);
            intent.putExtra("download_mime", mimeType);
            intent.putExtra("download_name", downloadName);
            intent.putExtra("download_origin", originUrl);
            intent.putExtra("download_referer", referrerUrl);
            intent.putExtra("download_headers", headers);
            intent.putExtra("download_mapper", useMapper);
            // The service is started with the activity as its context.
            tvActivity.startService(intent);
        }
        // This sits outside the if, so cancel, collapse and download all close the dialog.
        dismissFragment();
    }

}
