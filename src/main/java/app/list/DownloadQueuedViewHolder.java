/*
 * Holds a queued row's icon, name and URL views. It forwards taps and focus changes on the row and
 * on its remove button to the listeners, together with the current position.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import k1.v1;

public final class DownloadQueuedViewHolder extends v1
        implements View.OnClickListener, View.OnFocusChangeListener {

    public final TextView fileName;

    public final TextView fileUrl;

    public final AppCompatImageButton mimeIcon;

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    /**
     * Only the row and the remove button get listeners. Null listeners are accepted and silence
     * the matching events.
     */
    public DownloadQueuedViewHolder(View view, ItemMoveListener clickListener,
                                    ItemRemoveListener focusListener) {
        super(view);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        View mItem = view.findViewById(R.id.item);
        mimeIcon = view.findViewById(R.id.mime_icon);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        TextView progressText = view.findViewById(R.id.progress_text);
        AppCompatImageButton mRemoveButton = view.findViewById(R.id.item_download_remove);
        mItem.setOnFocusChangeListener(this);
        mItem.setOnClickListener(this);
        mRemoveButton.setOnClickListener(this);
        mRemoveButton.setOnFocusChangeListener(this);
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
