/*
 * Holds the title, URL, favicon and fallback background of one bookmark row. Taps on the row and
 * its more button both reach the ItemMoveListener with the position from c() and the tapped view's
 * id, so the listener can tell opening a bookmark from opening its menu.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class WebBookmarkHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final TextView title;
    public final TextView url;

    public final CustomNetworkImageView icon;

    public final View iconBackground;

    public WebBookmarkHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        View item = view.findViewById(R.id.item_web_bookmark);
        View moreButton = view.findViewById(R.id.item_more);
        title = view.findViewById(R.id.file_name);
        url = view.findViewById(R.id.file_url);
        icon = view.findViewById(R.id.file_icon);
        // WebBookmarkAdapter2 toggles icon and iconBackground as a pair, one VISIBLE and the other
        // GONE.
        iconBackground = view.findViewById(R.id.file_icon_back);
        item.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // v.getId() is R.id.item_web_bookmark or R.id.item_more; a null listener drops the tap.
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }
}
