package app.ui.lists;

import android.view.View;

import app.breadcrumbs.ItemMoveListener;

/**
 * The click holder of the download and upload lists' plain rows (history "more" row, cleared
 * uploads): the same as ActionViewHolder, whose whole item (R.id.item) reports taps.
 */
public final class DownloadItem extends ActionViewHolder {

    public DownloadItem(View view, ItemMoveListener listener, int kind) {
        super(view, listener, kind);
    }
}
