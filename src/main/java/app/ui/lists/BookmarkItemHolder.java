/*
 * Holds one bookmark tile: an icon and a name inside the item_web_bookmark view, which gets both
 * click and long-click handling. A click goes to ItemMoveListener.onItemMoved and a long click to
 * onItemSwapped, each with c() plus the page offset and the clicked view's id. With a null
 * listener, nothing is reported.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import k1.v1;

public final class BookmarkItemHolder extends v1 implements View.OnClickListener, View.OnLongClickListener {

    public final ItemMoveListener itemListener;

    public final int offset;

    public final CustomNetworkImageView iconImage;

    public final TextView nameText;

    public BookmarkItemHolder(View view, ItemMoveListener itemListener, int offset) {
        super(view);
        this.itemListener = itemListener;
        this.iconImage = view.findViewById(R.id.file_icon);
        this.nameText = view.findViewById(R.id.file_name);
        View rootItem = view.findViewById(R.id.item_web_bookmark);
        rootItem.setOnClickListener(this);
        rootItem.setOnLongClickListener(this);
        this.offset = offset;
    }

    @Override
    public void onClick(View view) {
        int position = c();
        if (itemListener != null) {
            // Example: on the page whose offset is 16, c() returning 3 reports position 19.
            itemListener.onItemMoved(position + offset, view.getId());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = c();
        if (itemListener != null) {
            itemListener.onItemSwapped(position + offset, view.getId());
        }
        // True marks the long click as consumed, even when no listener is set.
        return true;
    }
}
