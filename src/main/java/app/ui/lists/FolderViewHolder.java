package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

/**
 * A folder row of the local file picker: folder icon and name. The whole row reports taps (as
 * R.id.item), which opens the folder.
 */
public final class FolderViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;

    public final AppCompatImageView folderIcon;

    public final TextView folderName;

    public FolderViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        folderIcon = view.findViewById(R.id.mime_icon);
        folderName = view.findViewById(R.id.file_name);
        view.findViewById(R.id.item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemMoved(c(), v.getId());
        }
    }
}
