package app.util;

/** String building the file-name helpers use (R8's outlined StringBuilder appends). */
public final class LoadStateHelper {

    private LoadStateHelper() {
    }

    /** builder + first + second, as a String. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
