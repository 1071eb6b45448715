package breadcrumbs;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.CloudBreadcrumbAdapter;
import app.breadcrumbs.ItemMoveListener;

/** The Drive folder trail of the phone cloud screen: the cloud breadcrumb adapter. */
public final class BreadcrumbAdapter extends CloudBreadcrumbAdapter {

    public BreadcrumbAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener) {
        super(diffCallback, listener);
    }
}
