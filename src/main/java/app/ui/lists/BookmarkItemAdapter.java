/*
 * Binds BookmarkEntry items to BookmarkItemHolder tiles that show a network icon and a title,
 * using the ImageLoader from ImageLoaderProvider. Unlike BookmarkAdapter, it takes an offset in
 * its constructor and passes it unchanged to every holder. The holder adds that offset to the
 * clicked position before reporting it to the listener.
 */
package app.ui.lists;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.images.ImageConstants;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.model.BookmarkEntry;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class BookmarkItemAdapter extends k1.m0_2 {

    public final ItemMoveListener itemListener;

    public final ImageLoader imageLoader;

    public final int offset;

    public BookmarkItemAdapter(@NonNull BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener, int offset) {
        super(diffCallback);
        this.itemListener = itemListener;
        // Reading this field makes sure ImageConstants is initialised before the loader is fetched.
        int imageState = ImageConstants.STATE;
        this.imageLoader = ImageLoaderProvider.INSTANCE.imageLoader;
        this.offset = offset;
    }

    @NonNull
    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        View bookmarkItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_bookmark_item, parent, false);
        return new BookmarkItemHolder(bookmarkItem, itemListener, offset);
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        BookmarkEntry bookmarkEntry = (BookmarkEntry) k(position);
        // No emptiness check, fallback view or error image is used here; the icon view gets
        // iconUrl exactly as the entry holds it.
        final String iconUrl = bookmarkEntry.iconUrl;
        BookmarkItemHolder bookmarkItemHolder = (BookmarkItemHolder) holder;
        bookmarkItemHolder.iconImage.setImageUrl(imageLoader, iconUrl);
        bookmarkItemHolder.nameText.setText(bookmarkEntry.title);
    }
}
