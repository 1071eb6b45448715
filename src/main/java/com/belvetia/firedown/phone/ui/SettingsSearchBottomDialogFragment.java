/*
 * Bottom sheet with three radio buttons for choosing the search engine. onCreateView checks the
 * button that matches the stored preference, and onClick writes the tapped engine to the default
 * SharedPreferences and closes the sheet. Both methods rely on the same preference key and the
 * same three stored names: Google, DuckDuckGo and Baidu.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.belvetia.firedown.pro.R;

import androidx.navigation.NavController;

import androidx.preference.PreferenceManager;

import ui.DownloadOptionsSheet;

import app.log.AppUtils;

public class SettingsSearchBottomDialogFragment extends DownloadOptionsSheet implements View.OnClickListener {


    public SharedPreferences mSharedPreferences;

    public NavController mNavController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dialog_search_settings, container, false);
        // Kept for onClick, which pops the back stack to dismiss the sheet.
        mNavController = AppUtils.findNavController(activity);
        AppCompatRadioButton mChipGoogle = contentView.findViewById(R.id.button_select_google);
        mChipGoogle.setOnClickListener(this);
        AppCompatRadioButton mChipDuckDuckGo = contentView.findViewById(R.id.button_select_duckduckgo);
        mChipDuckDuckGo.setOnClickListener(this);
        AppCompatRadioButton mChipBaiDu = contentView.findViewById(R.id.button_select_baidu);
        mChipBaiDu.setOnClickListener(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no stored value, DuckDuckGo is assumed and checked; a stored value other than the
        // three names leaves every button unchecked.
        String search = mSharedPreferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        mChipGoogle.setChecked(search.equals("Google"));
        mChipDuckDuckGo.setChecked(search.equals("DuckDuckGo"));
        mChipBaiDu.setChecked(search.equals("Baidu"));
        return contentView;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // A click from any other view still applies an empty edit and closes the sheet.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (id == R.id.button_select_google) {
            editor.putString("com.belvetia.firedown.preferences.searchengine", "Google");
        } else if (id == R.id.button_select_duckduckgo) {
            editor.putString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        } else if (id == R.id.button_select_baidu) {
            editor.putString("com.belvetia.firedown.preferences.searchengine", "Baidu");
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read already sees the choice.
        editor.apply();
        mNavController.popBackStack();
    }

}
