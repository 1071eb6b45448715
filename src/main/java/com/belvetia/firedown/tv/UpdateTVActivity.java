/*
 * Shows a release-notes screen: the new version name and changelog text come from the launching
 * intent's extras, falling back to a default version string and the update_default array when
 * either is empty, and the lines fill a vertical list above the update button.
 */
package com.belvetia.firedown.tv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ChangelogAdapter;

import clicks.ButtonClickListener;

import com.belvetia.firedown.pro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import util.AppBootstrap;

public class UpdateTVActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_update);
        TextView subTitle = findViewById(R.id.update_sub_title);;
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        Intent intent = getIntent();
        String newVersion = intent.getStringExtra("com.belvetia.firedown.update.name");
        String changelog = intent.getStringExtra("com.belvetia.firedown.update.changelog");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one.
        if(TextUtils.isEmpty(newVersion)) {
            newVersion = getString(R.string.update_service_new_version_default);
        }
        subTitle.setText(String.format(getString(R.string.update_service_title_changelog), newVersion));
        String[] defaultChangelog = getResources().getStringArray(R.array.update_default);
        // The result is an ArrayList, so the defaults are appended to it in place when parsing
        // yields no lines.
        ArrayList<String> changeLogList = AppBootstrap.parseChangelog(changelog);
        if(changeLogList.isEmpty()){
            changeLogList.addAll(Arrays.asList(defaultChangelog));
        }
        // Orientation 1 is vertical, not reversed; setOrientation sets the same value again.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        ChangelogAdapter changelogAdapter = new ChangelogAdapter(changeLogList, 1);
        recyclerView.setAdapter(changelogAdapter);
        AppCompatButton updateButton = findViewById(R.id.phone_update_button);
        // The button takes focus first so the D-pad starts on it rather than in the list.
        updateButton.requestFocus();
        updateButton.setOnClickListener(new ButtonClickListener(12, this));
    }

}
