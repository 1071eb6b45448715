package h5;

/** R8 name of the unsigned-int check used by the APK parser (library code). */
public final class b_2 {

    private b_2() {
    }

    /** The value as an int; a value past Integer.MAX_VALUE is refused. */
    public static int i(long value) {
        if (value > Integer.MAX_VALUE || value < 0) {
            throw new ArithmeticException("unsigned int overflow: " + value);
        }
        return (int) value;
    }
}
