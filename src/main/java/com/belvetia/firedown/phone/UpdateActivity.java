/*
 * Shows the changelog screen for a new app version, built from the version name and the raw
 * changelog passed as extras in the launching intent. The name fills a formatted subtitle, and the
 * changelog is split into lines by AppBootstrap.parseChangelog and shown in a RecyclerView through
 * UpdateAdapter. The toolbar's back arrow and the update button both use UpdateClickListener, with
 * code 0 and code 1 respectively.
 */
package com.belvetia.firedown.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import bootstrap.AppBootstrap;

import com.belvetia.firedown.pro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import update.UpdateClickListener;
import update.UpdateAdapter;

public class UpdateActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE;
    static{
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_update);
        TextView subTitle = findViewById(R.id.update_sub_title);
        RecyclerView changeLogRecycler = findViewById(R.id.recycler_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new UpdateClickListener(this, 0));
        Intent updateIntent = getIntent();
        String name = updateIntent.getStringExtra("com.belvetia.firedown.update.name");
        String changelog = updateIntent.getStringExtra("com.belvetia.firedown.update.changelog");
        // A null or empty name extra is replaced by the default new-version string, so the
        // subtitle is always formatted with some text.
        subTitle.setText(String.format(getString(R.string.update_service_title_changelog), TextUtils.isEmpty(name) ? getString(R.string.update_service_new_version_default) : name));
        String[] changeDefaultLog = getResources().getStringArray(R.array.update_default);
        ArrayList<String> changeLogList = AppBootstrap.parseChangelog(changelog);
        // When parsing yields no entries, for example when the changelog extra is missing, the
        // lines from the update_default string array are shown instead.
        if(changeLogList.isEmpty()){
            changeLogList.addAll(Arrays.asList(changeDefaultLog));
        }
        UpdateAdapter adapter = new UpdateAdapter(changeLogList, 0);
        changeLogRecycler.setAdapter(adapter);
        AppCompatButton updateButton = findViewById(R.id.phone_update_button);
        // Focus starts on the update button, so that button is the one selected when the screen
        // opens.
        updateButton.requestFocus();
        updateButton.setOnClickListener(new UpdateClickListener(this, 1));
    }

}
