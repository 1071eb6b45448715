/*
 * Tracks active users in refCount and reports through dispatcher. acquire raises the count and,
 * while pending is empty, posts the dispatcher's current ListResult again with status 3. release
 * posts pending as a success once the count falls back to zero with pending still empty. reset
 * sets the count to zero, clears pending and posts a null success.
 */
package app.database.repository;

import app.database.ListResult;
import app.database.ResultLiveData;
import org.apache.commons.collections4.queue.CircularFifoQueue;

import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTracker {

    public final static int IDLE = 0;
    public final static int NO_FLAGS = 0;

    public final CircularFifoQueue pending = new CircularFifoQueue();

    public final ResultLiveData dispatcher = new ResultLiveData(0);

    public final AtomicInteger refCount = new AtomicInteger();


    public void acquire() {
        int refCount = this.refCount.incrementAndGet();
        if (refCount > IDLE && this.pending.isEmpty()) {
            ListResult downloadList = (ListResult) this.dispatcher.pending;
            downloadList.status = 3;
            dispatcher.update(downloadList);
        }
    }

    public void reset() {
        refCount.getAndSet(IDLE);
        pending.clear();
        dispatcher.postSuccess(null);
    }


    public void release() {
        int refCount = this.refCount.decrementAndGet();
        if (refCount == IDLE) {
            if (this.pending.isEmpty()) {
                dispatcher.postSuccess(pending);
            }
        }
    }

}
