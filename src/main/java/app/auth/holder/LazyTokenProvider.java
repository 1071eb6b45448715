/*
 * Forwards token queries to a delegate held in an AtomicReference, answering with an empty result,
 * false, or not ready while no delegate is set. The constructor subscribes a TaskDispatcher
 * wrapping this provider to the event bus.
 */
package app.auth.holder;

import dispatch.Listenable;

import result.TokenResult;

import dispatch.TaskDispatcher;

import java.util.concurrent.atomic.AtomicReference;

import events.EventBus;

public final class LazyTokenProvider implements TokenDelegate {

    /**
     * One shared empty result is returned for every lookup made while no delegate is set.
     */
    public static final TokenResult emptyResult = new TokenResult((android.support.v4.media.b_2) null);
    public final AtomicReference delegate = new AtomicReference(null);
    public final EventBus bus;

    public LazyTokenProvider(EventBus eventBus) {
        this.bus = eventBus;
        TaskDispatcher dispatcher = new TaskDispatcher(10, this);
        ((Listenable) eventBus).subscribe(dispatcher);
    }

    @Override
    public final TokenResult lookup(String hash) {
        // The delegate is read once into a local, so the null check and the call use the same
        // object even if the reference changes concurrently.
        TokenDelegate d = (TokenDelegate) this.delegate.get();
        return d == null ? emptyResult : d.lookup(hash);
    }

    @Override
    public final boolean isReady() {
        TokenDelegate d = (TokenDelegate) this.delegate.get();
        return d != null && d.isReady();
    }

    @Override
    public final boolean hasToken(String hash) {
        TokenDelegate d = (TokenDelegate) this.delegate.get();
        return d != null && d.hasToken(hash);
    }
}
