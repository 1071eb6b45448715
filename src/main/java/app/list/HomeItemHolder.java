/*
 * Holds the views of one home list item, including a network image and several count and label
 * text fields, and reports two kinds of events. A click on the row or its more button goes to the
 * ItemMoveListener with the position from c() and the clicked view's id, while a focus change on
 * either view goes to the ItemRemoveListener with only the position.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;
import k1.v1;

public class HomeItemHolder extends v1 implements View.OnClickListener, View.OnFocusChangeListener {

    public final ItemMoveListener listener;
    public final ItemRemoveListener focusListener;
    public final AppCompatImageButton mimeIcon;
    public final TextView name;
    public final TextView url;

    public final CustomNetworkImageView image;

    public final TextView number;
    public final TextView numberText;

    public final TextView countText;

    public final TextView likeText;

    public HomeItemHolder(View view, ItemMoveListener listener, ItemRemoveListener focusListener) {
        super(view);
        this.listener = listener;
        this.focusListener = focusListener;
        View item = view.findViewById(R.id.item);
        mimeIcon = view.findViewById(R.id.mime_icon);
        name = view.findViewById(R.id.file_name);
        url = view.findViewById(R.id.file_url);
        image = view.findViewById(R.id.image);
        number = view.findViewById(R.id.number);
        numberText = view.findViewById(R.id.number_text);
        countText = view.findViewById(R.id.count_text);
        likeText = view.findViewById(R.id.like_text);
        // The more button is only wired to listeners and is not kept as a field.
        AppCompatImageButton moreButton = view.findViewById(R.id.item_more);
        item.setOnFocusChangeListener(this);
        item.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int position = c();
        if (focusListener != null) focusListener.onItemRemoved(position);
    }
}
