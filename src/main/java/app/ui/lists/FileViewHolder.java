package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

/**
 * Clicks on the row, the more button and the restart button all go to onItemMoved with the clicked
 * view id, which is how the listener tells them apart.
 */
public final class FileViewHolder extends v1 implements View.OnClickListener, View.OnLongClickListener {

    public final TextView mimeText;
    public final TextView fileName;
    public final TextView fileUrl;
    public final TextView errorText;

    public final ItemMoveListener listener;

    public FileViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        final View item = view.findViewById(R.id.item);
        mimeText = view.findViewById(R.id.mime_text);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        errorText = view.findViewById(R.id.error_text);
        final AppCompatImageButton more = view.findViewById(R.id.item_download_error_more);
        final AppCompatImageButton restart = view.findViewById(R.id.item_download_restart);
        // The row layout is shared with the TV list, whose own more button (item_error_more) this list hides.
        view.findViewById(R.id.item_error_more).setVisibility(View.GONE);
        more.setOnClickListener(this);
        restart.setOnClickListener(this);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // This can be RecyclerView.NO_POSITION (-1) while the item is being removed or a layout is
        // pending. It is passed on unchanged.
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
        // Returning true consumes the long press, so the row does not also get its click when
        // the finger is released.
        return true;
    }
}
