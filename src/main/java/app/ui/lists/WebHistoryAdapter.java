/*
 * Binds HistoryEntry items to WebHistoryItemHolder rows that show a title, a url, and a network
 * icon or fallback view. All rows share one ImageLoader from ImageLoaderProvider. The listener
 * given to the constructor goes to every holder, which reports row taps to it.
 */
package app.ui.lists;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.images.ImageConstants;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.model.HistoryEntry;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class WebHistoryAdapter extends k1.m0_2 {

    public final ItemMoveListener itemListener;

    public final ImageLoader imageLoader;

    public WebHistoryAdapter(@NonNull BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener) {
        super(diffCallback);
        this.itemListener = itemListener;
        // Reading this field makes sure ImageConstants is initialised before the loader is fetched.
        int imageState = ImageConstants.STATE;
        this.imageLoader = ImageLoaderProvider.INSTANCE.imageLoader;
    }

    /**
     * The entry id serves as the row id, and a null entry gives 0.
     */
    @Override
    public long b(int position) {
        HistoryEntry historyEntry = (HistoryEntry) k(position);
        if (historyEntry != null) {
            return historyEntry.id;
        }
        return 0;
    }

    @NonNull
    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        View threadHolder = android.support.v4.media.b_2.b(parent, R.layout.fragment_web_history_item, parent, false);
        return new WebHistoryItemHolder(threadHolder, itemListener);
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        HistoryEntry historyEntry = (HistoryEntry) k(position);
        WebHistoryItemHolder webViewHolder = (WebHistoryItemHolder) holder;
        webViewHolder.fileName.setText(historyEntry.title);
        webViewHolder.fileUrl.setText(historyEntry.url);
        // Null and empty icons both take the fallback branch. Each branch sets the visibility of
        // both views, so a recycled row never keeps the icon state of the row it showed before.
        // ic_web_grey_24 is set as the image view's error image.
        if(!TextUtils.isEmpty(historyEntry.icon)){
            webViewHolder.fileIcon.setImageUrl(imageLoader, historyEntry.icon);
            webViewHolder.fileIcon.setErrorImageResId(R.drawable.ic_web_grey_24);
            webViewHolder.fileIcon.setVisibility(View.VISIBLE);
            webViewHolder.fileIconBack.setVisibility(View.GONE);
        }else{
            webViewHolder.fileIcon.setVisibility(View.GONE);
            webViewHolder.fileIconBack.setVisibility(View.VISIBLE);
        }
    }
}
