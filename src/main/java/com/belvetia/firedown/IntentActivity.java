/*
 * Forwards shared text or a viewed link to the phone or TV screen and then closes itself. It hands
 * the intent extras to AppBootstrap. It takes the text from a text/plain SEND or the data of a
 * VIEW intent, then relaunches the chosen activity as a SEND with that value in EXTRA_TEXT.
 */
package com.belvetia.firedown;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import startup.AppBootstrap;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.tv.TVActivity;

public class IntentActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = null;
        boolean isTV = false;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Treated as TV when the system UI mode says so or when App.isTelevision() reports it.
        if (uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isTelevision())) {
            isTV = true;
        }
        Intent intent = getIntent();

        AppBootstrap.handleExtras(intent.getExtras());

        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                uri = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getDataString();
        }

        // Other actions, shares that are not plain text, and empty values start nothing.
        if (!TextUtils.isEmpty(uri)) {
            Intent newIntent = new Intent(IntentActivity.this, isTV ? TVActivity.class : PhoneActivity.class);
            newIntent.putExtra(Intent.EXTRA_TEXT, uri);
            newIntent.setAction(Intent.ACTION_SEND);
            startActivity(newIntent);
        }
        // Reached on every path, so this activity never stays on the back stack.
        finish();
    }

}
