/*
 * Holds the title and value TextViews of one details row, and forwards clicks to an
 * ItemMoveListener with the row's adapter position and the clicked view's id.
 */
package ui;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class DetailsViewHolder extends v1 implements View.OnClickListener {
    public final TextView titleView, detailsView;
    public final ItemMoveListener listener;

    public DetailsViewHolder(View view, ItemMoveListener listener){
        super(view);
        detailsView = (TextView) view.findViewById(R.id.item_details);
        titleView = (TextView) view.findViewById(R.id.item_details_title);
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        int pos = getAdapterPosition();
        // A null listener makes the click a no-op.
        if(listener != null){
            listener.onItemMoved(pos, v.getId());
        }
    }
}
