/*
 * Holds the views of one search suggestion row and reports taps on item_search to the
 * ItemMoveListener with the adapter position and that view's id.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class SearchViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final TextView text;
    public final TextView subtext;
    public final AppCompatImageButton button;

    public final AppCompatImageButton searchBadge;

    public SearchViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        text = view.findViewById(R.id.text);
        subtext = view.findViewById(R.id.subtext);
        button = view.findViewById(R.id.button);
        searchBadge = view.findViewById(R.id.search_badge);
        // Only item_search is clickable through this holder; button and searchBadge are kept for
        // binding and report no clicks here.
        view.findViewById(R.id.item_search).setOnClickListener(this);
    }


    @Override
    public final void onClick(View v) {
        int position = getAdapterPosition();
        if (this.listener != null) {
            listener.onItemMoved(position, v.getId());
        }
    }


}
