/*
 * Bottom sheet of actions for one saved web item: open, remove and share. onCreate reads the item
 * id and URL from the arguments, and onCreateView wires the three entries to onClick. onClick then
 * navigates to the browser with the URL, queues removal of the id from both the bookmark and
 * history repositories, or shares the URL as plain text. After removing or sharing it dismisses
 * the sheet.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.belvetia.firedown.pro.R;

import androidx.navigation.NavController;

import app.database.repository.BookmarkRepository;
import app.database.repository.BookmarkRepositoryProvider;
import app.database.repository.HistoryRepository;
import app.database.repository.HistoryRepositoryProvider;

import app.color.DatabaseTaskRunnable;

import ui.DownloadOptionsSheet;

import app.log.AppUtils;

public class WebOptionBottomDialogFragment extends DownloadOptionsSheet implements View.OnClickListener {


    public NavController mNavController;

    public String mShareUrl;
    public int mItemId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id key gives 0, while missing arguments give -1, so the two cases can be told
        // apart; the URL is null in both.
        mItemId = getArguments() != null ? getArguments().getInt("com.mom.firedown.item.id", 0) : -1;
        mShareUrl = getArguments() != null ? getArguments().getString("com.mom.firedown.keys.share.url", null) : null;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_download_open) {
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.open.url", mShareUrl);
            // Returning here keeps the popBackStack below from removing the browser destination
            // that was just navigated to.
            mNavController.navigate(R.id.action_web_options_to_browser, bundle, null);
            return;
        } else if (id == R.id.item_download_remove) {
            BookmarkRepository bookmarkRepository = BookmarkRepositoryProvider.repository;
            // Removal runs on each repository's background executor, so the sheet closes without
            // waiting. The same id goes to both repositories, with task code 5 for bookmarks and 6
            // for history.
            bookmarkRepository.dispatcher.backgroundExecutor.execute(new DatabaseTaskRunnable(bookmarkRepository, mItemId, 5));
            HistoryRepository historyRepository = HistoryRepositoryProvider.repository;
            historyRepository.dispatcher.backgroundExecutor.execute(new DatabaseTaskRunnable(historyRepository, mItemId, 6));
        } else if (id == R.id.item_download_share) {
            ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(activity);
            shareBuilder.setType("text/plain");
            shareBuilder.setChooserTitle(getString(R.string.share_url));
            shareBuilder.setText(mShareUrl);
            // The chooser is titled share_url and carries only the URL text.
            shareBuilder.startChooser();
        } else {
            // Clicks from any other view leave the sheet open.
            return;
        }
        mNavController.popBackStack();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dialog_web_options, container, false);
        // onClick uses this controller, so it depends on onCreateView having run.
        mNavController = AppUtils.findNavController(activity);
        TextView mOpen = contentView.findViewById(R.id.item_download_open);
        mOpen.setOnClickListener(this);
        TextView mRemove = contentView.findViewById(R.id.item_download_remove);
        mRemove.setOnClickListener(this);
        TextView mShare = contentView.findViewById(R.id.item_download_share);
        mShare.setOnClickListener(this);
        return contentView;
    }


}
