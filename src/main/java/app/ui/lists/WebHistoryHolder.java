/*
 * Holds a history row on the home screen: title, url, a network icon and its fallback view, with
 * the item_more view hidden. A click on item_web_history reports c() and the view id to
 * onItemMoved, and a long click reports them to onItemSwapped. Both skip the call when the
 * listener is null.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import k1.v1;

public final class WebHistoryHolder extends v1 implements View.OnClickListener, View.OnLongClickListener{

    public final ItemMoveListener itemListener;

    public final TextView fileName;

    public final TextView fileUrl;

    public final CustomNetworkImageView fileIcon;

    public final View fileIconBack;

    public WebHistoryHolder(View itemView, ItemMoveListener itemListener) {
        super(itemView);
        this.itemListener = itemListener;
        View item = itemView.findViewById(R.id.item_web_history);
        fileName = itemView.findViewById(R.id.file_name);
        fileUrl = itemView.findViewById(R.id.file_url);
        fileIcon = itemView.findViewById(R.id.file_icon);
        fileIconBack = itemView.findViewById(R.id.file_icon_back);
        // The row layout is shared with the TV list, whose own more button (item_more) this list hides.
        itemView.findViewById(R.id.item_more).setVisibility(View.GONE);
        // Only the item_web_history view gets listeners, so the reported view id is always that
        // view's id.
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = c();
        if (itemListener != null) {
            itemListener.onItemMoved(position, view.getId());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = c();
        if (itemListener != null) {
            itemListener.onItemSwapped(position, view.getId());
        }
        // Returning true reports the long click as consumed.
        return true;
    }
}
