/*
 * Holds a file row that has a progress bar, along with its icon and name, and reports taps on the
 * row to an ItemMoveListener.
 */
package app.ui.lists;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class GdriveProgressViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener clickListener;

    public final TextView fileName;

    public final AppCompatImageButton mimeIcon;

    public final ProgressBar fileProgress;

    public GdriveProgressViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.gdrive_item_progress);

        mimeIcon = itemView.findViewById(R.id.mime_icon);
        fileName = itemView.findViewById(R.id.file_name);
        // fileProgress is only looked up here; its value is set by whatever code binds this
        // holder.
        fileProgress = itemView.findViewById(R.id.file_progress);

        // Only the row root has this listener, so the id passed on is always
        // R.id.gdrive_item_progress.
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
