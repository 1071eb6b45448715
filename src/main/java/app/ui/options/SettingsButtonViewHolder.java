/*
 * Wraps one settings button row and reports each tap to the listener as the value of c() plus the
 * button's view id; the adapter sets the text and the enabled state.
 */
package app.ui.options;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class SettingsButtonViewHolder extends v1 implements View.OnClickListener {

    public final AppCompatButton settingsButton;

    public final ItemMoveListener listener;

    public SettingsButtonViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);
        this.settingsButton = itemView.findViewById(R.id.settings_button);
        this.settingsButton.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int pos = c();
        // With a null listener, taps do nothing.
        if (listener != null) {
            listener.onItemMoved(pos, v.getId());
        }
    }

}
