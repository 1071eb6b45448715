package update;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

import app.ui.options.UpdateTextViewHolder;

import k1.v0_2;
import k1.v1;

/**
 * Changelog list of the update screen: one text row per changelog entry. Mode 0 is the phone
 * screen; mode 1 (TV) makes the rows focusable so a remote can scroll through them.
 */
public final class UpdateAdapter extends v0_2 {

    public final ArrayList<String> entries;

    public final int mode;

    public UpdateAdapter(ArrayList<String> entries, int mode) {
        this.entries = entries;
        this.mode = mode;
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_item_layout, parent, false);
        if (mode == 1) {
            itemView.setFocusable(true);
        }
        return new UpdateTextViewHolder(itemView);
    }

    @Override
    public void f(v1 holder, int position) {
        ((UpdateTextViewHolder) holder).textView.setText(entries.get(position));
    }

    @Override
    public int a() {
        return entries == null ? 0 : entries.size();
    }
}
