/*
 * Shows a header row followed by one radio row per variant, with the variants sorted when the
 * adapter is built. Position 0 maps to type 0 and an EmptyHolder header; each later position maps
 * to type 1 and a VariantViewHolder bound to variants.get(position - 1). The row whose position
 * equals selectedPosition is drawn checked.
 */
package app.ui.options;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.ui.lists.EmptyHolder;
import stream.FileVariant;
import sorting.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

import k1.v0_2;
import k1.v1;

public final class VariantsAdapter extends v0_2 {

    public final ArrayList<FileVariant> variants;

    /**
     * An adapter position, not a variants index, so 1 means the first variant; nothing here
     * redraws rows when it changes.
     */
    public int selectedPosition;

    public final ItemMoveListener listener;

    public VariantsAdapter(java.util.List<FileVariant> variants,
                           ItemMoveListener listener) {
        this.listener = listener;
        // Sorts the caller's list in place before copying it, so the caller sees the new order
        // too.
        Collections.sort(variants, new SortComparator(4));
        this.variants = new ArrayList<>(variants);
        // Starts on the first variant after sorting; with no variants, no row has position 1 and
        // nothing is checked.
        selectedPosition = 1;
    }

    @Override
    public int a() {
        // Header plus variants: three variants give four rows.
        return variants.size() + 1;
    }

    @Override
    public int c(int position) {
        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        if(viewType == 0){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_dialog_browser_options_item_variant_header, parent, false);
            return new EmptyHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_dialog_browser_options_item_variant, parent, false);
            return new VariantViewHolder(itemView, listener);
        }
    }

    @Override
    public void f(v1 holder, int position) {
        int viewType = c(position);
        if(viewType == 1){
            VariantViewHolder viewHolder = (VariantViewHolder) holder;
            FileVariant fileVariant = variants.get(position -1);

            viewHolder.radioButton.setText(fileVariant.name);

            // Set on every bind, true or false, so a reused holder does not stay checked; with
            // selectedPosition 2, position 2 shows variants.get(1) checked.
            viewHolder.radioButton.setChecked(selectedPosition == position);

        }
    }

}
