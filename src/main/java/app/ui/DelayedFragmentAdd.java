/*
 * Runnable posted by showFragmentDelayed that swaps whatever content_frame holds for one fragment,
 * tagged with its class name.
 */
package app.ui;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvetia.firedown.pro.R;

public final class DelayedFragmentAdd implements Runnable {

    public final BaseActivity activity;
    public final boolean addPreviousToBackStack;
    public final boolean animate;
    public final Fragment fragment;


    /**
     * Both flags are fixed to false here, so run() adds no back-stack entry and sets no
     * animations.
     */
    public DelayedFragmentAdd(BaseActivity baseActivity, Fragment fragment) {
        this.activity = baseActivity;
        this.addPreviousToBackStack = false;
        this.animate = false;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();
        // Each run builds a fresh transaction, since a transaction can be committed only once.
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (this.addPreviousToBackStack) {
            Fragment fragment = baseActivity.getCurrentFragment();
            if (fragment != null) {
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }
        }
        if (this.animate) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        }
        // replace removes every fragment in content_frame before adding this one, and with no
        // back-stack entry back cannot return to them.
        fragmentTransaction.replace(R.id.content_frame, this.fragment, this.fragment.getClass().getName());
        // Must run before the activity saves its state, because commit() throws after that.
        // onDestroy clears pending posts.
        fragmentTransaction.commit();
    }
}
