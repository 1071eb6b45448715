/*
 * Sets up the RecyclerView with id recycler_view_holder in one of two ways. Given a
 * BookmarkPagerAdapter, it snaps through PagerSnapHelper and draws a DotIndicatorDecoration. Given
 * a WebBookmarkAdapter2, it gets a NoScrollLinearLayoutManager instead and neither of those
 * extras.
 */
package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.DotIndicatorDecoration;
import app.list.WebBookmarkAdapter2;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.NoScrollLinearLayoutManager;

import androidx.recyclerview.widget.PagerSnapHelper;
import k1.v1;

public final class BookmarkPagerHolder extends v1 {

    public BookmarkPagerHolder(View view, BookmarkPagerAdapter bookmarkPagerAdapter) {
        super(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_holder);
        recyclerView.setAdapter(bookmarkPagerAdapter);
        // Only this constructor adds the dot decoration and the snap helper.
        recyclerView.addItemDecoration(new DotIndicatorDecoration());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper settles each scroll on a single item, so each HomeSection page comes to
        // rest whole.
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public BookmarkPagerHolder(View view, WebBookmarkAdapter2 webBookmarkAdapter) {
        super(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_holder);
        // This setup sets its own layout manager before attaching the adapter.
        recyclerView.setLayoutManager(new NoScrollLinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(webBookmarkAdapter);
    }
}
