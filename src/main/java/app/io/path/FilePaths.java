/*
 * Static helpers that split path strings into root prefix, directory part, name and extension.
 * Unix '/' and Windows '\' are treated alike whatever the host system. The lookups return null or
 * -1 for a null argument instead of throwing. getName, getPrefix and removeExtension reject text
 * containing a NUL char through checkNoNullByte.
 */
package app.io.path;

import java.io.File;
import java.util.Optional;

public abstract class FilePaths {

    /**
     * The system separator character.
     */
    public static final char SEPARATOR_CHAR;
    /*
     * The extension separator character.
     */
    private static final char EXTENSION_SEPARATOR = '.';
    /**
     * {@link #EXTENSION_SEPARATOR} as a string.
     */
    private static final String EXTENSION_SEPARATOR_STR = Character.toString(EXTENSION_SEPARATOR);
    /**
     * The Unix separator character.
     */
    private static final char UNIX_SEPARATOR = '/';

    /**
     * The Windows separator character.
     */
    private static final char WINDOWS_SEPARATOR = '\\';
    /**
     * The separator character that is the opposite of the system separator.
     */
    public static char OTHER_SEPARATOR;
    static {
        // OTHER_SEPARATOR is fixed once from the host separator: '/' on Windows hosts and '\'
        // elsewhere.
        SEPARATOR_CHAR = File.separatorChar;
        if (isSystemWindows()) {
            OTHER_SEPARATOR = UNIX_SEPARATOR;
        } else {
            OTHER_SEPARATOR = WINDOWS_SEPARATOR;
        }
    }

    public static String getName(final String filename) {
        if (filename == null) {
            return null;
        }
        checkNoNullByte(filename);
        // With no separator the index is -1, so substring(0) returns the whole string; "a/b\c.txt"
        // gives "c.txt".
        final int index = indexOfLastSeparator(filename);
        return filename.substring(index + 1);
    }

    public static String getPrefix(final String filename) {
        if (filename == null) {
            return null;
        }
        final int len = getPrefixLength(filename);
        if (len < 0) {
            return null;
        }
        // The result runs from after the prefix up to and including the last separator. For
        // "/a/b/c.txt" the prefix length is 1 and the last separator is at 4, so substring(1, 5)
        // gives "a/b/".
        final int index = indexOfLastSeparator(filename);
        final int endIndex = index + 1;
        // Empty when there is no separator or the prefix reaches past it; in "C:\x" the prefix
        // length 3 equals endIndex 3.
        if (len >= filename.length() || index < 0 || len >= endIndex) {
            return "";
        }
        final String path = filename.substring(len, endIndex);
        checkNoNullByte(path);
        return path;
    }

    /**
     * Returns -1 for a malformed prefix. Examples: "" and "a/b" give 0, "/a" gives 1, "C:" gives
     * 2, "C:\x" gives 3, "~user/x" gives 6 and "//server/share" gives 9.
     */
    public static int getPrefixLength(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int len = filename.length();
        if (len == 0) {
            return 0;
        }
        char ch0 = filename.charAt(0);
        if (ch0 == ':') {
            return -1;
        }
        if (len == 1) {
            if (ch0 == '~') {
                // A lone "~" is sized as "~/", one past the string's length.
                return 2;
            }
            return isSeparator(ch0) ? 1 : 0;
        }
        if (ch0 == '~') {
            int posUnix = filename.indexOf(UNIX_SEPARATOR, 1);
            int posWin = filename.indexOf(WINDOWS_SEPARATOR, 1);
            if (posUnix == -1 && posWin == -1) {
                // A "~user" with no separator is sized as if a trailing separator followed it, so
                // "~user" gives 6.
                return len + 1;
            }
            // When only one separator kind occurs, its position is copied into the other so
            // Math.min never picks -1.
            posUnix = posUnix == -1 ? posWin : posUnix;
            posWin = posWin == -1 ? posUnix : posWin;
            return Math.min(posUnix, posWin) + 1;
        }
        final char ch1 = filename.charAt(1);
        // Drive letters are upper-cased before the range check. "/:" counts as a one-char root,
        // and any other char before ':' is rejected.
        if (ch1 == ':') {
            ch0 = Character.toUpperCase(ch0);
            if (ch0 >= 'A' && ch0 <= 'Z') {
                if (len == 2 || !isSeparator(filename.charAt(2))) {
                    return 2;
                }
                return 3;
            }
            if (ch0 == '/') {
                return 1;
            }
            return -1;
        }
        // Anything other than a leading pair of separators is a relative path (0) or a rooted path
        // (1).
        if (!isSeparator(ch0) || !isSeparator(ch1)) {
            return isSeparator(ch0) ? 1 : 0;
        }
        int posUnix = filename.indexOf(UNIX_SEPARATOR, 2);
        int posWin = filename.indexOf(WINDOWS_SEPARATOR, 2);
        // A "//server/" form needs a non-empty server name followed by a separator; "///x" and
        // "//server" both give -1.
        if ((posUnix == -1 && posWin == -1) || posUnix == 2 || posWin == 2) {
            return -1;
        }
        posUnix = posUnix == -1 ? posWin : posUnix;
        posWin = posWin == -1 ? posUnix : posWin;
        return Math.min(posUnix, posWin) + 1;
    }

    public static int indexOfLastSeparator(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
        final int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
        // The later of the two separator kinds wins in mixed paths.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    public static boolean isSeparator(final char ch) {
        return ch == UNIX_SEPARATOR || ch == WINDOWS_SEPARATOR;
    }

    public static void checkNoNullByte(final String path) {
        final long nullByteIndex = indexOfNullByte(path);
        if (nullByteIndex >= 0) {
            throw new IllegalArgumentException(
                    "Null byte present in file/path name. There are no "
                            + "known legitimate use cases for such data, but several injection attacks may use it");
        }
    }

    private static long indexOfNullByte(final String path) {
        // Counts at most one zero char and subtracts one, giving 0 when a NUL is present and -1
        // otherwise, not its position.
        return path.chars().filter(ch -> ch == 0).limit(1).count() - 1;
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        // A dot before the last separator belongs to a directory, so "a.b/c" gives "".
        if (index == -1) {
            return "";
        }
        return filename.substring(index + 1);
    }

    public static String removeExtension(final String filename) {
        // Works on the name only, so "dir.x/a.b" gives "a". A name without a dot comes back whole,
        // and null stays null.
        return Optional.ofNullable(getName(filename))
                .map(e -> {
                    checkNoNullByte(e);
                    int index = e.lastIndexOf(EXTENSION_SEPARATOR);
                    int sep = indexOfLastSeparator(e);
                    if (sep > index) {
                        index = -1;
                    }
                    if (index == -1) {
                        return e;
                    }
                    return e.substring(0, index);
                }).orElse(null);
    }

    private static boolean isSystemWindows() {
        return SEPARATOR_CHAR == WINDOWS_SEPARATOR;
    }

    private static int indexOfExtension(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        final int lastSeparator = indexOfLastSeparator(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }
}
