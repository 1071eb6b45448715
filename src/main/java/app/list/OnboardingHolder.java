/*
 * Holds an onboarding card whose icon, text and background BrowserHomeAdapter sets from the card's
 * uid, and routes taps on the card, its frame and its remove button to the ItemMoveListener. The
 * listener gets the position from c() and the tapped view's id, which is how a tap on remove is
 * told apart from a tap on the card.
 */
package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

public final class OnboardingHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;
    public final AppCompatImageButton icon;
    public final TextView text;

    public final View onboardingItem;

    public OnboardingHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        onboardingItem = view.findViewById(R.id.item_onboarding);
        View frame = view.findViewById(R.id.item_onboarding_frame);
        View remove = view.findViewById(R.id.item_onboarding_remove);
        icon = view.findViewById(R.id.mime_icon);
        text = view.findViewById(R.id.file_name);
        onboardingItem.setOnClickListener(this);
        frame.setOnClickListener(this);
        remove.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // v.getId() is R.id.item_onboarding, R.id.item_onboarding_frame or
        // R.id.item_onboarding_remove; a null listener drops the tap.
        int position = c();
        if (listener != null) listener.onItemMoved(position, v.getId());
    }

}
