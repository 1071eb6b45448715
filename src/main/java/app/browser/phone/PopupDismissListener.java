/*
 * Clears the popup field a browser fragment holds once that PopupWindow is dismissed. Mode 0 sets
 * moreMenuPopup to null on a BrowserFragmentPhone, and any other mode sets morePopup to null on a
 * BrowserIncognitoFragmentPhone. A fragment of another type throws ClassCastException.
 */
package app.browser.phone;

import android.widget.PopupWindow;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;

public final class PopupDismissListener implements PopupWindow.OnDismissListener{

    public final int mode;

    public final PhoneNavFragment fragment;

    public PopupDismissListener(PhoneNavFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (mode) {
            case 0:
                ((BrowserFragmentPhone) fragment).moreMenuPopup = null;
                return;
            default:
                ((BrowserIncognitoFragmentPhone) fragment).morePopup = null;
                return;
        }
    }
}
