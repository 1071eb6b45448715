/*
 * Offers three actions for one saved web item: reopen its url in a new BrowserFragment, remove the
 * item by id from both bookmarks and history, or share its url as plain text. B reads the item id
 * and url from r_2, and C wires the three items and the collapse button to onClick. Each of the
 * three actions closes the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;

import app.browser.BrowserFragment;
import app.database.repository.BookmarkRepository;
import app.database.repository.BookmarkRepositoryProvider;
import app.database.repository.HistoryRepository;
import app.database.repository.HistoryRepositoryProvider;
import app.color.DatabaseTaskRunnable;

public class WebOptionsDialogFragment extends TvBaseDialogFragment implements View.OnClickListener {

    public int itemId;

    public String shareUrl;

    @Override
    public final void B(Bundle savedInstanceState){
        super.B(savedInstanceState);
        // A missing key gives 0 and a missing r_2 gives -1, so the two cases can be told apart.
        itemId = r_2 != null ? r_2.getInt("com.mom.firedown.item.id", 0) : -1;
        // Null when r_2 or the key is absent; that null then reaches the browser bundle and the
        // share text.
        shareUrl = r_2 != null ? r_2.getString("com.mom.firedown.keys.share.url", null) : null;
    }

    public final View C(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_dialog_web_options, container, false);
        View collapseButton = view.findViewById(com.belvetia.firedown.pro.R.id.collapse_button);
        collapseButton.setOnClickListener(this);
        collapseButton.requestFocus();
        View openTabItem = view.findViewById(com.belvetia.firedown.pro.R.id.item_origin);
        View shareItem = view.findViewById(com.belvetia.firedown.pro.R.id.item_share);
        View removeItem = view.findViewById(com.belvetia.firedown.pro.R.id.item_remove);
        openTabItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        removeItem.setOnClickListener(this);
        return view;
    }

    public void onClick(View view){
        final int id = view.getId();
        if(id == com.belvetia.firedown.pro.R.id.item_origin){
            // The dialog is popped first; dismissFragment does not clear tvActivity, so it can
            // still be used below.
            dismissFragment();
            String url = shareUrl;
            if(!TextUtils.isEmpty(null)){
                url = null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.open.url", url);
            BrowserFragment browserFragment = new BrowserFragment();
            browserFragment.W(bundle);
            tvActivity.selectMenuItem(browserFragment, 0);
        }else if(id == com.belvetia.firedown.pro.R.id.item_remove){
            BookmarkRepository bookmarkRepository = BookmarkRepositoryProvider.repository;
            // The same itemId is queued on each repository's background executor, with task codes
            // 5 and 6, so the dialog closes without waiting for either removal.
            bookmarkRepository.dispatcher.backgroundExecutor.execute(new DatabaseTaskRunnable(bookmarkRepository, itemId, 5));
            HistoryRepository historyRepository = HistoryRepositoryProvider.repository;
            historyRepository.dispatcher.backgroundExecutor.execute(new DatabaseTaskRunnable(historyRepository, itemId, 6));
            dismissFragment();
        }else if(id == com.belvetia.firedown.pro.R.id.item_share){
            ShareCompat.IntentBuilder shareIntent = new ShareCompat.IntentBuilder(tvActivity);
            shareIntent.setType("text/plain");
            // The chooser title comes from the share_url string, and the chooser is started before
            // the dialog closes.
            shareIntent.setChooserTitle(r(com.belvetia.firedown.pro.R.string.share_url));
            shareIntent.setText(shareUrl);
            shareIntent.startChooser();
            dismissFragment();
        }
    }

}
