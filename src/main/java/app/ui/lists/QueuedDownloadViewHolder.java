/*
 * Holds a queued download row's MIME label, name and URL, which DownloadListAdapter fills, and
 * reports taps on the row or its remove button to an ItemMoveListener.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class QueuedDownloadViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener clickListener;

    public final TextView mimeText;

    public final TextView fileName;

    public final TextView fileUrl;

    public QueuedDownloadViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.item);

        mimeText = itemView.findViewById(R.id.mime_text);
        fileName = itemView.findViewById(R.id.file_name);
        fileUrl = itemView.findViewById(R.id.file_url);
        TextView progressText = itemView.findViewById(R.id.progress_text);

        AppCompatImageButton removeButton = itemView.findViewById(R.id.item_download_remove);


        // The remove button and the row share this handler; the listener receives
        // R.id.item_download_remove or R.id.item as the view id.
        removeButton.setOnClickListener(this);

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
