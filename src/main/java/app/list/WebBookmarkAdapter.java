/*
 * Shows saved bookmarks in a single row layout. Each row is filled with a title, a URL and either
 * a loaded site icon or a fixed placeholder. Every holder is a WebBookmarkViewHolder, which the
 * bind step relies on when it casts. Row events go to the listeners passed in at construction.
 */
package app.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.model.BookmarkEntry;

import app.images.ImageLoader;
import app.images.ImageLoaderProvider;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import androidx.recyclerview.widget.ListAdapter;
import k1.v1;

public final class WebBookmarkAdapter extends ListAdapter<Object, v1> {

    /**
     * Taken once from the shared provider, so every row of this adapter loads its icon through the
     * same loader.
     */
    public final ImageLoader imageLoader;

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    public WebBookmarkAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener clickListener,
                              ItemRemoveListener focusListener) {
        super(diffCallback);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.imageLoader = ImageLoaderProvider.instance.imageLoader;
    }

    @Override
    public final long getItemId(int position) {
        BookmarkEntry item = (BookmarkEntry) getItem(position);
        // A null entry gives id 0; otherwise the id is the bookmark's id.
        return item != null ? item.id : 0;
    }

    @Override
    public final void onBindViewHolder(v1 holder, int pos) {
        BookmarkEntry item = (BookmarkEntry) getItem(pos);
        WebBookmarkViewHolder webBookmarkViewHolder = (WebBookmarkViewHolder) holder;
        webBookmarkViewHolder.fileName.setText(item.title);
        webBookmarkViewHolder.fileUrl.setText(item.url);
        // Both views get their visibility set every time because holders are reused, so a row
        // without an icon must hide a network image left from an earlier bookmark. A null or empty
        // icon URL counts as no icon.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            webBookmarkViewHolder.fileIconBack.setVisibility(View.GONE);
            webBookmarkViewHolder.fileIcon.setVisibility(View.VISIBLE);
            webBookmarkViewHolder.fileIcon.setImageUrl(imageLoader, item.iconUrl);
            // If loading fails, the network view shows the generic web icon instead.
            webBookmarkViewHolder.fileIcon.setErrorImageResId(R.drawable.ic_web_grey_24);
        } else {
            webBookmarkViewHolder.fileIconBack.setVisibility(View.VISIBLE);
            webBookmarkViewHolder.fileIcon.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public final v1 onCreateViewHolder(@NonNull ViewGroup parent,
                                                                int viewType) {
        // There is only one view type, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_web_bookmark_item,
                        parent, false);
        return new WebBookmarkViewHolder(view, clickListener, focusListener);
    }

}
