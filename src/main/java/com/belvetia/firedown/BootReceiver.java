/*
 * On the boot-completed broadcast, runs the boot-time bootstrap and then starts RunnableManager as
 * a foreground service with a boot-specific action.
 */
package com.belvetia.firedown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import startup.AppBootstrap;

import com.belvetia.firedown.manager.RunnableManager;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            // A null action throws here and is swallowed by the catch below, like any other
            // failure.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

                AppBootstrap.startOnBoot(context);

                Intent serviceIntent = new Intent(context, RunnableManager.class);
                serviceIntent.setAction("com.mom.firedown.download.start.boot");

                androidx.core.content.ContextCompat.startForegroundService(context, serviceIntent);
            }
        } catch (Exception e) {
            //No-op
        }
    }

}
