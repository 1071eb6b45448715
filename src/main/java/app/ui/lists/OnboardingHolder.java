/*
 * Holds an onboarding card whose frame, icon and title HomeAdapter fills according to the card's
 * uid. The card body (item_onboarding) and its remove button both send taps to onClick. onClick
 * reports c() with the tapped view's id to onItemMoved, so the listener tells opening from
 * removing by that id. With a null listener, taps report nothing.
 */
package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class OnboardingHolder extends v1 implements View.OnClickListener{

    public final View frameView;

    public final AppCompatImageButton iconButton;

    public final ItemMoveListener itemListener;

    public final TextView titleText;

    public OnboardingHolder(View view, ItemMoveListener itemListener) {
        super(view);
        this.itemListener = itemListener;
        frameView = view.findViewById(R.id.item_onboarding_frame);
        View removeButton = view.findViewById(R.id.item_onboarding_remove);
        View bookmarkLayout = view.findViewById(R.id.item_onboarding);
        titleText = view.findViewById(R.id.file_name);
        iconButton = view.findViewById(R.id.mime_icon);

        bookmarkLayout.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = c();
        if (itemListener != null) {
            itemListener.onItemMoved(position, view.getId());
        }
    }
}
