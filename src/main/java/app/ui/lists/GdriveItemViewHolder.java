/*
 * Holds a file row's icon, name, date and more button, and reports taps on the row or the more
 * button to an ItemMoveListener.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class GdriveItemViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener clickListener;

    public final TextView fileName;
    public final TextView fileDate;
    public final AppCompatImageButton moreButton;
    public final AppCompatImageButton mimeIcon;

    public GdriveItemViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.gdrive_item);

        mimeIcon = itemView.findViewById(R.id.mime_icon);
        moreButton = itemView.findViewById(R.id.item_more);
        fileName = itemView.findViewById(R.id.file_name);
        fileDate = itemView.findViewById(R.id.file_date);

        // The row and the more button share one handler; the listener tells them apart by the view
        // id that is passed along with the position.
        rootView.setOnClickListener(this);
        moreButton.setOnClickListener(this);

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
