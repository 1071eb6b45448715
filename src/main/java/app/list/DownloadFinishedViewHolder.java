/*
 * Holds a finished-download row's icon, name and URL views. It forwards taps and focus changes on
 * the row and on its more button to the listeners, keyed by position.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import k1.v1;

public final class DownloadFinishedViewHolder extends v1
        implements View.OnClickListener, View.OnFocusChangeListener {

    public final TextView fileName;

    public final TextView fileUrl;

    public final AppCompatImageButton mimeIcon;

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    /**
     * Both the row and the more button report clicks and focus changes. Null listeners are allowed
     * and make the matching events no-ops.
     */
    public DownloadFinishedViewHolder(View view, ItemMoveListener clickListener,
                                      ItemRemoveListener focusListener) {
        super(view);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        View mItem = view.findViewById(R.id.item);
        mimeIcon = view.findViewById(R.id.mime_icon);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        AppCompatImageButton mErrorMore = view.findViewById(R.id.item_more);
        mItem.setOnFocusChangeListener(this);
        mItem.setOnClickListener(this);
        mErrorMore.setOnClickListener(this);
        mErrorMore.setOnFocusChangeListener(this);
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
