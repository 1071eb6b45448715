package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

/**
 * Row clicks and more-button clicks go to onItemMoved, and row long presses go to onItemSwapped,
 * keyed by the view id.
 */
public final class FinishedViewHolder extends v1 implements View.OnClickListener, View.OnLongClickListener {

    public final ItemMoveListener listener;
    public final TextView mimeText;
    public final TextView finishedText;
    public final TextView fileName;
    public final TextView fileUrl;
    public final CustomNetworkImageView image;

    public FinishedViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        final View item = view.findViewById(R.id.item);
        mimeText = view.findViewById(R.id.mime_text);
        fileName = view.findViewById(R.id.file_name);
        // finishedText is bound to the item_download_finished view, not to an error_text id.
        finishedText = view.findViewById(R.id.item_download_finished);
        fileUrl = view.findViewById(R.id.file_url);
        final AppCompatImageButton more = view.findViewById(R.id.item_download_more);
        image = view.findViewById(R.id.image);
        // The row layout is shared with the TV list, whose own more button (item_more) this list hides.
        view.findViewById(R.id.item_more).setVisibility(View.GONE);
        // Clipping makes the image follow the outline of its view background.
        image.setClipToOutline(true);
        more.setOnClickListener(this);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // This may be RecyclerView.NO_POSITION (-1) if the item is leaving the list.
        int position = getAdapterPosition();
        if (this.listener != null) {
            listener.onItemMoved(position, v.getId());
        }
    }


    @Override
    public final boolean onLongClick(View v) {
        int position = getAdapterPosition();
        if (this.listener != null) {
            listener.onItemSwapped(position, v.getId());
        }
        // Returning true keeps a click from following the long press.
        return true;
    }
}
