package runnables;

import app.browser.CloudLoginFragment;
import com.belvetia.firedown.phone.fragments.CloudLoginFragmentPhone;

/**
 * Shows the Drive sign-in code and the address to enter it at, on the main thread, once the
 * device-code request has answered (AppUiRunnable types 24 and 27). kind 21 is the phone sign-in screen,
 * any other kind the TV one. The progress stays while the sign-in is polled.
 */
public final class CloudLoginUpdate implements Runnable {

    public final Object fragment;
    public final String userCode;
    public final String verificationUrl;
    public final int kind;

    public CloudLoginUpdate(Object fragment, String userCode, String verificationUrl, int kind) {
        this.fragment = fragment;
        this.userCode = userCode;
        this.verificationUrl = verificationUrl;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 21) {
            CloudLoginFragmentPhone phone = (CloudLoginFragmentPhone) this.fragment;
            phone.userCodeView.setText(this.userCode);
            phone.verificationView.setText(this.verificationUrl);
        } else {
            CloudLoginFragment tv = (CloudLoginFragment) this.fragment;
            tv.userCodeView.setText(this.userCode);
            tv.verificationView.setText(this.verificationUrl);
        }
    }
}
