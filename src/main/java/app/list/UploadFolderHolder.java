/*
 * Holds the icon and name of a folder row in the upload list and forwards a click on the row
 * container to the ItemMoveListener with the position from c() and the container's id; with no
 * listener the click is ignored.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class UploadFolderHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final AppCompatImageButton icon;
    public final TextView name;

    public UploadFolderHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item);
        icon = view.findViewById(R.id.mime_icon);
        name = view.findViewById(R.id.file_name);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

}
