package app.database;

import com.belvetia.firedown.App;

import java.io.IOException;
import java.io.InputStream;

import app.ui.AppExecutors;
import executors.ExecutorSettings;
import seed.SeedTask;
import sqlite.SqlDatabase;
import storage.DatabaseCallback;

public final class OnBoardingCallback extends DatabaseCallback {

    public static String readOnboardingJson() throws IOException {
        final InputStream raw = App.context.getAssets().open("db/onboarding.json");
        // The whole asset is read in one call into a buffer sized by available(), then decoded
        // with the platform default charset.
        final byte[] bytes = new byte[raw.available()];
        raw.read(bytes);
        raw.close();
        return new String(bytes);
    }

    @Override
    public final void onCreate(SqlDatabase db) {
        int poolSize = ExecutorSettings.poolSize;
        AppExecutors.instance.background.execute(new SeedTask(1));
    }
}
