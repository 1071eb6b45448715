package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.tv.ui.leftmenu.MenuListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** A TV under Robolectric: television UI mode, shared storage granted, and TVActivity started as the launcher does. */
public final class Tv {
    /** A 1080p TV screen (xhdpi would be the real density; mdpi keeps the pictures small). */
    static final String QUALIFIERS = "w960dp-h540dp-land-television-mdpi";

    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.touchscreen", false);
        // Shared storage with its public Download folder inside it, as on a device.
        File storage = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(92, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    static TVActivity start() {
        device();
        forgetSnackbars();
        TVActivity activity = Robolectric.buildActivity(TVActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /**
     * Material keeps the snackbar on screen in a static manager, which outlives a test; an earlier
     * test's (whose timeout went with its looper) would hold this test's back in its queue, where
     * only a weak reference keeps it, so a collection would drop it (the phone's too).
     */
    public static void forgetSnackbars() {
        try {
            java.lang.reflect.Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Presses and releases a remote key, as the system delivers it to the focused window. */
    static void key(Activity activity, int code) {
        hold(activity, code, 0);
        idle(500);
    }

    /**
     * Holds a remote key down for ms, frame by frame: the clocks move 16 ms a frame and only the
     * work due by then runs (the TV pointer steps itself while a key is held, timed by the wall
     * clock, which Robolectric leaves running: so each frame also sleeps).
     */
    static void hold(Activity activity, int code, long ms) {
        android.view.ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (!activity.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
            idle(10);
        }
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(1);
        frames((int) (ms / 16));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(2);
    }

    private static void frames(int count) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < count; frame++) {
            rest(16);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 50 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); task++) {
                looper.runOneTask();
            }
        }
    }

    /** Clicks the side menu's row and waits for the screen it opens; returns the fragment on top. */
    static Fragment menu(TVActivity activity, int row) {
        MenuListView list = activity.findViewById(R.id.navigation_menu_list);
        list.getChildAt(row).performClick();
        idle(500);
        return top(activity);
    }

    /**
     * Empties one of the app's databases. The app keeps them in static holders, which outlive a
     * test under Robolectric, so each test starts from empty tables.
     */
    static void clear(androidx.room.RoomDatabase database) throws InterruptedException {
        Thread thread = new Thread(database::clearAllTables);
        thread.start();
        thread.join();
    }

    /** Lets ms of wall-clock time pass. */
    static void rest(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (up to 10 s) for work on the app's background executors to show on the main thread. */
    static void until(java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            rest(20);
            idle(50);
        }
    }

    /** Clicks view viewId of the list's row at position (the row itself for 0). */
    static void click(androidx.recyclerview.widget.RecyclerView list, int position, int viewId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle(500);
    }

    /** The last service intent the app started (earlier ones are dropped). */
    static android.content.Intent lastService() {
        android.content.Intent last = null;
        for (android.content.Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The fragment the app shows under the tag of its class name (side panels, dialogs). */
    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        return type.cast(((TVActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    static Fragment top(Activity activity) {
        List<Fragment> fragments = ((TVActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Draws the window into target/screens/name.png (GraphicsMode NATIVE tests only; the phone's too). */
    public static void png(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
