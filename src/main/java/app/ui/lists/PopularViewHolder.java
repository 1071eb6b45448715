/*
 * Holds the views of one popular-item row and forwards input to an ItemMoveListener. A tap on the
 * row or on the more button calls onItemMoved, and a long press on the row calls onItemSwapped,
 * each with the adapter position and the touched view's id, so the receiver tells the targets
 * apart by id.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class PopularViewHolder extends v1 implements View.OnClickListener, View.OnLongClickListener {

    /**
     * May be null; then taps do nothing, and a long press is still consumed but reported nowhere.
     */
    public final ItemMoveListener listener;
    public final TextView mimeText;
    public final TextView fileName;
    public final TextView fileUrl;
    /**
     * PopularListAdapter shows number only when a placeholder replaces the image, while numberText
     * is filled for every row.
     */
    public final TextView number;
    public final TextView numberText;
    public final TextView countText;
    public final TextView likeText;
    public final CustomNetworkImageView image;


    public PopularViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        final View item = view.findViewById(R.id.item);
        final AppCompatImageButton more = view.findViewById(R.id.item_more);
        mimeText = view.findViewById(R.id.mime_text);
        fileName = view.findViewById(R.id.file_name);
        fileUrl = view.findViewById(R.id.file_url);
        image = view.findViewById(R.id.image);
        number = view.findViewById(R.id.number);
        numberText = view.findViewById(R.id.number_text);
        countText = view.findViewById(R.id.count_text);
        likeText = view.findViewById(R.id.like_text);
        // Clips the image's drawing to the view's outline, so it follows the shape of the view's
        // background.
        image.setClipToOutline(true);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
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
        // The long press is consumed, so no click follows it on release.
        return true;
    }
}
