/*
 * Lists a title row followed by one text row per entry in items. c marks position 0 as type 1
 * (title) and every later position as type 0; g inflates the matching layout, and f fills either
 * the title or the item whose index is one less than the position.
 */
package app.ui.options;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

import k1.v0_2;
import k1.v1;

public final class UpdateAdapter extends v0_2 {

    /**
     * The caller's list is kept by reference, and the row count is computed from its current size.
     */
    public final ArrayList<? extends CharSequence> items;

    public final String title;

    public UpdateAdapter(String title, ArrayList<? extends CharSequence> items) {
        this.items = items;
        this.title = title;
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        if(viewType == 0){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.update_item_layout, parent, false);
            return new UpdateTextViewHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.update_item_image_layout, parent, false);
            return new UpdateTitleViewHolder(itemView);
        }
    }

    @Override
    public void f(v1 holder, int position) {
        int viewType = c(position);
        if(viewType == 1){
            UpdateTitleViewHolder viewHolder = (UpdateTitleViewHolder) holder;
            viewHolder.titleView.setText(title);
        }else{
            UpdateTextViewHolder viewHolder = (UpdateTextViewHolder) holder;
            // Positions are one ahead of item indexes because of the title row: position 3 shows
            // items.get(2).
            viewHolder.textView.setText(items.get(position - 1));
        }
    }

    @Override
    public int c(int position) {
        if(position == 0){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int a() {
        // One extra row for the title; an empty items list gives a list holding only the title.
        return items.size() + 1;
    }

}
