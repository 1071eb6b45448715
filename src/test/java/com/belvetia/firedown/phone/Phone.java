package com.belvetia.firedown.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import app.browser.Tv;
import app.database.DownloadDatabaseHolder;
import app.database.repository.TrackerHolder;
import app.media.SortSettingsHolder;

import com.belvetia.firedown.pro.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import storage.DatabaseUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared steps of the phone screen tests: start PhoneActivity as the launcher does, go to a screen, wait. */
final class Phone {
    private Phone() {
    }

    /**
     * A phone with shared storage the app may manage, started from the launcher as a new process:
     * no downloads stored, no media found yet, the downloads list unfiltered.
     */
    static PhoneActivity start() {
        clear(DownloadDatabaseHolder.instance);
        forgetFileProviderRoots();
        Tv.forgetSnackbars();
        SortSettingsHolder.settings.defaultFilter = "all";
        TrackerHolder.instance.reset();
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // shared storage holds the public folders (Download, ...) as on a device
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return Robolectric.buildActivity(PhoneActivity.class).setup().get();
    }

    /** Navigates to a destination of the phone graph and returns the screen shown. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(PhoneActivity activity, int destination, Bundle args) {
        activity.navController.navigate(destination, args);
        idle();
        return (T) current(activity);
    }

    /** The screen or sheet on top. */
    static Fragment current(PhoneActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<Fragment> shown = host.getChildFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work the app queues on its background executors). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next service intent with this action that the app started (others, like the start's resume, are passed over). */
    static Intent startedService(String action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no service started with " + action);
    }

    /** The view of a list row, scrolled into view as a user would. */
    static View itemView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Empties databases (they are process-wide, so rows of an earlier test would show). */
    static void clear(RoomDatabase... databases) {
        Thread thread = new Thread(() -> {
            for (RoomDatabase database : databases) {
                database.clearAllTables();
            }
        });
        thread.start();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The folder the app saves downloads in. */
    static File downloadFolder() {
        File folder = new File(DatabaseUtils.getDownloadPath());
        folder.mkdirs();
        return folder;
    }

    /** FileProvider keeps the roots it read in a static cache; each test has a new file system. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
