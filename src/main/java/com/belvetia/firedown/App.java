package com.belvetia.firedown;

import android.app.Application;

/** The application: holds the process-wide App instance the rest of the code reaches. */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
