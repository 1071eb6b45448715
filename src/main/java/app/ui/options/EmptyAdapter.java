/*
 * Shows a single placeholder row from the empty-options layout, held by an EmptyHolder; nothing is
 * bound because the row carries no data.
 */
package app.ui.options;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.ui.lists.EmptyHolder;
import k1.v0_2;
import k1.v1;

public final class EmptyAdapter extends v0_2 {

    public EmptyAdapter() {
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recycler_lcee_browser_options_empty_layout, parent, false);
        return new EmptyHolder(itemView);
    }

    @Override
    public void f(v1 holder, int position) {
    }

    @Override
    public int a() {
        // Always exactly one row.
        return 1;
    }

}
