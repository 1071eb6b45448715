/*
 * Holds the icon, name and progress bar of an in-progress Drive upload row, which
 * CloudGdriveAdapter fills from the item's CloudTransfer.
 */
package app.list;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class CloudGdriveProgressHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final AppCompatImageButton icon;
    public final TextView name;

    public final ProgressBar progress;

    public CloudGdriveProgressHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.gdrive_item_progress);
        icon = view.findViewById(R.id.mime_icon);
        name = view.findViewById(R.id.file_name);
        progress = view.findViewById(R.id.file_progress);
        // Only the row container listens, so the id reported is R.id.gdrive_item_progress; the
        // icon button and progress bar are display only.
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

}
