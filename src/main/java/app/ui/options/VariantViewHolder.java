/*
 * Holds one variant row: the radio button shows the variant, and taps on the surrounding item go
 * to the listener with the value of c() and the item's view id.
 */
package app.ui.options;

import android.view.View;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class VariantViewHolder extends v1 implements View.OnClickListener {

    public final MaterialRadioButton radioButton;

    public final ItemMoveListener listener;

    public VariantViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);

        this.listener = listener;

        View item = itemView.findViewById(R.id.file_variants_item);

        this.radioButton = itemView.findViewById(R.id.file_name);

        // Only the item container gets the click handler; the radio button is not wired to onClick
        // here.
        item.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int pos = c();
        if (listener != null) {
            listener.onItemMoved(pos, v.getId());
        }
    }

}
