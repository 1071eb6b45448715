/*
 * Room creation callback that queues a SeedTask of kind 1 on the background executor when the
 * database is first created, so seeding runs outside onCreate. readOnboardingJson returns the
 * db/onboarding.json asset as text.
 */
package app.database;

import com.belvetia.firedown.App;

import java.io.IOException;
import java.io.InputStream;

import app.ui.ExecutorsHolder;
import executors.ExecutorSettings;
import seed.SeedTask;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.RoomDatabase;

public final class OnBoardingCallback extends RoomDatabase.Callback {

    /**
     * Makes one read into a buffer sized by available() and decodes it with the platform default
     * charset.
     */
    public static String readOnboardingJson() throws IOException {
        final InputStream raw = App.instance.getAssets().open("db/onboarding.json");
        final byte[] bytes = new byte[raw.available()];
        raw.read(bytes);
        raw.close();
        return new String(bytes);
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        int poolSize = ExecutorSettings.poolSize;
        ExecutorsHolder.executors.backgroundExecutor.execute(new SeedTask(1));
    }
}
