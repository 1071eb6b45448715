/*
 * Adapts parallel label and icon arrays to a RecyclerView list of sort choices, with a check mark
 * shown only on the row at selectedIndex. The type field picks which view-holder class is created
 * and bound, while every mode inflates the same item layout. setSelectedIndex stores the new
 * choice and rebinds all rows, so the old mark hides and the new one shows. Clicks reach the
 * ItemMoveListener through the view holders.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.ItemMoveListener;
import app.ui.dialog.SortTypeViewHolder;

import com.belvetia.firedown.pro.R;

public final class SortTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int type;
    public final String[] labels;
    /**
     * Starts at 0, so the first row is checked until setSelectedIndex runs; an index outside
     * labels leaves every row unchecked.
     */
    public int selectedIndex = 0;
    /**
     * Must be at least as long as labels, because binding indexes it by position.
     */
    public final int[] iconRes;
    public final ItemMoveListener listener;

    @Override
    public final int getItemCount() {
        switch (type) {
            case 0: {
                return labels.length;
            }
            case 1: {
                return labels.length;
            }
            default: {
                return labels.length;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 8 and 0 are View.GONE and View.VISIBLE: with selectedIndex 2, row 2 shows its check mark
        // while rows 0, 1 and 3 hide theirs and take no space.
        int i = 8;
        switch (type) {
            case 0: {
                SortTypeViewHolder sortTypeViewHolder = (SortTypeViewHolder) viewHolder;
                sortTypeViewHolder.textView.setText(labels[position]);
                sortTypeViewHolder.imageView.setImageResource(iconRes[position]);
                View checkBox = sortTypeViewHolder.checkbox;
                if (position == selectedIndex) i = 0;
                checkBox.setVisibility(i);
                break;
            }
            case 1: {
                SortTypeViewHolder sortTypeViewHolder = (SortTypeViewHolder) viewHolder;
                sortTypeViewHolder.textView.setText(labels[position]);
                sortTypeViewHolder.imageView.setImageResource(iconRes[position]);
                View checkBox = sortTypeViewHolder.checkbox;
                if (position == selectedIndex) i = 0;
                checkBox.setVisibility(i);
                break;
            }
            default: {
                app.ui.dialog.SortTypeViewHolder sortTypeViewHolder = (app.ui.dialog.SortTypeViewHolder) viewHolder;
                sortTypeViewHolder.textView.setText(labels[position]);
                sortTypeViewHolder.imageView.setImageResource(iconRes[position]);
                View checkBox = sortTypeViewHolder.checkBox;
                if (position == selectedIndex) i = 0;
                checkBox.setVisibility(i);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0: {
                View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_popular_sort_type_item, parent, false);
                return new SortTypeViewHolder(view, listener);
            }
            case 1: {
                View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_popular_sort_type_item, parent, false);
                return new SortTypeViewHolder(view, listener);
            }
            default: {
                View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_popular_sort_type_item, parent, false);
                return new app.ui.dialog.SortTypeViewHolder(view, listener);
            }
        }
    }

    public final void setSelectedIndex(int index) {
        switch (type) {
            case 0: {
                selectedIndex = index;
                // The whole range is refreshed because both the old and the new selected row must
                // rebind; with 4 labels this notifies positions 0 through 3, even when the index
                // did not change.
                notifyItemRangeChanged(0, labels.length);
                break;
            }
            case 1: {
                selectedIndex = index;
                notifyItemRangeChanged(0, labels.length);
                break;
            }
            default: {
                selectedIndex = index;
                notifyItemRangeChanged(0, labels.length);
                break;
            }
        }
    }

    public SortTypeAdapter(String[] items,
                           int[] iconRes,
                           ItemMoveListener listener, int type){
        this.type = type;
        this.labels = items;
        this.iconRes = iconRes;
        this.listener = listener;
    }

}
