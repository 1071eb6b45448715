/*
 * Holds a bookmark row's title and URL views and two icon views, of which the adapter shows
 * exactly one per bind. Clicks and focus changes on the row and on the more button go to the
 * listeners with the current position.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import k1.v1;

public final class WebBookmarkViewHolder extends v1
        implements View.OnClickListener, View.OnFocusChangeListener {

    public final TextView fileName, fileUrl;

    /**
     * Shows a remotely loaded icon; fileIconBack is the static fallback used when the bookmark has
     * no icon URL.
     */
    public final CustomNetworkImageView fileIcon;

    public final AppCompatImageView fileIconBack;

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    /**
     * The row and the more button each report clicks and focus changes. Either listener may be
     * null, which drops its events.
     */
    public WebBookmarkViewHolder(View view, ItemMoveListener clickListener,
                                 ItemRemoveListener focusListener) {
        super(view);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        View mItem = view.findViewById(R.id.item);
        fileIconBack = view.findViewById(R.id.file_icon_back);
        fileIcon = view.findViewById(R.id.file_icon);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        AppCompatImageButton mMoreImage = view.findViewById(R.id.item_more);
        mMoreImage.setOnClickListener(this);
        mMoreImage.setOnFocusChangeListener(this);
        mItem.setOnClickListener(this);
        mItem.setOnFocusChangeListener(this);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        final int position = getAdapterPosition();
        if (focusListener != null) focusListener.onItemRemoved(position);
    }

    @Override
    public final void onClick(View v) {
        final int position = getAdapterPosition();
        if (clickListener != null) clickListener.onItemMoved(position, v.getId());
    }

}
