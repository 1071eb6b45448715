// R8 name of androidx.lifecycle.Observer: maps q (onChanged) to the real callback.
package androidx.lifecycle;

public interface e0_2 extends Observer<Object> {

    void q(Object value);

    @Override
    default void onChanged(Object value) {
        q(value);
    }
}
