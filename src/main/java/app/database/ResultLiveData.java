/*
 * A b0_2 subclass that publishes list results as status-tagged objects. The mode fixed at
 * construction picks its side state. Mode 1 keeps an AtomicBoolean that k sets before passing a
 * value on, and it wraps each observer in a TaskHolder of kind 21 that is also given this object.
 * Other modes keep one ListResult. postSuccess and postError hand their object to the base i, and
 * dispatch, onSuccess and onError only forward to those two.
 */
package app.database;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.b0_2;

import java.util.AbstractCollection;
import java.util.concurrent.atomic.AtomicBoolean;

import tasks.TaskHolder;

public final class ResultLiveData extends b0_2 {

    public final int mode;

    public final Object pending;

    /**
     * Any mode other than 1, including 0, gets the ListResult.
     */
    public ResultLiveData(final int mode) {
        super(0);
        this.mode = mode;
        switch (mode) {
            case 1:
                pending = new AtomicBoolean(false);
                break;
            default:
                pending = new ListResult();
                break;
        }
    }

    @Override
    public final void e(final LifecycleOwner owner, final Observer observer) {
        switch (mode) {
            default:
                super.e(owner, observer);
                break;
            case 1:
                super.e(owner, new TaskHolder(this, 21, observer));
                break;
        }
    }

    @Override
    public final void k(final Object value) {
        switch (mode) {
            default:
                super.k(value);
                break;
            // The flag is set before the base k runs, so it is already true while that call
            // handles the value.
            case 1:
                ((AtomicBoolean) pending).set(true);
                super.k(value);
                break;
        }
    }

    public final void postError(final Throwable error) {
        final Resource resource = new Resource();
        resource.status = 3;
        resource.data = null;
        resource.error = error;
        this.i(resource);
    }

    public final void postSuccess(final AbstractCollection items) {
        switch (mode) {
            case 0:
                // Mode 0 reuses the one ListResult for every success, so anyone holding an earlier
                // value sees it switch to the new status and data.
                final ListResult result = (ListResult) pending;
                result.status = 2;
                result.data = items;
                this.i(result);
                break;
            default:
                // Other modes build a fresh Resource for each success, so earlier values stay
                // unchanged.
                final Resource resource = new Resource();
                resource.status = 2;
                resource.data = items;
                resource.error = null;
                this.i(resource);
                break;
        }
    }

    /** Posts value as it is (e.g. the reused ListResult after its status changed). */
    public final void update(final Object value) {
        this.i(value);
    }

    /** postSuccess under the name the page's media collector publishes its list through. */
    public final void dispatch(final AbstractCollection items) {
        postSuccess(items);
    }

    /** postSuccess under the name a search reports through (RunnableTask kind 12). */
    public final void onSuccess(final AbstractCollection items) {
        postSuccess(items);
    }

    /** postError under the name a search reports through (RunnableTask kind 12). */
    public final void onError(final Throwable error) {
        postError(error);
    }
}
