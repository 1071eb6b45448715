/*
 * The constructor chooses one of three kinds: kind 0 registers a broadcast receiver for a
 * DialogDelegate, kind 1 pairs an h1_2 with a CancelToken, and kind 2 wraps a torrent alert for
 * toString. Subclasses supply the filter and the event handling. Each method casts receiver and
 * owner to the types its kind stores, so call it only on that kind.
 */
package app.task;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.fragment.app.h1_2;
import androidx.fragment.app.j1_2;

import app.core.CancelToken;
import app.torrent.AlertKind;

import com.frostwire.jlibtorrent.swig.alert;

import java.util.HashSet;

public abstract class ReceiverRegistration {
    public final int kind;
    public Object receiver;
    public final Object owner;

    public abstract int getType();

    public abstract IntentFilter createIntentFilter();

    public abstract void handleEvent();

    public final void release() {
        h1_2 operation = (h1_2) this.receiver;
        CancelToken token = (CancelToken) this.owner;
        HashSet tokens = operation.e;
        // b() runs only when this removal empties the set, so releasing the same token twice does
        // nothing the second time.
        if (tokens.remove(token) && tokens.isEmpty()) {
            operation.b();
        }
    }

    public final boolean isFragmentVisible() {
        j1_2 current = j1_2.c(((h1_2) this.receiver).c.R);
        j1_2 expected = ((h1_2) this.receiver).a;
        // Returns true when the states match, or when they differ but neither is VISIBLE.
        if (current != expected) {
            j1_2 visible = j1_2.VISIBLE;
            if (current == visible || expected == visible) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2: {
                StringBuilder builder = new StringBuilder();
                builder.append(String.valueOf(this.owner));
                builder.append(" - ");
                builder.append(((alert) (this.receiver)).e());
                builder.append(" - ");
                builder.append(((alert) (this.receiver)).c());
                return builder.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    public ReceiverRegistration(alert torrentAlert) {
        super();
        this.kind = 2;
        this.receiver = torrentAlert;
        int type = torrentAlert.d();
        // d() must be a valid index into AlertKind.VALUES, or ArrayIndexOutOfBoundsException is
        // thrown.
        this.owner = AlertKind.VALUES[type];
    }

    public ReceiverRegistration(DialogDelegate o) {
        super();
        this.kind = 0;
        this.owner = o;
    }

    public final void register() {
        // Unregistering first keeps at most one registration. It also nulls receiver, so each call
        // builds a new NotificationReceiver.
        this.unregister();
        IntentFilter filter = this.createIntentFilter();
        // A null filter, or one with no actions, leaves nothing registered.
        if (filter != null && filter.countActions() != 0) {
            if (this.receiver == null) {
                this.receiver = new NotificationReceiver(0, this);
            }
            ((DialogDelegate) this.owner).context.registerReceiver(((BroadcastReceiver) this.receiver), filter);
        }
    }

    public ReceiverRegistration(h1_2 receiver, CancelToken owner) {
        super();
        this.kind = 1;
        this.receiver = receiver;
        this.owner = owner;
    }

    public final void unregister() {
        if (this.receiver != null) {
            try {
                ((DialogDelegate) this.owner).context.unregisterReceiver(((BroadcastReceiver) this.receiver));
            } catch (IllegalArgumentException e) {
                // the receiver was not registered
            }

            // Clearing the field makes a repeated unregister do nothing.
            this.receiver = null;
        }
    }
}
