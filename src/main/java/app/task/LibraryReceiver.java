package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One receiver class shared by several owners, chosen by kind: 0 casts target to
 * ReceiverRegistration, 1 to PhoneActivity, and any other value to TVActivity. A target of the
 * wrong type throws ClassCastException on the first broadcast.
 * Library code R8 merged into app.task.NotificationReceiver: kind 0, appcompat's
 * AutoNightModeManager receiver (through ReceiverRegistration). Left out of the build: it needs
 * appcompat's private members. The app's kinds (1 PhoneActivity, others TVActivity) stay in
 * NotificationReceiver.
 */
public final class LibraryReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                ((ReceiverRegistration) target).handleEvent();
                break;
            }
        }
    }

    public LibraryReceiver(int i, Object o) {
        super();
        this.kind = i;
        this.target = o;
    }
}
