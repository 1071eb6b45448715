package app.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.broadcast.ReceiverEntry;
import app.broadcast.ReceiverQueue;

import com.google.android.gms.internal.measurement.i3_2;
import com.belvetia.firedown.manager.RunnableManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * kind 0 serves dialog buttons and kind 1 a RunnableManager, both through weak references. kind 2
 * serves a ReceiverQueue held strongly. Messages a kind does not handle fall through to
 * super.handleMessage.
 * Library code R8 merged into app.task.MessageHandler: kind 0 appcompat's AlertController button
 * handler, kind 2 LocalBroadcastManager's pending-broadcast handler. Left out of the build: it
 * needs those libraries' private members. The app's kind 1 stays in MessageHandler.
 */
public final class LibraryHandler extends Handler {
    public final int kind;
    public final Object target;

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 2: {
                if (message.what == 1) {
                    ReceiverQueue queue = (ReceiverQueue) (this.target);
                    // deliver the pending broadcasts until the queue is empty
                    while (true) {
                        int size;
                        i3_2[] records;
                        // Takes a snapshot of pending records and clears them under the lock, then
                        // delivers them with the lock released. Broadcasts enqueued during
                        // delivery are caught by the next pass, and the loop returns only once a
                        // pass finds the queue empty.
                        synchronized (queue.lock) {
                            size = queue.pending.size();
                            if (size <= 0) {
                                return;
                            }
                            records = new i3_2[size];
                            queue.pending.toArray(records);
                            queue.pending.clear();
                        }
                        for (int i = 0; i < size; i++) {
                            i3_2 record = records[i];
                            int count = ((ArrayList) record.o).size();
                            for (int j = 0; j < count; j++) {
                                ReceiverEntry entry = (ReceiverEntry) ((ArrayList) record.o).get(j);
                                // Cancelled entries are skipped even if their record was queued
                                // before the cancel.
                                if (!entry.cancelled) {
                                    entry.receiver.onReceive(queue.context, (Intent) record.n);
                                }
                            }
                        }
                    }
                }

                break;
            }
            case 0: {
                int what = message.what;
                // -1, -2 and -3 are the DialogInterface button constants set by setButton. The
                // dialog passed in comes from a weak reference and is null once collected.
                if (what == -3 || what == -2 || what == -1) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference<?>) (this.target)).get(), message.what);
                } else if (what == 1) {
                    ((DialogInterface) message.obj).dismiss();
                }
                // Every what value returns here, so kind 0 never reaches super.handleMessage.
                return;
            }
        }
        super.handleMessage(message);
    }

    public LibraryHandler(DialogInterface dialogInterface) {
        super();
        this.kind = 0;
        // Held weakly so queued button messages do not keep the dialog alive.
        this.target = new WeakReference<>(dialogInterface);
    }

    public LibraryHandler(ReceiverQueue queue, Looper looper) {
        super(looper);
        this.kind = 2;
        this.target = queue;
    }
}
