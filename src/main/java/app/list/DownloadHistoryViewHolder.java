/*
 * Wraps a history row whose only interactive view is the row itself. It binds no data fields and
 * just forwards the row's clicks and focus changes, keyed by position.
 */
package app.list;

import android.view.View;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import k1.v1;

public final class DownloadHistoryViewHolder extends v1
        implements View.OnClickListener, View.OnFocusChangeListener {

    public final ItemMoveListener clickListener;

    public final ItemRemoveListener focusListener;

    public DownloadHistoryViewHolder(View view, ItemMoveListener clickListener,
                                     ItemRemoveListener focusListener) {
        super(view);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        View mItem = view.findViewById(R.id.item);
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
