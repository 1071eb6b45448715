/*
 * Holds one labelled option row for OptionsAdapter in mode 0, with the same click forwarding as
 * SortOptionHolder: the value of c() and the tapped view's id go to the ItemMoveListener.
 */
package app.browser.phone;

import android.view.View;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.TextViewDrawableSize;

import k1.v1;

public final class StringOptionHolder extends v1 implements View.OnClickListener {
    public final ItemMoveListener listener;
    public final TextViewDrawableSize optionView;

    public StringOptionHolder(View view, ItemMoveListener itemMoveListener) {
        super(view);
        this.optionView = (TextViewDrawableSize) view.findViewById(R.id.list_option_item);
        this.optionView.setOnClickListener(this);
        this.listener = itemMoveListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int position = c();
        ItemMoveListener itemMoveListener = this.listener;
        // The reported id is always list_option_item, the only view given this listener; without a
        // listener taps are ignored.
        if (itemMoveListener != null) {
            itemMoveListener.onItemMoved(position, view.getId());
        }
    }
}
