/*
 * Wraps one settings switch row and forwards each tap to the listener with the value of c() and
 * the switch's view id; the checked state is not passed on, so the listener must read it or derive
 * it.
 */
package app.ui.options;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class SettingsSwitchViewHolder extends v1 implements View.OnClickListener{

    public final SwitchCompat switchView;

    public final ItemMoveListener listener;

    public SettingsSwitchViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);
        this.switchView = itemView.findViewById(R.id.settings_switch);
        this.switchView.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int pos = c();
        // With a null listener, taps are ignored.
        if (listener != null) {
            listener.onItemMoved(pos, v.getId());
        }
    }

}
