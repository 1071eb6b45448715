/*
 * Turns a list of HomeSection pages into BookmarkListHolder pages, each showing its section's
 * bookmark items in a grid. The section index is returned as the view type, so g receives it and
 * multiplies it by 8 to get the page's item offset. That offset lets a tile click report one
 * position that runs across all pages. f then hands the section's items to the page's inner
 * adapter.
 */
package app.ui.lists;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.model.HomeSection;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class BookmarkPagerAdapter extends k1.m0_2 {

    public final ItemMoveListener itemListener;

    public BookmarkPagerAdapter(@NonNull BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener) {
        super(diffCallback);
        this.itemListener = itemListener;
    }

    // The page index doubles as view type so each page can compute its item offset.
    @Override
    public int c(int position) {
        HomeSection category = (HomeSection) k(position);
        return category.index;
    }

    @NonNull
    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        View bookmarkItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_bookmark, parent, false);
        // Example: section index 2 gives offset 16, so the first tile on that page reports
        // position 16 and the fourth reports 19.
        return new BookmarkListHolder(bookmarkItem, itemListener, viewType * 8);
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        HomeSection sectionItem = (HomeSection) k(position);
        BookmarkListHolder bookmarkListHolder = (BookmarkListHolder) holder;
        BookmarkItemAdapter bookmarkItemAdapter = (BookmarkItemAdapter) bookmarkListHolder.recyclerView.getAdapter();
        // The cast and null check read the adapter that BookmarkListHolder attached in its
        // constructor.
        if (bookmarkItemAdapter != null) {
            bookmarkItemAdapter.l(sectionItem.items);
        }
    }
}
