/*
 * Holds the icon and name views of a folder-picker row and reports taps on the row to an
 * ItemMoveListener.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class FolderSelectViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener clickListener;
    public final TextView fileName;

    public final AppCompatImageView mimeIcon;

    public FolderSelectViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.item);

        mimeIcon = itemView.findViewById(R.id.mime_icon);
        fileName = itemView.findViewById(R.id.file_name);

        // Only the R.id.item view has this listener, so onClick always receives that view's id.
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
