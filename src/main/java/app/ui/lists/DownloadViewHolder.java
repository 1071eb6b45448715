/*
 * Holds the views of one download row, including its progress widgets, and forwards clicks to an
 * ItemMoveListener. The pause/resume button, the remove button and the row itself share this one
 * click listener, so the receiver tells them apart only by the view id passed with the position.
 */
package app.ui.lists;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class DownloadViewHolder extends v1 implements View.OnClickListener {

    /**
     * Looked up once in the constructor and kept in fields, so the row can be filled without
     * further findViewById calls.
     */
    public final TextView mimeText;
    public final TextView fileName;
    public final TextView fileUrl;
    public final ProgressBar progressBar;
    public final AppCompatImageButton pauseResumeButton;
    public final TextView progressText;

    public final ItemMoveListener listener;

    public DownloadViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        final View item = view.findViewById(R.id.item);
        mimeText = view.findViewById(R.id.mime_text);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress_bar);
        pauseResumeButton = view.findViewById(R.id.item_download_pause_resume);
        final AppCompatImageButton delete = view.findViewById(R.id.item_download_remove);
        pauseResumeButton.setOnClickListener(this);
        delete.setOnClickListener(this);
        item.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int position = getAdapterPosition();
        // A null listener makes every click a no-op.
        if (this.listener != null) {
            listener.onItemMoved(position, v.getId());
        }
    }

}
