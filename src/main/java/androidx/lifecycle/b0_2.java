// R8 name of androidx.lifecycle.MediatorLiveData: maps d (getValue), e (observe), i (postValue), k (setValue) and l (addSource) to the real members.
package androidx.lifecycle;

public class b0_2 extends MediatorLiveData<Object> {

    /**
     * The int is the tag R8 gave the constructor when it merged classes: 0 where the code builds
     * a plain mediator, 1 in ResultViewModel (meaning unsure). The library class takes no argument.
     */
    public b0_2(int variant) {
        super();
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super Object> observer) {
        e(owner, observer);
    }

    public void e(LifecycleOwner owner, Observer observer) {
        super.observe(owner, observer);
    }

    @Override
    public void setValue(Object value) {
        k(value);
    }

    public void k(Object value) {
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
