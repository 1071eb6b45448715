/*
 * A RelativeLayout that inflates the incognito address bar layout into itself and exposes its
 * AddressBar and progress indicator. setProgress drives the indicator from page-load progress.
 * setUrl writes a new address into the AddressBar only while none of its direct children has
 * focus, so text the user is typing is kept.
 */
package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBar;

public class BrowserIncognitoAddressBar extends RelativeLayout {

    public final AddressBar addressBar;

    public final LinearProgressIndicator progressBar;

    public BrowserIncognitoAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this layout, so the focus loop in
        // setUrl can see them.
        View view =  inflater.inflate(R.layout.browser_incognito_address_bar, this, true);
        addressBar = view.findViewById(R.id.address_bar);
        progressBar = view.findViewById(R.id.text_input_edit_progressbar);
    }

    public void setProgress(int progress) {
        // Shown while the page loads (the page-load reset hides it), hidden once it is complete.
        if (progress < 100) progressBar.show(); else progressBar.hide();
        progressBar.setProgress(progress);
    }

    public void setUrl(String url) {
        boolean hasFocus = false;
        // hasFocus also counts focus held by a descendant, so typing inside the address field
        // blocks the update.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.hasFocus()) {
                hasFocus = true;
                break;
            }
        }
        if (!hasFocus)
            addressBar.setUrl(url);
    }

}
