/*
 * Reacts to items inserted into a cloud-storage list adapter in a way chosen by mode: mode 0 jumps
 * the file list back to the top and focuses it, and any other mode smooth-scrolls the breadcrumb
 * row to the first inserted position.
 */
package app.browser.phone;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.SnapScroller;

import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;

public final class StorageScrollListener extends RecyclerView.AdapterDataObserver {

    public final int mode;
    public final CloudStorageFragmentPhone storage;

    public StorageScrollListener(CloudStorageFragmentPhone fragment, int mode) {
        this.mode = mode;
        this.storage = fragment;
    }

    /**
     * dx receives the start position and dy the count of inserted items, as RecyclerView passes
     * them; a zero-count insert does nothing in mode 0.
     */
    @Override
    public void onItemRangeInserted(int dx, int dy) {
        switch (mode) {
            case 0 -> {
                if (dy != 0) {
                    storage.fileList.scrollToPosition(0);
                    if (!storage.fileList.isFocused()) {
                        storage.fileList.requestFocus();
                    }
                }
            }
            default -> {
                SnapScroller smoothScroller =
                        new SnapScroller(
                                this,
                                storage.context,
                                2);
                smoothScroller.setTargetPosition(dx);
                RecyclerView.LayoutManager layoutManager =
                        (LinearLayoutManager)
                                storage.breadcrumbsView.getLayoutManager();
                // Without a layout manager the SnapScroller cannot be started, so the view's own
                // smooth scroll is asked for the same position.
                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(smoothScroller);
                } else {
                    storage.breadcrumbsView.smoothScrollToPosition(dx);
                }
            }
        }
    }

    /**
     * Removals need no scrolling in either mode.
     */
    @Override
    public void onItemRangeRemoved(int dx, int dy) {
    }
}
