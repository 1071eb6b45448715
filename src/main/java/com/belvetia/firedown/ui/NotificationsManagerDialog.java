/*
 * A dialog whose view is the notifications layout, shown in a transparent window with no title,
 * whose width K caps each time it runs. The first button tries to open the system notification
 * settings for this package, and either button then dismisses the dialog. hostActivity is set in A
 * when the context is an Activity and cleared in F; it is used only when no settings screen can be
 * opened.
 */
package com.belvetia.firedown.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.p_2;
import androidx.fragment.app.FragmentActivity;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import platform.AndroidVersion;

import androidx.core.app.ActivityCompat;

/**
 * Dialog that opens the system notification settings for the app. Both buttons end in dismiss().
 */
public class NotificationsManagerDialog extends p_2 implements View.OnClickListener  {

    public FragmentActivity hostActivity;

    @Override
    public void A(@NonNull Context context) {
        super.A(context);
        if(context instanceof Activity){
            // The cast assumes that any Activity here is a FragmentActivity; other contexts leave
            // the field null.
            hostActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void F() {
        super.F();
        hostActivity = null;
    }

    @Override
    public View C(@NonNull LayoutInflater inflater, @Nullable ViewGroup containerView) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Window features are set before the layout is inflated, since requestFeature must
            // come before the window's content is set.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.fragment_dialog_manager_notifications, containerView);
    }


    @Override
    public void K() {
        super.K();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Resources resources = q();
            int maxWidth = resources.getDimensionPixelOffset(R.dimen.max_dialog_width);
            // The width is the smaller of 90% of the screen width and max_dialog_width: on a 1080
            // px screen that is 972 px, unless the cap is lower, such as 600 px.
            int minWidth = (int) (resources.getDisplayMetrics().widthPixels * 0.90);
            final int width = Math.min(minWidth, maxWidth);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void O(@NonNull View view) {
        final View okButton = view.findViewById(R.id.button);
        final View cancelButton = view.findViewById(R.id.button_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button) {
            try {
                Intent notificationSettingsIntent;
                // When isOreoOrLater holds, the app's own notification settings page is opened;
                // otherwise the general app details screen is opened.
                if (AndroidVersion.isOreoOrLater()) {
                    notificationSettingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    notificationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationSettingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, App.instance.getPackageName());
                    notificationSettingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "firedown_notifications_updates");
                    notificationSettingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "firedown_notifications_downloads");
                } else{
                    notificationSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    notificationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationSettingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, App.instance.getPackageName());
                }
                X(notificationSettingsIntent);
            }catch (ActivityNotFoundException activityNotFoundException){
                // If no activity handles the intent, Android 13 and later fall back to requesting
                // the notification permission through hostActivity with request code 101; earlier
                // versions do nothing.
                boolean hasAndroidTOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
                if (hasAndroidTOrLater) {
                    ActivityCompat.requestPermissions(
                            hostActivity,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            101);
                }
            }
        }
        // Reached on every click, after the settings attempt for the first button and straight
        // away for cancel.
        dismiss();
    }
}
