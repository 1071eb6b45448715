/*
 * Hosts the phone interface. TV devices are sent to TVActivity, while other devices get a
 * navigation host in content_frame bound to the bottom navigation bar. onCreate also settles
 * storage access, either through the all-files-access screen or the runtime read and write
 * permissions, and calls DatabaseUtils.prepareStorage once access is there or the permission
 * result returns. Between onStart and onStop the activity listens for destination changes and two
 * local broadcast actions. handleIntent, reached from onResume and onNewIntent, routes shared text
 * to the browser and notification or browsable view actions to downloads, then clears the handled
 * action.
 */
package com.belvetia.firedown.phone;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.content.res.ResourcesCompat;

import b3.AppBootstrap;


import app.ui.BaseActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.belvetia.firedown.App;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.ui.BottomNavigationMenu;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.snackbar.Snackbar;

import app.task.NotificationReceiver;


import i5.AndroidVersion;


import r6.AnimationEndListener;

import app.browser.phone.SearchFragment;

import v.ContentLayoutParams;

import androidx.navigation.ui.NavigationUI;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import z2.DatabaseUtils;

public class PhoneActivity extends BaseActivity implements NavController.OnDestinationChangedListener {

    public static final int DEFAULT_STATE = 0;

    public BottomNavigationMenu bottomNavigation;

    public ImageView downloadImage;

    public View contentView;

    /**
     * Set in onCreate only when the navigation host fragment is found; onStart, onStop and
     * handleIntent rely on it being set.
     */
    public NavController navController;

    /**
     * One instance for the activity's lifetime, so the object registered in onStart is the same
     * one unregistered in onStop.
     */
    public final NotificationReceiver broadcastReceiver = new NotificationReceiver(1, this);

