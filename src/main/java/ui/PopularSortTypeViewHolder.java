/*
 * Holds one sort-choice row: a label, an icon and a check-mark view. Clicks on its sort button go
 * to an ItemMoveListener with the row's adapter position and the clicked view's id.
 */
package ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class PopularSortTypeViewHolder extends v1 implements View.OnClickListener {
    public final TextView textView;
    public final ImageView imageView;
    public final View checkbox;
    public final ItemMoveListener listener;

    public PopularSortTypeViewHolder(View view, ItemMoveListener listener){
        super(view);
        textView = (TextView) view.findViewById(R.id.text);
        imageView = (ImageView) view.findViewById(R.id.image);
        checkbox = view.findViewById(R.id.checkbox);
        View button = view.findViewById(R.id.button_sort_group_type);
        // Only the button_sort_group_type view is registered, so that id is the one handed on; the
        // checkbox is a plain View that is looked up but never given a listener.
        button.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        int pos = getAdapterPosition();
        // A null listener makes the click a no-op.
        if(listener != null){
            listener.onItemMoved(pos, v.getId());
        }
    }

}
