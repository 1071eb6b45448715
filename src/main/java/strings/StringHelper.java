package strings;

/**
 * Holder of the text helpers' start value: the phone cloud screen reads DEFAULT_VALUE before it
 * capitalizes an error message (TaskDispatcher kind 17).
 */
public final class StringHelper {

    public static final int DEFAULT_VALUE = 0;

    private StringHelper() {
    }
}
