package tasks;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import app.database.ResultLiveData;

/**
 * Holder whose use its kind picks (the R8 merge of two small classes):
 * - kind 24: the wake and Wi-Fi locks a service keeps while it works (StatusService); release()
 *   lets both go and tells the listener.
 * - kind 21: an Observer of a one-shot ResultLiveData (mode 1): a value reaches the wrapped
 *   observer only once after each set, so a configuration change does not deliver it again.
 */
public final class TaskHolder implements Observer<Object> {

    public final int kind;

    public final Listener listener;

    public PowerManager.WakeLock wakeLock;

    public WifiManager.WifiLock wifiLock;

    public final ResultLiveData liveData;

    public final Observer observer;

    public TaskHolder(int kind, Listener listener) {
        this.kind = kind;
        this.listener = listener;
        this.liveData = null;
        this.observer = null;
    }

    public TaskHolder(ResultLiveData liveData, int kind, Observer observer) {
        this.kind = kind;
        this.listener = null;
        this.liveData = liveData;
        this.observer = observer;
    }

    /** Releases the locks still held (kind 24). */
    public synchronized void release() {
        boolean released = false;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
            released = true;
        }
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            wifiLock = null;
            released = true;
        }
        if (released && listener != null) {
            listener.onReleased(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        if (liveData != null && ((AtomicBoolean) liveData.pending).compareAndSet(true, false)) {
            observer.onChanged(value);
        }
    }
}
