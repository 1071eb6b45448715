/*
 * Binds BookmarkEntry items to WebBookmarkHolder rows, showing title, URL and a favicon loaded
 * from iconUrl through the shared ImageLoader. BrowserHomeAdapter builds one instance, passes it
 * to its bookmark pager row and feeds it that row's list on each bind, and row clicks reach the
 * same ItemMoveListener the home adapter uses.
 */
package app.list;

import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.images.ImageConstants;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.model.BookmarkEntry;
import k1.m0_2;
import k1.v1;

public final class WebBookmarkAdapter2 extends m0_2 {

    public final ItemMoveListener listener;
    /**
     * Taken from ImageLoaderProvider.instance at construction, so that provider must be set up
     * before this adapter is built.
     */
    public final ImageLoader imageLoader;

    public WebBookmarkAdapter2(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener) {
        super(diffCallback);
        this.listener = listener;
        int mode = ImageConstants.MODE;
        this.imageLoader = ImageLoaderProvider.instance.imageLoader;
    }

    @Override
    public void f(v1 holder, int position) {
        BookmarkEntry item = (BookmarkEntry) k(position);
        WebBookmarkHolder itemHolder = (WebBookmarkHolder) holder;
        itemHolder.title.setText(item.title);
        itemHolder.url.setText(item.url);
        // With no icon URL the network image is hidden and the placeholder background shown; with
        // one, ic_web_grey_24 is the image shown if loading fails.
        String imageURL = item.iconUrl;
        //Web url, fetch icons
        if (!TextUtils.isEmpty(imageURL)) {
            itemHolder.icon.setImageUrl(imageLoader, imageURL);
            itemHolder.icon.setErrorImageResId(R.drawable.ic_web_grey_24);
            itemHolder.icon.setVisibility(View.VISIBLE);
            itemHolder.iconBackground.setVisibility(View.GONE);
        } else {
            itemHolder.icon.setVisibility(View.GONE);
            itemHolder.iconBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_item_web_bookmark, parent, false);
        return new WebBookmarkHolder(view, listener);
    }

}
