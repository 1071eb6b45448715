package ui;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import recycler.RecyclerHolder;

public final class OptionsViewHolder extends RecyclerHolder implements View.OnClickListener {
    public final TextView optionsButton;
    public final ItemMoveListener listener;

    public OptionsViewHolder(View view, ItemMoveListener listener){
        super(view);
        optionsButton = (TextView) view.findViewById(R.id.item_options);
        optionsButton.setOnClickListener(this);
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
