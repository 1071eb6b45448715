// R8 leftover read by BreadcrumbAdapter.buildFromPath before it walks the path: a static int whose
// read only makes sure this class is initialised. Carries no state.
package z2;

public final class a_2 {

    public static final int i = 0;

    private a_2() {
    }
}
