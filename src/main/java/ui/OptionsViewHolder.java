/*
 * Holds one option row and forwards clicks on its text button to an ItemMoveListener with the
 * row's adapter position and the clicked view's id.
 */
package ui;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class OptionsViewHolder extends v1 implements View.OnClickListener {
    public final TextView optionsButton;
    public final ItemMoveListener listener;

    public OptionsViewHolder(View view, ItemMoveListener listener){
        super(view);
        optionsButton = (TextView) view.findViewById(R.id.item_options);
        // Only the option TextView takes clicks, so the id passed on is R.id.item_options.
        optionsButton.setOnClickListener(this);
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
