package events;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * App-wide event hub. Screens subscribe for the lifetime of their lifecycle (the subscription ends
 * when the owner is destroyed); post() hands an event, on the main thread, to every subscriber
 * whose owner is resumed at that moment. Events are not kept for later subscribers.
 */
public final class EventHub {

    /** The one hub, created by the first activity. */
    public static EventHub instance;

    private final ArrayList<Subscription> subscriptions = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Subscription {
        final LifecycleOwner owner;
        final Observer<Object> callback;

        Subscription(LifecycleOwner owner, Observer<Object> callback) {
            this.owner = owner;
            this.callback = callback;
        }
    }

    /** Subscribes callback until owner is destroyed. Must be called on the main thread. */
    public void subscribe(LifecycleOwner owner, Observer<Object> callback) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Subscription subscription = new Subscription(owner, callback);
        subscriptions.add(subscription);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                subscriptions.remove(subscription);
            }
        });
    }

    /** Delivers event to the resumed subscribers; may be called from any thread. */
    public void post(Object event) {
        mainHandler.post(() -> {
            Iterator<Subscription> iterator = new ArrayList<>(subscriptions).iterator();
            while (iterator.hasNext()) {
                Subscription subscription = iterator.next();
                if (subscription.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    subscription.callback.onChanged(event);
                }
            }
        });
    }
}
