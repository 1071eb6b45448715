package app.list;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

/**
 * The TV popular row as PopularAdapter names it: HomeItemHolder's fragment_popular_item views under
 * the adapter's field names (title in file_name, the highlighted display url in file_url, the rank
 * over the placeholder in number and beside the row in number_text, downloads in count_text, likes
 * in like_text, the thumbnail in image). Clicks and focus go through HomeItemHolder.
 */
public final class PopularViewHolder extends HomeItemHolder {

    public final TextView titleView;

    public final TextView fileNameView;

    public final TextView rankView;

    public final TextView positionView;

    public final TextView downloadsView;

    public final TextView likesView;

    public final CustomNetworkImageView thumbnailView;

    public PopularViewHolder(View view, ItemMoveListener listener, ItemRemoveListener focusListener) {
        super(view, listener, focusListener);
        titleView = name;
        fileNameView = url;
        rankView = number;
        positionView = numberText;
        downloadsView = countText;
        likesView = likeText;
        thumbnailView = image;
    }
}
