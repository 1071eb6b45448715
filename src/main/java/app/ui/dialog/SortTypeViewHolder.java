/*
 * Holds one row of the sort-type list and forwards taps on the row's button_sort_group_type view
 * to an ItemMoveListener as onItemMoved(row position, clicked view id).
 */
package app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;

public final class SortTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView textView;

    public final ImageView imageView;

    public final View checkBox;

    /** The same view under the name the phone rows of SortTypeAdapter read. */
    public final View checkbox;

    public final ItemMoveListener listener;

    public SortTypeViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        checkBox = itemView.findViewById(R.id.checkbox);
        checkbox = checkBox;
        // Only this child gets the click listener, so taps elsewhere on the row are not reported.
        itemView.findViewById(R.id.button_sort_group_type).setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it follows row moves. It is NO_POSITION (-1) when
        // the holder is unbound and is passed on unchanged; with a null listener the tap is
        // dropped.
        int position = getBindingAdapterPosition();
        if (listener != null) {
            listener.onItemMoved(position, v.getId());
        }
    }

}