    /**
     * Only from Android 13, where posting notifications needs a runtime grant. After an earlier
     * denial, the rationale screen is reached through the notifications manager action. Otherwise
     * the system dialog opens with request code 101, which onRequestPermissionsResult does not
     * handle.
     */
    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String perm = Manifest.permission.POST_NOTIFICATIONS;
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(perm)) {
                    // Permission was denied. Display the rationale dialog.
                    NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    if (navHostFragment != null) {
                        navHostFragment.getNavController().navigate(R.id.action_notifications_manager, null, null);
                    }
                } else {
                    // Permission has not been granted yet. Request it directly.
                    ActivityCompat.requestPermissions(this, new String[]{perm}, 101);
                }
            }
        }
    }

    /**
     * Same styling as the install screen's snackbar, anchored on contentView, except that iconRes
     * 0 means no icon.
     */
    public void showSnackbar(int message, int iconRes, int colorRes) {
        Snackbar messageBar = Snackbar.make(contentView, getText(message), Snackbar.LENGTH_LONG);
        Drawable background = AppCompatResources.getDrawable(this, R.drawable.background_rounded_white_snackbar);
        Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) messageBar.getView();
        if (background != null) {
            ((GradientDrawable)background).setColor(ResourcesCompat.getColor(getResources(), colorRes, null));
            snackBarLayout.setBackground(background);
        }else {
            snackBarLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), colorRes, null));
        }
        TextView textView = snackBarLayout.findViewById(R.id.snackbar_text);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        textView.setTextSize(Dimension.SP, 16);
        if(iconRes != 0){
            Drawable icon = ResourcesCompat.getDrawable(getResources(), iconRes, null);
            if(icon != null){
                DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.white, null));
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
            }
        }
        messageBar.show();
    }

    /**
     * Adds an action to the styled snackbar; the action text is made white through the
     * SnackbarContentLayout that is the layout's first child. The action button is tinted with the
     * snackbar_selector colour list and receives focus before the snackbar is shown.
     */
    public void showSnackbarWithAction(int message, int iconRes, int colorRes, int actionMessage, View.OnClickListener clickListener) {
        Snackbar messageBar = Snackbar.make(contentView, getText(message), Snackbar.LENGTH_LONG);
        messageBar.setAction(getText(actionMessage), clickListener);
        Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) messageBar.getView();
        ((SnackbarContentLayout) snackBarLayout.getChildAt(0)).getActionView().setTextColor(
                Color.WHITE);
        Drawable background = AppCompatResources.getDrawable(this, R.drawable.background_rounded_white_snackbar);
        if (background != null) {
            ((GradientDrawable)background).setColor(ResourcesCompat.getColor(getResources(), colorRes, null));
            snackBarLayout.setBackground(background);
        }else {
            snackBarLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), colorRes, null));
        }
        TextView textView = snackBarLayout.findViewById(R.id.snackbar_text);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        textView.setTextSize(Dimension.SP, 16);
        if(iconRes != 0){
            Drawable icon = ResourcesCompat.getDrawable(getResources(), iconRes, null);
            if(icon != null){
                DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.white, null));
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
            }
        }
        MaterialButton button = snackBarLayout.findViewById(R.id.snackbar_action);
        button.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.snackbar_selector));
        button.requestFocus();
        messageBar.show();
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, Bundle arguments) {
        // On any destination change, the SearchFragment added under its class name is removed, so
        // the search overlay does not stay over the new destination.
        FragmentManager fragmentManager = getSupportFragmentManager();
        SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
        if (searchFragment != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.remove(searchFragment);
            tx.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Television devices get the TV activity instead
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // The device counts as TV when the UI mode reports television or App.isTelevisionDevice
        // says so; a null UiModeManager counts as not TV.
        boolean isTvOrBox = uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isTelevisionDevice());
        if(isTvOrBox){
            Intent intent = new Intent(this, TVActivity.class);
            // CLEAR_TOP plus finish leaves TVActivity as the only screen, and none of the phone
            // setup below runs.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.actvity_main);

            final Window window = getWindow();
            if (window != null) {
                // Drawing system bar backgrounds and clearing translucent status are both needed
                // for setStatusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            }

            bottomNavigation = findViewById(R.id.navigation_menu);

            contentView = findViewById(R.id.content_frame);

            rootView = findViewById(R.id.activity_content_frame);

            // navController stays null if the host fragment is not in the layout.
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (navHostFragment != null) {
                NavController controller = navHostFragment.getNavController();
                navController = controller;
                NavigationUI.setupWithNavController(bottomNavigation, controller);
            }

            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            // On R and later with legacy storage, the app needs all-files access, which is granted
            // on a settings screen rather than in a dialog, so the storage manager destination is
            // shown; if access is already granted, storage is prepared at once. In every other
            // case the two runtime permissions are requested with code 100 unless both are already
            // granted.
            if (AndroidVersion.isAtLeastR() && App.useLegacyStorage()) {
                if (!Environment.isExternalStorageManager()) {
                    NavHostFragment navHostFragment2 = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    if (navHostFragment2 != null) {
                        navHostFragment2.getNavController().navigate(R.id.action_storage_manager, null, null);
                    }
                } else {
                    DatabaseUtils.prepareStorage();
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 100);
                } else {
                    DatabaseUtils.prepareStorage();
                }
            }

            downloadImage = findViewById(R.id.download_image);

            // Hidden until animateDownloadImage scales it in.
            downloadImage.setVisibility(View.INVISIBLE);

            // A launch with the download start action opens on the downloads tab.
            if ("com.mom.firedown.download.start".equals(getIntent().getAction())) {
                navController.navigate(R.id.downloads, null, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current intent is handled on every resume; handleIntent clears the actions it acts
        // on, so a later resume does not navigate again for the same intent.
        handleIntent(getIntent());
        boolean isAlive;
        try {
            // A running RunnableManager is asked, through a service intent with the update count
            // action, to refresh the counts; with none running, both badges are reset to 0.
            isAlive = RunnableManager.instance != null;
        } catch (NullPointerException e) {
            isAlive = false;
        }
        if (isAlive) {
            Intent intent = new Intent(PhoneActivity.this, RunnableManager.class);
            intent.setAction("com.mom.firedown.download.update.count");
            startService(intent);
        }else{
            bottomNavigation.setDownloadsBadgeCount(0);
            bottomNavigation.setUploadsBadgeCount(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reverses onStart so the listener and receiver are not kept while stopped; the null token
        // removes every pending callback and message on mHandler.
        navController.removeOnDestinationChangedListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Places downloadImage at the screen x of the downloads menu item; for example, an x of 540 px
     * gives a start margin of 540. It then grows the image from 0 to full size around its centre,
     * starting after 150 ms and lasting 300 ms. The layout params must be ContentLayoutParams, and
     * AnimationEndListener, given this activity, receives the animation events.
     */
    public void animateDownloadImage() {
        View view = bottomNavigation.findViewById(R.id.downloads);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ContentLayoutParams lp = (ContentLayoutParams) downloadImage.getLayoutParams();
        lp.setMarginStart(location[0]);
        downloadImage.setLayoutParams(lp);
        Animation scaleAnimation = new ScaleAnimation(
                0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setStartOffset(150);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new AnimationEndListener(this));
        downloadImage.startAnimation(scaleAnimation);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppBootstrap.processExtras(intent.getExtras());
        // setIntent makes the onResume that follows handle this intent again; handleIntent has
        // already cleared any action it acted on, so that second pass does nothing for those
        // actions.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100, the storage request, is handled. Below R the results follow the order of
        // the requested array: write at index 0, read at index 1. An empty result, as when the
        // request is interrupted, returns early without preparing storage. A denial offers a retry
        // action that opens this app's details settings. Storage is prepared whether or not access
        // was granted.
        if (requestCode == 100) {
            if (!AndroidVersion.isAtLeastR()) {
                if (grantResults.length <= 0) {
                    return;
                }
                boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!writeAccepted || !readAccepted) {
                    showSnackbarWithAction(
                            R.string.permission_global_phone,
                            R.drawable.baseline_error_24,
                            R.color.pink,
                            R.string.permission_retry_phone,
                            v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())))
                    );
                }
            }
            DatabaseUtils.prepareStorage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop; the filter covers the runnable manager and status service broadcast
        // actions.
        navController.addOnDestinationChangedListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belvetia.firedown.runnablemanager.receiver");
        intentFilter.addAction("com.belvetia.firedown.statusservice.receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    public void handleIntent(Intent intent) {
        // Actions are compared ignoring case, and a null action does nothing. Shared text goes to
        // the browser under the open url key: if the browser is already the current destination,
        // the browser-to-browser action re-enters it with the new bundle; otherwise the browser is
        // navigated to directly. Either notification action, or a browsable VIEW intent, opens
        // downloads. Each handled branch sets the action to an empty string, which matches none of
        // the checks.
        String action  = intent.getAction();
        AppBootstrap.processExtras(intent.getExtras());
        if (action == null) {
            return;
        }
        if (action.equalsIgnoreCase(Intent.ACTION_SEND)) {
            if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                NavController controller = navController;
                NavDestination destinationInfo = controller.getCurrentDestination();
                String url = intent.getStringExtra(Intent.EXTRA_TEXT);
                Bundle bundle = new Bundle();
                bundle.putString("com.mom.firedown.open.url", url);
                intent.setAction("");
                if (destinationInfo != null && destinationInfo.getId() == R.id.browser) {
                    controller.navigate(R.id.action_browser_to_browser, bundle, null);
                } else {
                    controller.navigate(R.id.browser, bundle, null);
                }
            }
        } else if (action.equalsIgnoreCase("com.mom.firedown.notifiy.finish")
                || action.equalsIgnoreCase("com.mom.firedown.notifiy.update")) {
            navController.navigate(R.id.downloads, null, null);
            intent.setAction("");
        } else if (action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
            if (intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
                navController.navigate(R.id.downloads, null, null);
                intent.setAction("");
            }
        }
    }
}
