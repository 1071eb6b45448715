/*
 * Shows the license page bundled in the app's assets in a WebView, under a toolbar whose back
 * arrow navigates up. The layout's progress bar is hidden at once, and nothing here shows it
 * again.
 */
package com.belvetia.firedown.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.browser.phone.PhoneNavFragment;

public class LicenseFragmentPhone extends PhoneNavFragment implements View.OnClickListener{

    public WebView licenseWebView;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_licenses, container, false);
        Toolbar toolbar = v.findViewById(com.belvetia.firedown.pro.R.id.toolbar);
        toolbar.setNavigationIcon(com.belvetia.firedown.pro.R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(view -> navHostFragment.getNavController().navigateUp());
        ProgressBar progressBar = v.findViewById(com.belvetia.firedown.pro.R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        licenseWebView = v.findViewById(com.belvetia.firedown.pro.R.id.webview);
        // Overview mode with a wide viewport zooms the page out to fit the screen width instead of
        // opening at its own layout width.
        licenseWebView.getSettings().setLoadWithOverviewMode(true);
        licenseWebView.getSettings().setUseWideViewPort(true);
        licenseWebView.getSettings().setJavaScriptEnabled(true);
        licenseWebView.loadUrl("file:///android_asset/license.html");
        // Focus goes to the WebView so key and D-pad scrolling reach the page.
        licenseWebView.requestFocus();
        return v;
    }

    @Override
    public void onClick(View view) {
        // Handles the back button id when a view with it is wired to this listener; the toolbar
        // arrow uses its own lambda.
        if(view.getId() == com.belvetia.firedown.pro.R.id.fragment_back_button){
            navHostFragment.getNavController().navigateUp();
        }
    }

}
