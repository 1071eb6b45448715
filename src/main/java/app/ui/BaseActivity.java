/*
 * Shared base for the app's activities. onCreate installs the splash, detects TV or large-screen
 * mode, subscribes to the event hub, sets up fullscreen handling on TV and starts the download and
 * status services. onResume and onDestroy reapply or tear down the fullscreen state and clear the
 * handler. The other methods place fragments in content_frame or the sidebar, animate the root
 * background between theme colors and throttle key presses.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvetia.firedown.App;
import com.belvetia.firedown.StatusService;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;

import androidx.appcompat.app.AppCompatActivity;
import callbacks.OnResumeCallback;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import app.ui.dialog.TvBaseDialogFragment;
import events.EventHub;
import helpers.AppBootstrap;
import app.media.FullscreenController;
import platform.AndroidVersion;
import androidx.core.splashscreen.SplashScreen;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    /** The state an activity starts in (TaskDispatcher kind 13 reads it). */
    public static final int STATE_DEFAULT = 0;

    /**
     * Left null here; until a subclass assigns it, color animation frames change no view.
     */
    public View rootView;

    /**
     * Created only in TV or large-screen mode, so every use checks for null.
     */
    public FullscreenController refreshTask;

    public androidx.lifecycle.LifecycleRegistry viewModelStore;

    /**
     * The no-argument constructor binds to the looper of the thread that builds the activity;
     * showFragmentDelayed posts here and onDestroy clears it.
     */
    public final Handler mHandler = new Handler();

    /** The same handler under the name other callers use. */
    public final Handler handler = mHandler;

    public boolean stopped = false;

    /**
     * Holds a color resource id, not a resolved color; animateThemeColor compares ids and resolves
     * them.
     */
    public int currentColor = R.color.flare_green;

    /**
     * Time of the last key event passed to super; zero at first, so the first key always passes.
     */
    public long lastKeyTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash is installed before super.onCreate (the platform splash on API 31+, the
        // compat one before).
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // TV when the UI mode is television or the app reports a large screen; false if the
        // service is unavailable.
        boolean tvMode = (uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isLargeScreen()));
        AppBootstrap.setup(this);
        synchronized (EventHub.class) {
            if (EventHub.instance == null) {
                EventHub.instance = new EventHub();
            }
        }
        // onResumeCallback is a field initializer, so it is already set when onCreate runs.
        EventHub.instance.subscribe(this, this.onResumeCallback);
        if (tvMode) {
            refreshTask = new FullscreenController(this, this.fullscreenListener);
            refreshTask.applyUiFlags();
        }

        // Only on a fresh start, not when the activity is recreated with saved state, and only
        // while the preference is on (it defaults to on).
        if (savedInstanceState == null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("com.belvetia.firedown.preferences.autoresume", true)) {
            Intent intent = new Intent(this, RunnableManager.class);
            intent.setAction("com.mom.firedown.download.start.unfinished");
            if (AndroidVersion.isOreoOrLater()) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        boolean serviceAlreadyRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scanning running services keeps StatusService from being started twice; current
        // platforms list at least the caller's own services here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (StatusService.class.getName().equals(service.service.getClassName())) {
                serviceAlreadyRunning = true;
                break;
            }
        }
        if(!serviceAlreadyRunning) {
            Intent serviceIntent = new Intent(this, StatusService.class);
            if (AndroidVersion.isOreoOrLater()) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }

    }

    @Override
    public void onDestroy() {
        if (refreshTask != null) {
            FullscreenController fullscreenController = this.refreshTask;
            // Drops a pending hide of the system bars so it does not run against a destroyed
            // activity.
            fullscreenController.handler.removeCallbacks(fullscreenController.hideRunnable);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (refreshTask != null) {
            refreshTask.applyUiFlags();
        }
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        boolean tvMode = (uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isLargeScreen()));
        if (tvMode) {
            try {
                // setRequestedOrientation can throw IllegalStateException for some window setups;
                // the request is then skipped.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }catch (IllegalStateException ignore){

            }
        }
    }

    /**
     * The current fragment's class name becomes the back-stack entry name, and showInBackStack
     * only selects the slide and fade animations. The fragment is added when no
     * TvBaseDialogFragment exists yet, otherwise it replaces everything in sidebar_content_frame.
     */
    public final void showSidebarFragment(TvBaseDialogFragment tvBaseDialogFragment, boolean showInBackStack) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Checked first because getCurrentFragment fails on an empty list.
        Fragment currentFragment = supportFragmentManager.getFragments().isEmpty() ? null : getCurrentFragment();
        if (currentFragment != null)  {
            fragmentTransaction.addToBackStack(currentFragment.getClass().getName());
        }
        if (showInBackStack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        }
        boolean tvBaseDialogFragmentNotPresent = true;
        for (Fragment fragment :getSupportFragmentManager().getFragments()){
            if(fragment instanceof TvBaseDialogFragment) {
                tvBaseDialogFragmentNotPresent = false;
                break;
            }
        }
        if (tvBaseDialogFragmentNotPresent)
            fragmentTransaction.add(R.id.sidebar_content_frame, tvBaseDialogFragment, tvBaseDialogFragment.getClass().getName());
        else
            fragmentTransaction.replace(R.id.sidebar_content_frame, tvBaseDialogFragment, tvBaseDialogFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Returns the last fragment the manager lists, from any container; with no fragments,
     * list.get(-1) throws IndexOutOfBoundsException.
     */
    public final Fragment getCurrentFragment() {
        List list = getSupportFragmentManager().getFragments();
        return (Fragment) list.get(list.size() - 1);
    }

    public final void showFragmentDelayed(Fragment fragment) {
        DelayedFragmentAdd runnable = new DelayedFragmentAdd(this, fragment);
        // 200 ms later a DelayedFragmentAdd replaces content_frame's contents with the fragment.
        mHandler.postDelayed(runnable, 200);
    }

    /**
     * Makes fragment the root of the screen: the back stack is cleared and fragment replaces what
     * content_frame holds, tagged with its class name (b_2 kind 25 does this before it opens the
     * uploads over it).
     */
    public final void setRootFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued before
        // the replace, so it runs first.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
    }

    /**
     * Fades the bottom stop of a grey gradient from the old theme color to newColor over 2000 ms.
     * newColor is a resource id; the current id returns at once.
     */
    public final void animateThemeColor(int newColor) {
        if (newColor == currentColor) {
            return;
        }
        int oldColorRes = ContextCompat.getColor(this, currentColor);
        int newColorRes = ContextCompat.getColor(this, newColor);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), oldColorRes, newColorRes);
        colorAnimation.setDuration(2000L);
        int grey = ContextCompat.getColor(this, R.color.grey_light);
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{grey, grey, grey});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        colorAnimation.addUpdateListener(new GradientColorUpdater(this, gradientDrawable, grey));
        colorAnimation.start();
        // Set when the animation starts, so a call during a running animation starts from this
        // color.
        currentColor = newColor;
    }

    @Override
    public final androidx.lifecycle.LifecycleRegistry getLifecycle() {
        // Built on first request and reused after, so every caller sees one registry bound to this
        // activity.
        if (this.viewModelStore == null) {
            this.viewModelStore = new androidx.lifecycle.LifecycleRegistry(this);
        }
        return this.viewModelStore;
    }

    public final OnResumeCallback onResumeCallback = new OnResumeCallback(13, this);

    public final com.google.android.material.datepicker.i_2 fullscreenListener = new com.google.android.material.datepicker.i_2(14, this);

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: keys 100 and 160 ms after an accepted key; the first is swallowed (100 < 150),
        // the second passes because a swallowed key does not move lastKeyTime. Held-key repeats
        // are thinned the same way.
        long now = System.currentTimeMillis();
        if (now - lastKeyTime < 150) {
            return true;
        }
        boolean handled = super.onKeyDown(keyCode, event);
        lastKeyTime = now;
        return handled;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }
}
