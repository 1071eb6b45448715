/*
 * Holds a failed upload row's name, URL, cloud icon and error text, which CloudUploadAdapter fills
 * for status -1. Taps on the row or its remove button are reported to an ItemMoveListener.
 */
package app.ui.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class UploadErrorViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener clickListener;

    public final TextView errorText;

    public final TextView fileUrl;

    public final TextView fileName;

    public final ImageView fileCloud;

    public UploadErrorViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.item);

        // errorText is given a string resource id by CloudUploadAdapter, not literal text.
        errorText = itemView.findViewById(R.id.error_text);

        AppCompatImageButton imageButton = itemView.findViewById(R.id.mime_icon);
        fileName = itemView.findViewById(R.id.file_name);
        fileUrl = itemView.findViewById(R.id.file_url);
        fileCloud = itemView.findViewById(R.id.file_cloud);

        AppCompatImageButton removeButton = itemView.findViewById(R.id.item_upload_remove);


        // Both views use this one handler and are told apart by view id, R.id.item or
        // R.id.item_upload_remove.
        rootView.setOnClickListener(this);
        removeButton.setOnClickListener(this);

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
