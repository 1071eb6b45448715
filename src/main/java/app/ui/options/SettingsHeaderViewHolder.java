/*
 * Wraps one settings header row and forwards taps on the header text to the listener with the
 * value of c() and the header's view id; the adapter supplies the text.
 */
package app.ui.options;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class SettingsHeaderViewHolder extends v1 implements View.OnClickListener {

    public final TextView headerView;

    public final ItemMoveListener listener;

    public SettingsHeaderViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);
        this.headerView = itemView.findViewById(R.id.settings_header);
        this.headerView.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int pos = c();
        // A null listener means header taps are ignored.
        if (listener != null) {
            listener.onItemMoved(pos, v.getId());
        }
    }

}
