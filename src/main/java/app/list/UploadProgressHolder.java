/*
 * Holds the views of an in-progress upload row, including the progress bar and percentage text
 * that the adapter sets on each bind. Taps on the row and on its remove button both go to the
 * listener with the adapter position and the tapped view's id, which tells them apart.
 */
package app.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class UploadProgressHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;

    public final TextView fileNameView;

    public final TextView fileUrlView;

    public final TextView progressText;

    public final ImageView cloudIcon;

    public final AppCompatImageButton mimeIcon;

    public final ProgressBar progressBar;

    public UploadProgressHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item);
        mimeIcon = view.findViewById(R.id.mime_icon);
        fileNameView = view.findViewById(R.id.file_name);
        fileUrlView = view.findViewById(R.id.file_url);
        cloudIcon = view.findViewById(R.id.file_cloud);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        // The remove button is looked up as an image button but only needs to be a View to receive
        // clicks.
        View migrate = view.<AppCompatImageButton>findViewById(R.id.item_upload_remove);
        item.setOnClickListener(this);
        migrate.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int rv = view.getId();
        // Can be RecyclerView.NO_POSITION while the adapter is updating.
        int position = getAdapterPosition();
        if(listener !=  null){
            listener.onItemMoved(position, rv);
        }
    }

}
