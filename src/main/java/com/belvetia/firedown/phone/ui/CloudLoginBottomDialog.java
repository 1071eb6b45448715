/*
 * A bottom sheet with a confirm and a cancel button for setting up cloud login. B looks up the
 * NavHostFragment in R.id.content_frame of the activity's support fragment manager. onClick uses
 * that NavHostFragment's NavController either to move on to cloud login, passing the bundle in r_2
 * along, or to pop the back stack. F clears both activity and navHost.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.belvetia.firedown.pro.R;

import ui.DownloadOptionsSheet;

public class CloudLoginBottomDialog extends DownloadOptionsSheet implements View.OnClickListener {

    public NavHostFragment navHost;

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        navHost = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_dialog_cloud_setup, container);
        return contentView;
    }

    @Override
    public final void F() {
        super.F();
        activity = null;
        navHost = null;
    }

    @Override
    public final void O(View view) {
        View doneButton = view.findViewById(R.id.button);
        View cancelButton = view.findViewById(R.id.button_cancel);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if(id == R.id.button){
            // The same bundle this sheet received is forwarded unchanged to the login destination.
            navHost.getNavController().navigate(R.id.action_cloud_setup_to_cloud_login, r_2, null);
        }else{
            navHost.getNavController().popBackStack();
        }
    }
}
