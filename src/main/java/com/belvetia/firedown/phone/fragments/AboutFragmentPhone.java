/*
 * Shows the About screen in the phone navigation, with the app version and two links that hand off
 * to other apps. The site link sends an ACTION_VIEW intent for a URL. The contact link sends an
 * ACTION_SENDTO intent for a mail address. Both URIs come from string resources. If no app can
 * handle the intent, a snackbar appears whose action is given to a ClickDispatcher built with this
 * fragment. Before each attempt, linkType is set to record which of the two links was tapped.
 */
package com.belvetia.firedown.phone.fragments;

import android.os.Bundle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import listener.FragmentClickListener;

import app.browser.phone.PhoneNavFragment;

import app.task.ClickDispatcher;

import app.log.AppUtils;

public class AboutFragmentPhone extends PhoneNavFragment implements View.OnClickListener {

    public static final int DEFAULT_FLAG;
    static{
        DEFAULT_FLAG = 0;
    }

    /**
     * Holds "html" or "mail" for the last link tapped, and stays null until one is tapped.
     */
    public String linkType;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_settings_about, container, false);
        Toolbar toolbar = mRoot.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        // The back arrow uses the shared FragmentClickListener with code 4 and a reference to this
        // fragment.
        toolbar.setNavigationOnClickListener(new FragmentClickListener(4, this));
        TextView mVersionText = mRoot.findViewById(R.id.version_text);
        mVersionText.setText(String.format(getString(R.string.settings_version_info), App.getVersionName()));
        LinearLayout versionHolder = mRoot.findViewById(R.id.version_holder);
        TextView about_link_solarized = mRoot.findViewById(R.id.about_link_solarized);
        TextView about_link_contact = mRoot.findViewById(R.id.about_link_contact);
        about_link_contact.setOnClickListener(this);
        about_link_solarized.setOnClickListener(this);
        return mRoot;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from the browser or mail app, so
        // the bottom navigation is set to item 5 each time.
        selectBottomNavItem(5);
    }


    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.about_link_solarized) {
            try {
                // Set before startActivity, so the value is already in place if the call throws
                // and the snackbar path runs.
                linkType = "html";
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_solarized_url)));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                ClickDispatcher clickDispatcher = new ClickDispatcher(this);
                showSnackbar(R.string.error_file_type_unknown, 0, R.color.green_snackbar, R.string.search_store, clickDispatcher);
            }
        }else if(viewId == R.id.about_link_contact){
            try {
                linkType = "mail";
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // With ACTION_SENDTO the target is carried only in the data URI, so only apps that
                // handle that URI scheme are offered.
                emailIntent.setData(Uri.parse(getString(R.string.settings_contact_mail)));
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                ClickDispatcher clickDispatcher = new ClickDispatcher(this);
                showSnackbar(R.string.error_file_type_unknown, 0, R.color.green_snackbar, R.string.search_store, clickDispatcher);
            }
        }else if(viewId == R.id.fragment_back_button){
            AppUtils.requireNavController(v).navigateUp();
        }
    }

}
