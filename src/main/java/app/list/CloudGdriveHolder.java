/*
 * Holds the views of one regular Drive row and sends clicks on the row and on its more button to
 * the ItemMoveListener with the position from c(). The clicked view's id lets the listener tell
 * opening the entry from a more-menu tap.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class CloudGdriveHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final AppCompatImageButton icon;

    public final AppCompatImageButton moreButton;

    public final TextView name;
    public final TextView date;

    public CloudGdriveHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.gdrive_item);
        icon = view.findViewById(R.id.mime_icon);
        moreButton = view.findViewById(R.id.item_more);
        name = view.findViewById(R.id.file_name);
        date = view.findViewById(R.id.file_date);
        item.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

}
