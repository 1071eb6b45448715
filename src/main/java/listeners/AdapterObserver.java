package listeners;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.phone.SearchFragment;

/**
 * Watches the search overlay's suggestion list (kind 5: SearchFragment): when rows arrive at the
 * top, the list scrolls back to its first row so the best match shows.
 */
public final class AdapterObserver extends RecyclerView.AdapterDataObserver {

    public final int kind;

    public final SearchFragment fragment;

    public AdapterObserver(int kind, SearchFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart == 0 && fragment.recyclerView != null) {
            fragment.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (toPosition == 0 && fragment.recyclerView != null) {
            fragment.recyclerView.scrollToPosition(0);
        }
    }
}
