/*
 * Holds one file row of the upload list: a type icon, an upload icon shown or hidden by the
 * adapter's mode, the name, a date line and a size metadata line. Only the row container takes
 * clicks, which go to the ItemMoveListener with the position from c() and the container's id.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class UploadItemHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final AppCompatImageButton icon;
    public final AppCompatImageButton uploadIcon;
    public final TextView name;
    public final TextView url;

    public final TextView metadata;


    public UploadItemHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item);
        icon = view.findViewById(R.id.mime_icon);
        uploadIcon = view.findViewById(R.id.upload_icon);
        name = view.findViewById(R.id.file_name);
        // In CloudUploadAdapter this field shows the formatted last-modified date, not a URL.
        url = view.findViewById(R.id.file_url);
        metadata = view.findViewById(R.id.file_metadata);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

}
