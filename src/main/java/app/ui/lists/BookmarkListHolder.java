/*
 * Sets up one pager page. The page's RecyclerView gets its own BookmarkItemAdapter, carrying the
 * given offset, and a NoScrollGridLayoutManager whose span count comes from the
 * web_bookmark_home_span_count resource. The adapter is created once per holder.
 * BookmarkPagerAdapter later takes it back through getAdapter() and gives it the page's items.
 */
package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.NoScrollGridLayoutManager;

import k1.v1;

public final class BookmarkListHolder extends v1 implements View.OnClickListener {

    public final RecyclerView recyclerView;

    public final ItemMoveListener itemListener;

    public BookmarkListHolder(View view, ItemMoveListener itemListener, int offset) {
        super(view);
        this.itemListener = itemListener;
        recyclerView = view.findViewById(R.id.recycler_view);
        BreadcrumbDiffCallback breadcrumbDiffCallback = new BreadcrumbDiffCallback(11);
        BookmarkItemAdapter bookmarkItemAdapter = new BookmarkItemAdapter(breadcrumbDiffCallback, itemListener, offset);
        recyclerView.setAdapter(bookmarkItemAdapter);
        final LinearLayoutManager gmgr = new NoScrollGridLayoutManager(recyclerView.getContext(), recyclerView.getContext().getResources().getInteger(R.integer.web_bookmark_home_span_count));
        // 1 is the value of LinearLayoutManager's vertical orientation constant.
        gmgr.setOrientation(1);
        recyclerView.setLayoutManager(gmgr);
    }

    @Override
    public void onClick(View view) {
        int position = c();
        if (itemListener != null) {
            itemListener.onItemMoved(position, view.getId());
        }
    }
}
