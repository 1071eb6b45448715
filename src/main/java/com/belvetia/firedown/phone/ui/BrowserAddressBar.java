/*
 * A RelativeLayout that inflates the normal browser address bar layout into itself and exposes its
 * AddressBar and progress indicator. setProgress drives the indicator from page-load progress.
 * setUrl pushes a new address into the AddressBar only while no direct child holds focus, so text
 * the user is typing is not overwritten.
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

public class BrowserAddressBar extends RelativeLayout {

    public final AddressBar addressBar;

    public final LinearProgressIndicator progressBar;

    public BrowserAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is what the child loop in setUrl walks.
        View view =  inflater.inflate(R.layout.browser_address_bar, this, true);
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
        // View.hasFocus is true when the child or any of its descendants has focus, so focus
        // anywhere inside the address field makes the new URL be dropped.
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
