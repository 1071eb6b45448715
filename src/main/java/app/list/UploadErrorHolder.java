/*
 * Holds the views of a failed-upload row and reports taps on the row and on its remove button to
 * the listener. Each tap passes the adapter position and the id of the tapped view, so the two can
 * be told apart.
 */
package app.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class UploadErrorHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;

    public final TextView fileName;

    public final TextView fileUrl;

    public final TextView errorText;

    public final AppCompatImageButton mimeIcon;

    public final ImageView cloudIcon;

    public UploadErrorHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item);
        errorText = view.findViewById(R.id.error_text);
        mimeIcon = view.findViewById(R.id.mime_icon);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        cloudIcon = view.findViewById(R.id.file_cloud);
        View remove = view.<AppCompatImageButton>findViewById(R.id.item_upload_remove);
        item.setOnClickListener(this);
        remove.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int rv = view.getId();
        // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is updating,
        // and that value is passed on unchanged.
        int position = getAdapterPosition();
        // Clicks are ignored when no listener was given.
        if(listener !=  null){
            listener.onItemMoved(position, rv);
        }
    }

}
