/*
 * Holds the name and icon views of one folder row and forwards a click on the row container to the
 * ItemMoveListener with the position from c() and the clicked view's id.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class CloudFolderSelectHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final TextView name;
    public final AppCompatImageView icon;

    public CloudFolderSelectHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item);
        icon = view.findViewById(R.id.mime_icon);
        name = view.findViewById(R.id.file_name);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the row container is registered, so the id passed on is always R.id.item; with a
        // null listener the click is dropped.
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

}
