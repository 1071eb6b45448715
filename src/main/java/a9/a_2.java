// R8 name of Kotlin's Intrinsics (areEqual as b): null-safe equality of two values.
package a9;

import java.util.Objects;

public final class a_2 {

    private a_2() {
    }

    /** True when both are null or a.equals(b). */
    public static boolean b(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
