/*
 * Holds the views of a queued upload row; only the row itself is clickable, and a tap passes the
 * adapter position and the row's view id to the listener.
 */
package app.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class UploadQueuedHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;

    public final TextView fileName;

    public final TextView fileUrl;

    public final ImageView cloudIcon;

    public final AppCompatImageButton mimeIcon;

    public UploadQueuedHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item);
        mimeIcon = view.findViewById(R.id.mime_icon);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        cloudIcon = view.findViewById(R.id.file_cloud);
        item.setOnClickListener(this);
    }


    @Override
    public final void onClick(View view) {
        int rv = view.getId();
        // May be RecyclerView.NO_POSITION during an adapter update.
        int position = getAdapterPosition();
        // Nothing happens on a tap when the holder was built with a null listener.
        if(listener !=  null){
            listener.onItemMoved(position, rv);
        }
    }

}
