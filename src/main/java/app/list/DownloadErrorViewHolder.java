/*
 * Holds the views of a failed-download row and turns taps and focus changes on it into callbacks
 * keyed by position. The constructor looks up the views that the adapter later fills. It registers
 * itself on the row, the restart button and the more button.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import k1.v1;

public final class DownloadErrorViewHolder extends v1
        implements View.OnClickListener, View.OnFocusChangeListener {

    public final TextView fileName;

    public final TextView fileUrl;

    public final TextView errorText;

    public final AppCompatImageButton mimeIcon;

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    /**
     * The restart button reports only clicks, while the row and the more button report both clicks
     * and focus changes. Either listener may be null, which turns its events into no-ops.
     */
    public DownloadErrorViewHolder(View view, ItemMoveListener clickListener,
                                   ItemRemoveListener focusListener) {
        super(view);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        View mItem = view.findViewById(R.id.item);
        mimeIcon = view.findViewById(R.id.mime_icon);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        errorText = view.findViewById(R.id.error_text);
        AppCompatImageButton mRestart = view.findViewById(R.id.item_download_restart);
        mRestart.setOnClickListener(this);
        AppCompatImageButton mErrorMore = view.findViewById(R.id.item_error_more);
        mErrorMore.setOnClickListener(this);
        mErrorMore.setOnFocusChangeListener(this);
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
