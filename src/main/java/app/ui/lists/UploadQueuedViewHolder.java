/*
 * Holds a queued upload row's name, URL and cloud icon, which CloudUploadAdapter fills for status
 * 2, and reports taps on the row to an ItemMoveListener.
 */
package app.ui.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;

import k1.v1;

public final class UploadQueuedViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener clickListener;

    public final TextView fileUrl;

    public final TextView fileName;

    public final ImageView fileCloud;

    public UploadQueuedViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.item);

        fileName = itemView.findViewById(R.id.file_name);
        fileUrl = itemView.findViewById(R.id.file_url);
        fileCloud = itemView.findViewById(R.id.file_cloud);

        // Unlike the other upload rows there is no remove button here, so R.id.item is the only id
        // ever sent.
        rootView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Forwards c() with the clicked view's id; when the listener is null the tap is dropped.
        int pos = c();
        if(clickListener != null) {
            clickListener.onItemMoved(pos, v.getId());
        }
    }


}
