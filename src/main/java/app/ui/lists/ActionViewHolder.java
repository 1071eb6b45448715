/*
 * Row holder that attaches its click listener to one child view chosen by kind and reports each
 * click to the ItemMoveListener as the adapter position plus the clicked view's id.
 */
package app.ui.lists;

import android.view.View;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public class ActionViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final int kind;

    public ActionViewHolder(View view, ItemMoveListener listener, int kind) {
        super(view);
        this.kind = kind;
        this.listener = listener;
        // Kind 2 listens on bookmark_button, kind 3 on history_button, and any other value,
        // including 0 and 1, on the whole item view; only the chosen view reports clicks.
        if (kind == 2) {
            view.findViewById(R.id.bookmark_button).setOnClickListener(this);
        } else if (kind == 3) {
            view.findViewById(R.id.history_button).setOnClickListener(this);
        } else {
            view.findViewById(R.id.item).setOnClickListener(this);
        }
    }


    @Override
    public final void onClick(View v) {
        // Every kind takes the same path: the listener gets the position and the view id, and a
        // null listener makes the click a no-op. The id tells the listener which child was
        // pressed.
        int position = getAdapterPosition();
        switch (kind) {
            case 0:
                if (this.listener != null) {
                    listener.onItemMoved(position, v.getId());
                }
                break;
            case 1:
                if (this.listener != null) {
                    listener.onItemMoved(position, v.getId());
                }
                break;
            case 2:
                if (this.listener != null) {
                    listener.onItemMoved(position, v.getId());
                }
                break;
            case 3:
                if (this.listener != null) {
                    listener.onItemMoved(position, v.getId());
                }
                break;
            default:
                if (this.listener != null) {
                    listener.onItemMoved(position, v.getId());
                }
                break;
        }
    }

}
