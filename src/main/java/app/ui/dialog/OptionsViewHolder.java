/*
 * Row holder whose options button forwards clicks to an ItemMoveListener, passing the value of c()
 * as the position and the button's view id as the code.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class OptionsViewHolder
        extends v1 implements
        View.OnClickListener {

    public final TextView optionsButton;

    public final ItemMoveListener listener;

    public OptionsViewHolder(View itemView,
                             ItemMoveListener listener) {

        super(itemView);

        optionsButton = itemView.findViewById(
                R.id.item_options);

        optionsButton.setOnClickListener(this);

        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        int position = c();

        // With a null listener, clicks do nothing.
        if (listener != null) {

            listener.onItemMoved(position, view.getId());
        }
    }
}
