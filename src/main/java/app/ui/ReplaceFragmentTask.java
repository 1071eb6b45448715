/*
 * Runnable that adds a fragment on top of content_frame, tagged with its class name, optionally
 * recording the current fragment as a back-stack entry and using slide and fade animations.
 */
package app.ui;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvetia.firedown.pro.R;

public final class ReplaceFragmentTask implements Runnable {
    public final BaseActivity activity;
    public final boolean addToBackStack;
    public final boolean animate;
    public final Fragment fragment;

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (this.addToBackStack) {
            BaseActivity baseActivity2 = this.activity;
            // Requires at least one fragment; with none, getCurrentFragment throws.
            fragmentTransaction.addToBackStack(baseActivity2.getCurrentFragment().getClass().getName());
        }
        if (this.animate) {
            // The four animations are for enter, exit, pop enter and pop exit, in that order.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        }
        fragmentTransaction.add(R.id.content_frame, this.fragment, this.fragment.getClass().getName());
        // add() puts it on top and does not remove the fragment already in the frame.
        // commit() throws once the activity state has been saved.
        fragmentTransaction.commit();
    }

    /**
     * z sets addToBackStack and z2 sets animate.
     */
    public ReplaceFragmentTask(BaseActivity baseActivity, boolean z, boolean z2, Fragment fragment) {
        this.activity = baseActivity;
        this.addToBackStack = z;
        this.animate = z2;
        this.fragment = fragment;
    }
}
