/*
 * Hosts the TV interface: onCreate sends devices that are not in television mode (unless TV mode
 * is forced) to PhoneActivity, otherwise binds the menu and frames, shows the browser home and
 * runs the storage permission check that gates DatabaseUtils.initialize. onResume turns the
 * current intent into a screen and refreshes the download and upload badges through
 * RunnableManager, while onNewIntent swaps the intent in and toggles the update badge. onStart and
 * onStop add and remove the back-stack listener and local broadcast receiver in pairs. The
 * snackbar helpers style messages over contentFrame, and the permission callback either
 * initializes the database or offers a retry action.
 */
package com.belvetia.firedown.tv;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.res.ResourcesCompat;

import app.ui.BaseActivity;

import callback.ActivityHost;
import callback.MenuCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.belvetia.firedown.App;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.tv.ui.leftmenu.MenuView;
import com.belvetia.firedown.ui.NotificationsManagerDialog;
import com.belvetia.firedown.ui.StorageManagerDialog;

import androidx.core.graphics.drawable.DrawableCompat;

import database.DatabaseUtils;


import app.task.ClickDispatcher;
import app.task.NotificationReceiver;

import app.browser.BaseTvFragment;
import app.browser.BrowserFragment;
import app.browser.BrowserHomeFragment;

import java.util.ArrayList;

import listeners.BackStackListener;
import listeners.SnackbarActionListener;
import listeners.SnackbarDismissListener;

import platform.AndroidVersion;

