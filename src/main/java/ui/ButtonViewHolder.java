/*
 * Holds one row whose R.id.button view reports clicks to an ItemMoveListener as the row's adapter
 * position plus the clicked view's id.
 */
package ui;

import android.view.View;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class ButtonViewHolder extends v1 implements View.OnClickListener {
    public final ItemMoveListener listener;

    public ButtonViewHolder(View view, ItemMoveListener listener){
        super(view);
        View button = view.findViewById(R.id.button);
        button.setOnClickListener(this);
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
