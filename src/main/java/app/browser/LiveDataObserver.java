/*
 * One observer class serves two BrowserFragment LiveData streams, chosen by type. Type 0 takes a
 * ListResult that holds a CircularFifoQueue and restyles the download button. While loading, the
 * button shows the progress indicator in grey on black. When loading finishes, it shows the app
 * icon, grey on black for an empty list and black on orange when items exist. Any other type
 * replaces the fragment's bookmark list with the new entries.
 */
package app.browser;

import android.content.res.ColorStateList;

import androidx.lifecycle.Observer;

import com.belvetia.firedown.pro.R;

import java.util.List;

import app.database.ListResult;
import org.apache.commons.collections4.queue.CircularFifoQueue;
import androidx.core.content.ContextCompat;
import app.model.BookmarkEntry;

public final class LiveDataObserver implements Observer {
    public final int type;
    public final BrowserFragment owner;

    public LiveDataObserver(BrowserFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object result) {
        switch (type) {
            case 0:
                BrowserFragment owner = this.owner;
                // Type 0 must observe ListResult values; any other payload throws
                // ClassCastException here.
                ListResult listResult = (ListResult) result;
                CircularFifoQueue downloadList = (CircularFifoQueue) listResult.data;
                // 3: still loading, 2: loading finished
                if (listResult.status == 3) {
                    // Started only when it is not already running, so repeated loading updates do
                    // not restart it.
                    if (!owner.indicator.isRunning()) {
                        owner.indicator.start();
                    }
                    owner.indicator.setColor(ContextCompat.getColor(owner.activity, R.color.grey_normal));
                    int textColor = ContextCompat.getColor(owner.activity, R.color.grey_normal);
                    owner.downloadButton.setIconTint(ColorStateList.valueOf(textColor));
                    owner.downloadButton.setTextColor(textColor);
                    owner.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(owner.activity, R.color.black)));
                    owner.downloadButton.setIcon(owner.indicator);
                } else if (listResult.status == 2) {
                    owner.indicator.stop();
                    owner.downloadButton.setIcon(owner.appIcon);
                    owner.downloadButton.setElevation(8f);
                    // A null queue counts as empty.
                    if(downloadList == null || downloadList.isEmpty()) {
                        int textColor = ContextCompat.getColor(owner.activity, R.color.grey_normal);
                        owner.downloadButton.setIconTint(ColorStateList.valueOf(textColor));
                        owner.downloadButton.setTextColor(textColor);
                        owner.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(owner.activity, R.color.black)));
                    } else {
                        int textColor = ContextCompat.getColor(owner.activity, R.color.black);
                        owner.downloadButton.setIconTint(ColorStateList.valueOf(textColor));
                        owner.downloadButton.setTextColor(textColor);
                        owner.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(owner.activity, R.color.orange)));
                    }
                }
                break;
            default:
                // Cleared first, so the list matches the latest emission with no stale entries.
                this.owner.bookmarks.clear();
                this.owner.bookmarks.addAll((List<BookmarkEntry>) result);
                break;
        }
    }
}