import util.AppBootstrap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TVActivity extends BaseActivity implements MenuCallback, ActivityHost {

    public static final int DEFAULT_STATE = 0;

    /**
     * Registered in onStart for the runnable-manager and status-service local broadcasts and
     * unregistered in onStop, so it receives them only while the activity is started.
     */
    public final NotificationReceiver broadcastReceiver = new NotificationReceiver(2, this);

    /**
     * Added to the fragment manager in onStart and removed in onStop; since every start is matched
     * by a stop, it is never registered twice.
     */
    public final BackStackListener backStackListener = new BackStackListener(this);

    /**
     * Set in onCreate only on the TV path and cleared in onDestroy, so it is null before the
     * layout is bound and after destruction.
     */
    public MenuView menuView;

    public FrameLayout contentFrame, sidebarContentFrame;

    /**
     * Marks the row, takes focus ability from the menu and collapses it before the fragment is
     * shown, so the menu is already closed when the new screen appears.
     */
    public void selectMenuItem(BaseTvFragment fragment, int position){
        menuView.setCurrentSelected(position);
        menuView.setFocusableState(false);
        menuView.setExpanded(false);
        showFragmentDelayed(fragment);
    }

    /**
     * Acts only on API 33 and above, where POST_NOTIFICATIONS is a runtime permission, and only
     * while it is not granted. When the system says a rationale should be shown,
     * NotificationsManagerDialog is shown instead of the system prompt; otherwise the permission
     * is requested directly with request code 101.
     */
    public void requestNotificationPermission(){
        boolean shouldShowRequestPermissionRationale = false;
        boolean isAndroidTIRAMISU = Build.VERSION.SDK_INT >= 33;
        if (isAndroidTIRAMISU){
            shouldShowRequestPermissionRationale =
                    !(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)  == PackageManager.PERMISSION_GRANTED);
            if(shouldShowRequestPermissionRationale) {
                final String[] notificationPermissions = new String[] { Manifest.permission.POST_NOTIFICATIONS };
                final boolean rationale = shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
                if (rationale) {
                    NotificationsManagerDialog dialog = new NotificationsManagerDialog();
                    dialog.d0(getSupportFragmentManager(), NotificationsManagerDialog.class.getName());
                }else{
                    ActivityCompat.requestPermissions(this,
                            notificationPermissions, 101);
                }
            }
        }
    }

    /**
     * Shows a long snackbar over contentFrame with the resId text on the color resource, in white
     * 16sp. When icId is non-zero and resolves to a drawable, that icon is tinted white and placed
     * before the text with snack_bar_icon_padding spacing; icId 0 gives text only.
     */
    public void showSnackbar(int resId, int icId, int color){
        CharSequence title = getText(resId);
        Snackbar snackbar = Snackbar.make(contentFrame, title, Snackbar.LENGTH_LONG);
        int backgroundColor = ResourcesCompat.getColor(getResources(), color, null);
        View view = snackbar.getView();
        view.setBackgroundColor(backgroundColor);
        TextView text = view.findViewById(com.belvetia.firedown.pro.R.id.snackbar_text);
        int textColor = ResourcesCompat.getColor(getResources(), com.belvetia.firedown.pro.R.color.white, null);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if(icId != 0){
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), icId, null);;
            if(drawable != null) {
                DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getResources(), com.belvetia.firedown.pro.R.color.white, null));
                text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                text.setCompoundDrawablePadding((int) getResources().getDimensionPixelOffset(com.belvetia.firedown.pro.R.dimen.snack_bar_icon_padding));
            }
        }
        snackbar.addCallback(new SnackbarDismissListener(this, 1));
        snackbar.show();
    }

    /**
     * Same styling as showSnackbar plus an action button labelled buttonRes that runs
     * onClickListener. The action view is reached by casting the snackbar view to SnackbarLayout
     * and its first child to SnackbarContentLayout, so this relies on the Material snackbar's
     * internal layout.
     */
    public void showSnackbarWithAction(int resId, int icId, int color, int buttonRes, View.OnClickListener onClickListener){
        CharSequence title = getText(resId);
        Snackbar snackbar = Snackbar.make(contentFrame, title, Snackbar.LENGTH_LONG);
        snackbar.setAction(getText(buttonRes), onClickListener);
        Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textAction = ((SnackbarContentLayout) view.getChildAt(0)).getActionView();
        textAction.setTextColor(Color.WHITE);
        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), color, null));
        TextView text = view.findViewById(com.belvetia.firedown.pro.R.id.snackbar_text);
        int textColor = ResourcesCompat.getColor(getResources(), com.belvetia.firedown.pro.R.color.white, null);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if(icId != 0){
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), icId, null);;
            if(drawable != null) {
                DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getResources(), com.belvetia.firedown.pro.R.color.white, null));
                text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                text.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(com.belvetia.firedown.pro.R.dimen.snack_bar_icon_padding));
            }
        }
        // The action button takes focus and gets the state-dependent snackbar_selector tint, so a
        // D-pad user lands on it directly.
        MaterialButton materialButton = view.findViewById(com.belvetia.firedown.pro.R.id.snackbar_action);
        materialButton.setBackgroundTintList(ContextCompat.getColorStateList(this, com.belvetia.firedown.pro.R.color.snackbar_selector));
        materialButton.requestFocus();
        snackbar.addCallback(new SnackbarActionListener(this, materialButton));
        snackbar.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null UiModeManager counts as not TV even when TV mode is forced; on that path the
        // activity finishes before any view is bound.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        boolean isTV = uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isTvModeForced());
        if(!isTV){
            Intent intent = new Intent(this, com.belvetia.firedown.phone.PhoneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Views are bound and the home fragment is shown before the permission checks, because
        // those checks can return early and the screen must still be built.
        setContentView(com.belvetia.firedown.pro.R.layout.actvity_main);
        menuView = findViewById(com.belvetia.firedown.pro.R.id.navigation_menu);
        contentFrame = findViewById(com.belvetia.firedown.pro.R.id.content_frame);
        rootView = findViewById(com.belvetia.firedown.pro.R.id.activity_content_frame);
        sidebarContentFrame = findViewById(com.belvetia.firedown.pro.R.id.sidebar_content_frame);
        menuView.setCallBack(this);
        menuView.setOnExpandCollapseListener(this);
        BrowserHomeFragment browserHomeFragment = new BrowserHomeFragment();
        showFragmentDelayed(browserHomeFragment);
        // With Android 11+ and requiresAllFilesAccess, missing all-files access shows
        // StorageManagerDialog and leaves initialization to onResume. In every other case the
        // legacy write/read permissions are checked; if either is missing they are requested with
        // code 100 and initialization waits for onRequestPermissionsResult. Initialization runs
        // here only when access is already in place.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean isAndroid11 = AndroidVersion.isAndroid11OrHigher();
        boolean isFlavorFire = App.requiresAllFilesAccess();
        if(isAndroid11 && isFlavorFire){
            boolean isStoragePermission = Environment.isExternalStorageManager();
            if(!isStoragePermission){
                StorageManagerDialog dialog = new StorageManagerDialog();
                dialog.d0(getSupportFragmentManager(), StorageManagerDialog.class.getName());
                return;
            }
        }else if(ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 100);
            return;
        }
        DatabaseUtils.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handled actions are cleared to an empty string afterwards, so a later resume, for
        // example after returning from another app, matches neither branch and does not reopen the
        // same screen.
        Intent intent = getIntent();
        String action = intent.getAction();
        AppBootstrap.handleExtras(intent.getExtras());
        if (action != null) {
            if (action.equalsIgnoreCase(Intent.ACTION_SEND) &&
                    intent.hasExtra(Intent.EXTRA_TEXT)) {
                String string = intent.getStringExtra(Intent.EXTRA_TEXT);
                Bundle args = new Bundle();
                args.putString("com.mom.firedown.open.url", string);
                intent.setAction("");
                BrowserFragment fragment = new BrowserFragment();
                fragment.W(args);
                showFragmentDelayed(fragment);
            }else if(action.equalsIgnoreCase("com.mom.firedown.notifiy.finish")){
                BrowserHomeFragment browserHomeFragment = new BrowserHomeFragment();
                showFragmentDelayed(browserHomeFragment);
                intent.setAction("");
            }
        }
        // All-files access is granted in the system settings, so the storage set-up that onCreate
        // skipped runs when the user comes back with it granted.
        if (AndroidVersion.isAndroid11OrHigher() && App.requiresAllFilesAccess() && Environment.isExternalStorageManager()) {
            // When access was already granted at launch, this repeats the initialization onCreate
            // performed.
            DatabaseUtils.initialize();
        }
        // With a live RunnableManager instance the service is started with the update-count
        // action; otherwise both badges are set to zero.
        boolean isRunnableServiceOpened;
        try {
            isRunnableServiceOpened = RunnableManager.instance != null;
        }catch (NullPointerException e){
            isRunnableServiceOpened = false;
        }
        if(isRunnableServiceOpened) {
            Intent signalIntent = new Intent(this, RunnableManager.class);
            signalIntent.setAction("com.mom.firedown.download.update.count");
            startService(signalIntent);
        }else{
            menuView.setDownloadBadgeCount(0);
            menuView.setUploadBadgeCount(0);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvetia.firedown.runnablemanager.receiver");
        filter.addAction("com.belvetia.firedown.statusservice.receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // Drops every pending message and callback on the inherited handler, so work posted before
        // the stop does not run while the activity is hidden.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setBlockFocus(boolean blockFocus){
        menuView.setBlockFocus(blockFocus);
    }

    /**
     * true gives the sidebar the sidebar_elevation offset in pixels and a black background; false
     * sets elevation 0 and color 0, which is fully transparent.
     */
    public void setSidebarElevated(final boolean setMenuElevated) {
        int pixelsOffset = !setMenuElevated ? 0: (int) getResources().getDimensionPixelOffset(com.belvetia.firedown.pro.R.dimen.sidebar_elevation);
        sidebarContentFrame.setElevation(pixelsOffset);
        int color = !setMenuElevated ? 0 : getResources().getColor(com.belvetia.firedown.pro.R.color.black);
        sidebarContentFrame.setBackgroundColor(color);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (menuView == null) { // finished in onCreate on a non-TV device: no views were set up
            super.onDestroy();
            return;
        }
        // The menu's listeners point back at this activity, so they are cleared before the
        // references are dropped.
        menuView.setOnExpandCollapseListener(null);
        menuView.setCallBack(null);
        menuView = null;
        sidebarContentFrame = null;
        contentFrame = null;
        rootView = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so a link shared while the activity lives must replace it.
        setIntent(intent);
        String actionStatus = intent.getAction();
        String action = intent.getAction();
        if(action == null)
            return;
        // Only the two update-badge actions are handled here; any other action, including a share,
        // is left for onResume to read from the replaced intent.
        switch (action) {
            case "com.mom.firedown.notifiy.update.cancel":
                menuView.setBadgeUpdate(false);
                break;
            case "com.mom.firedown.notifiy.update":
                menuView.setBadgeUpdate(true);
                break;
        }
    }

    /**
     * Only request code 100, the storage request from onCreate, is handled. On Android 11 and
     * above the results are not read and granted stays true. Below that, grantResults follow the
     * write-then-read order requested in onCreate and both must be granted; an empty array, which
     * the system passes when the request is cancelled, returns without doing anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                boolean granted = true;
                if(!AndroidVersion.isAndroid11OrHigher()) {
                    if (grantResults.length > 0) {

                        boolean phoneGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        boolean storageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                        if (!phoneGranted || !storageGranted) {
                            granted = false;
                        }
                    } else {
                        return;
                    }
                }
                if(granted) {
                    DatabaseUtils.initialize();
                }else{
                    // A refusal shows a pink error snackbar whose retry action is a
                    // ClickDispatcher on this activity.
                    showSnackbarWithAction(com.belvetia.firedown.pro.R.string.permission_global_phone,
                            com.belvetia.firedown.pro.R.drawable.baseline_error_24,
                            com.belvetia.firedown.pro.R.color.pink,
                            com.belvetia.firedown.pro.R.string.permission_retry_phone, new ClickDispatcher(9, this));
                }
                break;
            }

        }

    }

}
