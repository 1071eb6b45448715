/*
 * Shows browsing history entries in a single row layout. Each row is filled with a title, a URL
 * and either a site icon loaded from the entry's icon URL or a fixed placeholder. Every holder is
 * a WebHistoryViewHolder, which the bind step relies on when it casts. Clicks and focus changes go
 * to the listeners given to the constructor.
 */
package app.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.model.HistoryEntry;

import app.images.ImageLoader;
import app.images.ImageLoaderProvider;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import androidx.recyclerview.widget.ListAdapter;
import k1.v1;

public final class WebHistoryAdapter extends ListAdapter<Object, v1> {

    /**
     * Fetched once from the shared provider, so all rows of this adapter request icons through one
     * loader.
     */
    public final ImageLoader imageLoader;

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    public WebHistoryAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener clickListener,
                             ItemRemoveListener focusListener) {
        super(diffCallback);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.imageLoader = ImageLoaderProvider.instance.imageLoader;
    }

    @Override
    public final long getItemId(int position) {
        HistoryEntry item = (HistoryEntry) getItem(position);
        // A null entry maps to id 0; any other entry maps to its own id.
        return item != null ? item.id : 0;
    }

    @Override
    public final void onBindViewHolder(v1 holder, int pos) {
        HistoryEntry item = (HistoryEntry) getItem(pos);
        WebHistoryViewHolder webHistoryViewHolder = (WebHistoryViewHolder) holder;
        webHistoryViewHolder.fileName.setText(item.title);
        webHistoryViewHolder.fileUrl.setText(item.url);
        // Both icon views are set on every bind because a reused holder may still show the
        // previous entry's icon. An entry with a null or empty icon falls back to the placeholder.
        if (!TextUtils.isEmpty(item.icon)) {
            webHistoryViewHolder.fileIconBack.setVisibility(View.GONE);
            webHistoryViewHolder.fileIcon.setVisibility(View.VISIBLE);
            webHistoryViewHolder.fileIcon.setImageUrl(imageLoader, item.icon);
        } else {
            webHistoryViewHolder.fileIconBack.setVisibility(View.VISIBLE);
            webHistoryViewHolder.fileIcon.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public final v1 onCreateViewHolder(@NonNull ViewGroup parent,
                                                                   int viewType) {
        // With a single layout, viewType plays no part in creating the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_web_history_item,
                        parent, false);
        return new WebHistoryViewHolder(view, clickListener, focusListener);
    }

}
