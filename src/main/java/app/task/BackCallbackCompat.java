package app.task;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

/**
 * Helpers for registering back callbacks on an {@link OnBackInvokedDispatcher}.
 */
public abstract class BackCallbackCompat {

    /**
     * Get the OnBackInvokedDispatcher from an Activity.
     *
     * @param activity the activity to get the dispatcher from
     * @return the activity's OnBackInvokedDispatcher
     */
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        // Activity.getOnBackInvokedDispatcher exists only from API level 33, so callers must check
        // the level first.
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * Register a back callback.
     *
     * @param dispatcher the OnBackInvokedDispatcher to register the callback on
     * @param handler the back pressed handler to execute when back is pressed
     * @return the registered callback
     */
    public static OnBackInvokedCallback registerBackCallback(
            Object dispatcher,
            BackPressedHandler handler) {
        // A null handler fails here, before anything is registered.
        Objects.requireNonNull(handler);
        BackCallbackAdapter callback = new BackCallbackAdapter(handler);
        // The dispatcher is cast here, so passing anything else throws ClassCastException. Keep
        // the returned callback; it is needed to unregister.
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                callback);
        return callback;
    }

    /**
     * Unregister a back callback.
     *
     * @param dispatcher the OnBackInvokedDispatcher to unregister the callback from
     * @param callback the OnBackInvokedCallback to unregister
     */
    public static void unregisterBackCallback(
            Object dispatcher,
            Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(
                (OnBackInvokedCallback) callback);
    }
}
