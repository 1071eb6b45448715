// R8 name of androidx.lifecycle.MediatorLiveData: maps d (getValue), e (observe), i (postValue), k (setValue) and l (addSource) to the real members.
package androidx.lifecycle;

public class b0_2 extends MediatorLiveData<Object> {

    /** Set while a value of the variant-1 live data waits for its one delivery. */
    private final java.util.concurrent.atomic.AtomicBoolean pending;

    /**
     * The int is the tag R8 gave the constructor when it merged classes: 0 where the code builds
     * a plain mediator, 1 in ResultViewModel for a one-shot event: a value is delivered once and
     * not replayed to a screen that observes it later.
     */
    public b0_2(int variant) {
        super();
        pending = variant == 1 ? new java.util.concurrent.atomic.AtomicBoolean() : null;
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super Object> observer) {
        e(owner, observer);
    }

    public void e(LifecycleOwner owner, Observer observer) {
        super.observe(owner, pending == null ? observer : value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(Object value) {
        k(value);
    }

    public void k(Object value) {
        if (pending != null) {
            pending.set(true);
        }
        super.setValue(value);
    }

    public final void i(Object value) {
        postValue(value);
    }

    public final Object d() {
        return getValue();
    }

    public final void l(LiveData source, Observer observer) {
        addSource(source, observer);
    }
}
