package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.phone.fragments.FileSelectFragmentPhone;

/**
 * Adapter data observer of the phone download list (kind 2): a download added at the top scrolls
 * the list back to it. For the file picker's breadcrumb trail (kind 3) it keeps the last crumb,
 * the current folder, in view.
 */
public final class ObserverCallback extends RecyclerView.AdapterDataObserver {

    public final int kind;

    public final Object target;

    public ObserverCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged() {
        if (kind == 3) {
            scrollTrailToEnd();
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (kind == 3) {
            scrollTrailToEnd();
            return;
        }
        RecyclerView list = ((DownloadFragmentPhone) target).recyclerView;
        if (list != null && positionStart == 0) {
            list.scrollToPosition(0);
        }
    }

    private void scrollTrailToEnd() {
        RecyclerView trail = ((FileSelectFragmentPhone) target).breadcrumbsView;
        if (trail != null && trail.getAdapter() != null && trail.getAdapter().getItemCount() > 0) {
            trail.smoothScrollToPosition(trail.getAdapter().getItemCount() - 1);
        }
    }
}
