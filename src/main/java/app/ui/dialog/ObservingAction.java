/*
 * q expects target to be a BrowserOptionsDialog and data to be a ListResult whose data is a
 * CircularFifoQueue. A non-empty queue is copied into a new ArrayList and shown through
 * listAdapter. A null result, a null queue or an empty queue shows emptyAdapter instead.
 */
package app.ui.dialog;

import androidx.lifecycle.e0_2;

import java.util.ArrayList;

import app.database.ListResult;
import org.apache.commons.collections4.queue.CircularFifoQueue;

/**
 * This is the app's part: kind 0, BrowserOptionsDialog's observer of the detected downloads. The
 * Rhino and text-sink callbacks R8 had merged in are app.ui.dialog.LibraryAction.
 */
public final class ObservingAction
        implements e0_2 {

    public final int kind;

    public final Object target;

    public ObservingAction(int kind, Object target) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void q(Object data) {

        var dialog = (BrowserOptionsDialog) target;

        var downloadResult = (ListResult) data;

        if (downloadResult != null) {

            CircularFifoQueue downloadItems =
                    (CircularFifoQueue) downloadResult.data;

            if (downloadItems != null &&
                    !downloadItems.isEmpty()) {

                dialog.recyclerView.setAdapter(dialog.listAdapter);

                // The ArrayList copy gives the adapter a snapshot, so later changes to the queue
                // do not alter the list it was handed.
                dialog.listAdapter.l(new ArrayList<>(downloadItems));

                return;
            }
        }

        dialog.recyclerView.setAdapter(dialog.emptyAdapter);

        dialog.listAdapter.l(null);
    }
}
