/*
 * Adapts a String array to a RecyclerView in one of three modes chosen by type. Modes 0 and 1 show
 * option rows whose text comes from items and whose start icon comes from extra, read as an int
 * array of drawable ids. Any other mode shows a download's details: the title comes from items,
 * the value from extra read as a DownloadItem2, and a final button row closes the list. Clicks
 * flow back to the ItemMoveListener through each view holder.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.ItemMoveListener;
import app.ui.dialog.OptionsViewHolder;
import app.core.AppBootstrap;
import model.DownloadItem2;

import com.belvetia.firedown.pro.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import k1.v1;

public final class DetailsAdapter extends RecyclerView.Adapter<v1> {

    public final int type;
    /**
     * Its meaning depends on type: an int array of drawables parallel to items for 0 and 1, a
     * DownloadItem2 otherwise; a mismatch fails with ClassCastException at bind time.
     */
    public final Serializable extra;
    public final ItemMoveListener listener;
    public final String[] items;

    @Override
    public final int getItemCount() {
        // Every mode has one row per label, so in details mode the last label's slot is taken by
        // the button row.
        switch (type) {
            case 0: {
                return items.length;
            }
            case 1: {
                return items.length;
            }
            default: {
                return items.length;
            }
        }
    }

    // In the details list the last row is the button row.
    @Override
    public final int getItemViewType(int position) {
        switch (type) {
            case 2: {
                // With 5 items, positions 0 to 3 get view type 0 and position 4, the last, gets
                // type 1.
                return ((position == getItemCount() - 1) ? 1 : 0);
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public final void onBindViewHolder(v1 viewHolder, int position) {
        switch (type) {
            case 0: {
                OptionsViewHolder optionsViewHolder = (OptionsViewHolder) viewHolder;
                optionsViewHolder.optionsButton.setText(items[position]);
                optionsViewHolder.optionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(((int[]) extra)[position], 0, 0, 0);
                break;
            }
            case 1: {
                app.ui.dialog.OptionsViewHolder optionsViewHolder = (app.ui.dialog.OptionsViewHolder) viewHolder;
                optionsViewHolder.optionsButton.setText(items[position]);
                optionsViewHolder.optionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(((int[]) extra)[position], 0, 0, 0);
                break;
            }
            default: {
                // Button rows, view type 1, get nothing bound here.
                if (getItemViewType(position) == 0) {
                    DetailsViewHolder detailsViewHolder = (DetailsViewHolder) viewHolder;
                    detailsViewHolder.titleView.setText(items[position]);
                    String details;
                    // Positions 0 to 3 map to name, size, date and path; any other non-last
                    // position returns without setting the value text.
                    switch (position) {
                        case 0: {
                            details = ((DownloadItem2) extra).fileName;
                            break;
                        }
                        case 1: {
                            details = AppBootstrap.formatSize(((DownloadItem2) extra).fileSize);
                            break;
                        }
                        case 2: {
                            // fileDate is read as epoch milliseconds and shown in the default
                            // locale's date style.
                            details = DateFormat.getDateInstance().format(new Date(((DownloadItem2) extra).fileDate));
                            break;
                        }
                        case 3: {
                            details = ((DownloadItem2) extra).filePath;
                            break;
                        }
                        default: {
                            return;
                        }
                    }
                    detailsViewHolder.detailsView.setText(details);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final v1 onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0: {
                View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_download_options_item, parent, false);
                return new OptionsViewHolder(view, listener);
            }
            case 1: {
                View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_download_options_item, parent, false);
                return new app.ui.dialog.OptionsViewHolder(view, listener);
            }
            default: {
                // This must agree with getItemViewType, since view type 1 alone selects the final
                // layout and a ButtonViewHolder.
                View view = (viewType == 1) ?
                        android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_download_details_item_final, parent, false) :
                        android.support.v4.media.b_2.b(parent, R.layout.fragment_dialog_download_details_item, parent, false);
                if (viewType == 1) return new ButtonViewHolder(view, listener);
                return new DetailsViewHolder(view, listener);
            }
        }
    }

    public DetailsAdapter(String[] items,
                          Serializable extra,
                          ItemMoveListener listener, int type) {
        this.type = type;
        this.items = items;
        this.extra = extra;
        this.listener = listener;
    }

}
