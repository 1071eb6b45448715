/*
 * Holds a bookmark row's name, URL, icon and icon backdrop. Taps on the row or its more button go
 * to the listener's onItemMoved, and long presses on the row go to onItemSwapped, each with the
 * position from c() and the view id.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import k1.v1;

public final class WebBookmarkViewHolder extends v1 implements View.OnClickListener,
        View.OnLongClickListener {

    public final ItemMoveListener clickListener;

    public final TextView fileUrl;

    public final TextView fileName;

    public final CustomNetworkImageView fileIcon;

    public final View fileIconBack;

    public WebBookmarkViewHolder(@NonNull View itemView, ItemMoveListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        View rootView = itemView.findViewById(R.id.item_web_bookmark);

        fileName = itemView.findViewById(R.id.file_name);
        fileUrl = itemView.findViewById(R.id.file_url);
        fileIcon = itemView.findViewById(R.id.file_icon);
        fileIconBack = itemView.findViewById(R.id.file_icon_back);
        // The row layout is shared with the TV list, whose own more button (item_more) this list hides.
        itemView.findViewById(R.id.item_more).setVisibility(View.GONE);

        AppCompatImageButton more = itemView.findViewById(R.id.file_more);

        // This list's own more button is file_more, so taps on it reach the listener as
        // R.id.file_more.
        more.setOnClickListener(this);

        rootView.setOnClickListener(this);
        // Only the row root takes long presses; the more button has no long-click handler.
        rootView.setOnLongClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Forwards c() with the clicked view's id; when the listener is null the tap is dropped.
        int pos = c();
        if(clickListener != null) {
            clickListener.onItemMoved(pos, v.getId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses go to onItemSwapped rather than onItemMoved, so the listener can tell them
        // apart from taps that carry the same view id.
        int pos = c();
        if(clickListener != null) {
            clickListener.onItemSwapped(pos, v.getId());
        }
        // Returning true consumes the long press, so the row's click does not also fire on
        // release.
        return true;
    }
}
