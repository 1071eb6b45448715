/*
 * Holds a section header and wires its single button by headerType: 2 uses show_popular_button, 1
 * uses show_history_button, and any other value uses show_bookmark_button. A tap passes c() and
 * the button's id to ItemMoveListener.onItemMoved, so the listener tells the three headers apart
 * by view id. With a null listener, a tap reports nothing.
 */
package app.ui.lists;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class HomeHeaderHolder extends v1 implements View.OnClickListener {

    public final int headerType;

    public final ItemMoveListener itemListener;

    public HomeHeaderHolder(View view, ItemMoveListener itemListener, int headerType) {
        super(view);
        this.headerType = headerType;
        this.itemListener = itemListener;
        // findViewById must find the matching button in the given layout, since setOnClickListener
        // is called on the result without a null check. HomeAdapter pairs each header type with
        // the layout that holds that button.
        switch (headerType) {
            case 2:
                AppCompatButton showMore = view.findViewById(R.id.show_popular_button);
                showMore.setOnClickListener(this);
                break;
            case 1:
                AppCompatButton showHistory = view.findViewById(R.id.show_history_button);
                showHistory.setOnClickListener(this);
                break;
            default:
                AppCompatButton showBookmark = view.findViewById(R.id.show_bookmark_button);
                showBookmark.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (headerType) {
            case 2:
                int position4 = c();
                if (itemListener != null) {
                    itemListener.onItemMoved(position4, v.getId());
                }
                break;
            case 1:
                int position3 = c();
                if (itemListener != null) {
                    itemListener.onItemMoved(position3, v.getId());
                }
                break;
            default:
                int position2 = c();
                if (itemListener != null) {
                    itemListener.onItemMoved(position2, v.getId());
                }
                break;
        }
    }
}
