package k1;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BaseTvFragment;
import app.browser.CloudFileSelectFragment;
import app.browser.FolderSelectFragment;
import app.browser.phone.PhoneNavFragment;

import com.belvetia.firedown.phone.fragments.FolderSelectFragmentPhone;

/**
 * Adapter data observer that keeps a list in view when rows arrive. Breadcrumb trails (kind 4
 * phone folder picker, 10 TV file select, 11 TV folder picker) scroll to the last crumb, the
 * current folder. The other lists (kinds 1 uploads, 6 bookmarks, 7 history on the phone; 8 cloud,
 * 9 uploads on TV) scroll back to the top when rows are inserted there.
 */
public final class o1_2 extends RecyclerView.AdapterDataObserver {

    public final int kind;

    public final Object target;

    public o1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged() {
        RecyclerView trail = breadcrumbs();
        if (trail != null && trail.getAdapter() != null && trail.getAdapter().getItemCount() > 0) {
            trail.smoothScrollToPosition(trail.getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        RecyclerView trail = breadcrumbs();
        if (trail != null) {
            trail.smoothScrollToPosition(positionStart + itemCount - 1);
            return;
        }
        RecyclerView list = list();
        if (list != null && positionStart == 0) {
            list.scrollToPosition(0);
        }
    }

    /** The breadcrumb view of the breadcrumb kinds, null for the other kinds or without a view. */
    private RecyclerView breadcrumbs() {
        switch (kind) {
            case 4:
                return ((FolderSelectFragmentPhone) target).breadcrumbsView;
            case 10:
                return ((CloudFileSelectFragment) target).breadcrumbsView;
            case 11:
                return ((FolderSelectFragment) target).breadcrumbsView;
            default:
                return null;
        }
    }

    /** The item list of the list kinds, null for the breadcrumb kinds or while the fragment has no view. */
    private RecyclerView list() {
        switch (kind) {
            case 4:
            case 10:
            case 11:
                return null;
            case 8:
            case 9:
                return ((BaseTvFragment) target).focusRecyclerView;
            default:
                return ((PhoneNavFragment) target).recyclerView;
        }
    }
}
