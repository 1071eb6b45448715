// R8 name of androidx.lifecycle.MutableLiveData: maps d (getValue), e (observe), i (postValue) and k (setValue) to the real members.
package androidx.lifecycle;

public class d0_2 extends MutableLiveData<Object> {

    public d0_2() {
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

    /** setValue under the name the search boxes use. */
    public final void update(Object value) {
        setValue(value);
    }

    public final void i(Object value) {
        postValue(value);
    }

    public final Object d() {
        return getValue();
    }
}
