/*
 * Gives the popular row's RecyclerView a NoScrollGridLayoutManager with the web_popular_span span
 * count, then attaches the TVFragment passed in, which HomeAdapter shares across all popular rows.
 */
package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.NoScrollGridLayoutManager;

import k1.v1;

public final class PopularHolder extends v1 {

    public PopularHolder(View view, TVFragment popularAdapter) {
        super(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        int spanCount = recyclerView.getContext().getResources().getInteger(R.integer.web_popular_span);
        NoScrollGridLayoutManager gmgr = new NoScrollGridLayoutManager(recyclerView.getContext(), spanCount);
        recyclerView.setLayoutManager(gmgr);
        recyclerView.setAdapter(popularAdapter);
    }

}
