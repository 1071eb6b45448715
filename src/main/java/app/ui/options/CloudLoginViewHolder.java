/*
 * Holds the single cloud sign-in row and sends taps on both the button and the surrounding item to
 * the listener, which tells them apart by view id.
 */
package app.ui.options;

import android.view.View;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class CloudLoginViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;

    public CloudLoginViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);

        this.listener = listener;

        View button = itemView.findViewById(R.id.cloud_login_button);

        View item = itemView.findViewById(R.id.gdrive_item);

        item.setOnClickListener(this);

        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Position is hard-coded to 0 because CloudLoginAdapter shows only one row; with a
            // null listener the click is dropped.
            listener.onItemMoved(0 , v.getId());
        }
    }

}
