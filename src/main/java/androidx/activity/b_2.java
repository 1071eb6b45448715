/*
 * Runs one of several actions chosen by an integer kind against a target object that each branch
 * casts to its own type: invalidating a menu, recreating an activity (with a reflective relaunch
 * on older API levels), showing the soft keyboard, closing a resource under a lock, settling a
 * side sheet, updating end-icon delegates and registering an installation entry. Both fields are
 * fixed at construction, so one instance always repeats the same action. Kinds without a case,
 * such as 7, return without doing anything.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.k4_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.serial.v_2;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Library runnables R8 merged under one class, told apart by {@code kind}: 0-2 androidx.activity
 * internals, 3 core ActivityCompat.recreate (ActivityRecreator), 4 show the soft input, 5 Room
 * auto-close, 6 an unidentified library worker, 8 material SideSheetBehavior settling, 9 and 10
 * material text-field end-icon delegates, 11 firebase-installations registration. The app's kinds
 * (12-26 and the default) are runnables.AppRunnable. Left out of the build: the branches need the
 * libraries' private members.
 */
public final class b_2 implements Runnable {
    /**
     * Selects the switch branch in run; a value with no matching case makes run a no-op.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so a target that does not match its kind fails with
     * ClassCastException when run.
     */
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((j_2) this.target).invalidateOptionsMenu();
                return;
            case 1:
                k_2.a((k_2) this.target);
                return;
            case 2:
                ((p_2) this.target).b();
                return;
            case 3: {
                Activity activity = (Activity) this.target;
                // An activity that is already finishing is left alone.
                if (!activity.isFinishing()) {
                    boolean handled = true;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 a plain recreate is used directly.
                    if (sdk >= 28) {
                        activity.recreate();
                    } else {
                        handled = false;
                        // Only API 26 and 27 take the reflective path and need relaunchMethod;
                        // other levels below 28 still call recreate, but only after the callbacks
                        // are registered.
                        boolean needsRelaunch = sdk == 26 || sdk == 27;
                        Method relaunchMethod = z.h_2.f;
                        // If these checks fail, handled stays false and the fallback below
                        // recreates the activity.
                        if ((!needsRelaunch || relaunchMethod != null) && (z.h_2.e != null || z.h_2.d != null)) {
                            try {
                                // A null from either lookup also leaves handled false, so the
                                // activity is still recreated below.
                                Object token = z.h_2.c.get(activity);
                                if (token != null) {
                                    Object activityThread = z.h_2.b.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        z.g_2 callbacks = new z.g_2(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = z.h_2.g;
                                        // The callbacks are registered and this runnable is posted
                                        // before the relaunch starts.
                                        handler.post(new androidx.appcompat.widget.j_2(callbacks, token, 1));
                                        try {
                                            if (needsRelaunch) {
                                                Boolean no = Boolean.FALSE;
                                                // Nine arguments: the token, then nulls, 0 and false
                                                // flags in the positions the reflected method takes.
                                                relaunchMethod.invoke(activityThread,
                                                        new Object[] {token, null, null, 0, no, null, null, no, no});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // The posted cleanup runs even when the relaunch
                                            // throws.
                                            handler.post(new androidx.appcompat.widget.j_2(application, callbacks, 2));
                                        }
                                        // Set only after the relaunch returns; any throwable skips
                                        // this line and is caught, so the fallback at the end
                                        // recreates the activity.
                                        handled = true;
                                    }
                                }
                            } catch (Throwable e) {
                                // The reflective relaunch failed; a plain recreate is done below.
                            }
                        }
                    }
                    if (!handled) {
                        activity.recreate();
                    }
                }
                return;
            }
            case 4: {
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            case 5: {
                l1.m_2 client = (l1.m_2) this.target;
                // All three steps run while client.m is held: g is cleared, i.d() is called, then
                // h is closed if present.
                synchronized (client.m) {
                    client.g = false;
                    client.i.d();
                    Closeable closeable = client.h;
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (IOException e) {
                            // The IOException leaves run unchecked; the thrown value is the
                            // original exception.
                            throw rethrow(e);
                        }
                    }
                }
                return;
            }
            case 6: {
                n2.m_2 worker = (n2.m_2) this.target;
                // The worker is wrapped in a kind-5 task and handed to worker.d rather than run
                // here.
                b5.a_2 task = new b5.a_2(5, worker);
                ((o2.l_2) worker.d).h(task);
                return;
            }
            case 8: {
                v_2 tracker = (v_2) this.target;
                // o is cleared first; if the drag helper's g() is still true, tracker.c is called
                // again with the same n, otherwise s(n) runs only when h equals 2.
                tracker.o = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.q;
                r0.d_2 dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.g()) {
                    tracker.c(tracker.n);
                    return;
                } else {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.s(tracker.n);
                        return;
                    }
                    return;
                }
            }
            case 9:
                ((f4.e_2) this.target).t(true);
                return;
            case 10: {
                f4.k_2 dropdownDelegate = (f4.k_2) this.target;
                // The popup state is read once, then passed to t and stored in m, so both see the
                // same value.
                boolean isPopupShowing = dropdownDelegate.h.isPopupShowing();
                dropdownDelegate.t(isPopupShowing);
                dropdownDelegate.m = isPopupShowing;
                return;
            }
            case 11: {
                x5.b_2 installations = (x5.b_2) this.target;
                y5.a_2 entry;
                // Held together with the per-app lock from i4.b_2.b, which the finally block
                // releases only if it was obtained.
                synchronized (x5.b_2.m) {
                    x4.f_2 firebaseApp = installations.a;
                    firebaseApp.a();
                    i4.b_2 lock = i4.b_2.b(firebaseApp.a);
                    try {
                        entry = installations.c.o();
                        y5.c_2 status = entry.b;
                        // Only entries with these two statuses get a new id and the UNREGISTERED
                        // status; the rebuilt entry is stored before the locks are released.
                        if (status == y5.c_2.NOT_GENERATED || status == y5.c_2.ATTEMPT_MIGRATION) {
                            String fid = installations.f(entry);
                            i4.b_2 store = installations.c;
                            k4_2 builder = new k4_2(entry);
                            builder.a = fid;
                            builder.d(y5.c_2.UNREGISTERED);
                            entry = builder.a();
                            store.j(entry);
                        }
                    } finally {
                        if (lock != null) {
                            lock.s();
                        }
                    }
                }
                // Runs outside both locks, using the entry as it was stored or rebuilt above.
                installations.i(entry);
                installations.i.execute(new x5.a_2(installations, false, 0));
                return;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception escapes without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
