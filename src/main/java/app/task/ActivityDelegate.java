/*
 * Keeps process-wide state that activity delegates share. This covers a registry of weakly
 * referenced live delegates guarded by delegatesLock, locale fields guarded by localesLock, a
 * cached autoStoreLocales flag read from service metadata, and one serial executor. Subclasses
 * supply content, feature, title and night-mode handling through the abstract methods.
 */
package app.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import collection.DelegateSet;
import locale.LocaleSet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class ActivityDelegate {
    public static Boolean autoStoreLocales = null;
    public static LocaleSet appLocales = null;
    /**
     * SerialExecutor starts a queued task only when none is marked active, and DispatchExecutor
     * mode 0 then gives each started task its own new thread.
     */
    public static final SerialExecutor executor = new SerialExecutor(new DispatchExecutor(0), 0);
    public static final Object delegatesLock = new Object();
    public static final Object localesLock = new Object();
    public static LocaleSet requestedLocales = null;
    public static boolean localesChecked = false;
    public static final DelegateSet delegates = new DelegateSet(0);
    public static final int defaultMode;

    public abstract void addContent(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void onCreateDelegate();

    public abstract void onDestroyDelegate();

    public abstract boolean requestFeature(int i);

    public abstract void setContent(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setContentView(View view);

    public abstract void setLocalNightMode(int i);

    public abstract void setTitle(CharSequence charSequence);

    static {
        defaultMode = -100;
    }

    /**
     * Reads the metadata once and caches it in the static field, so later calls skip the package
     * manager. A missing service component caches false.
     */
    public static boolean readAutoStoreLocales(Context context) {
        if (autoStoreLocales == null) {
            try {
                int serviceMode = LocaleMetadataService.mode;
                int flags = 640;
                if (Build.VERSION.SDK_INT >= 24) {
                    flags = PackageFlags.baseFlags() | 128;
                }
                Bundle bundle = context.getPackageManager().getServiceInfo(new ComponentName(context, (Class<?>) LocaleMetadataService.class), flags).metaData;
                if (bundle != null) {
                    autoStoreLocales = Boolean.valueOf(bundle.getBoolean("autoStoreLocales"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                autoStoreLocales = false;
            }
        }
        return autoStoreLocales.booleanValue();
    }

    public static void removeDelegate(ActivityDelegate activityDelegate) {
        synchronized (delegatesLock) {
            Iterator it = delegates.iterator();
            while (it.hasNext()) {
                // Entries are WeakReferences, so get() yields null for a delegate that has already
                // been collected. Removal goes through the iterator while delegatesLock is held.
                ActivityDelegate other = (ActivityDelegate) ((WeakReference) it.next()).get();
                // Drop the given delegate and any reference that has been cleared.
                if (other == activityDelegate || other == null) {
                    it.remove();
                }
            }
        }
    }
}
