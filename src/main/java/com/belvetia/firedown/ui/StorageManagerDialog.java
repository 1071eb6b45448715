/*
 * Dialog that offers to open the system screen for granting this app access to all files. C gives
 * the window a transparent background and no title and inflates the layout, K caps its width, and
 * O wires the confirm and cancel buttons to onClick. A confirm click opens the all-files-access
 * settings for this package, falling back to the app details screen when no activity handles that
 * action. Either button then closes the dialog.
 */
package com.belvetia.firedown.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.p_2;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

public class StorageManagerDialog extends p_2 implements View.OnClickListener {

    public StorageManagerDialog() {
        //Mandatory
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        Dialog dialog = getDialog();
        // requestFeature must be called before the window gets its content, so this runs before
        // the layout is inflated and returned.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.fragment_dialog_manager_storage, container);
    }

    @Override
    public final void K() {
        P = true;
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int dialogWidthMax = resources.getDimensionPixelOffset(R.dimen.max_dialog_width);
            // A 720 px wide screen gives 648 px, unless max_dialog_width is smaller; the height
            // then wraps the content.
            int dialogWidth = Math.min((int) (displayMetrics.widthPixels * 0.9), dialogWidthMax);
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(dialogWidth, dialogHeight);
        }
    }


    @Override
    public final void onClick(View v) {
        if(v.getId() == R.id.button){
            try {
                Intent intent = new Intent();
                // If no activity handles this action, startActivity throws
                // ActivityNotFoundException and the catch opens the app details screen instead.
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The URI takes the form "package:" plus this app's package name, so the screen
                // opens for this app, which requires App.instance to be set.
                Uri uri = Uri.fromParts("package", App.instance.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }catch (ActivityNotFoundException ignore){
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", App.instance.getPackageName(), null);
                settingsIntent.setData(uri);
                startActivity(settingsIntent);
            }
        }
        // Runs after either button, so the dialog closes as soon as the settings screen is
        // launched.
        dismiss();
    }

    @Override
    public final void O(View view) {
        View buttonYes = view.findViewById(R.id.button);
        View buttonNo = view.findViewById(R.id.button_cancel);
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
    }

}
