package ui;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import recycler.RecyclerHolder;

public final class DetailsViewHolder extends RecyclerHolder implements View.OnClickListener {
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
        int pos = getItemPosition();
        if(listener != null){
            listener.onItemMoved(pos, v.getId());
        }
    }
}
