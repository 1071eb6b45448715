/*
 * Gathers static helpers of unrelated kinds: shared empty arrays and a sentinel, a checked cast to
 * a mutable collection, appending values to a builder, boxing primitive classes, encoding and
 * naming stack-map verification types, title casing, binary search over a sorted prefix, an HTML
 * parse from a stream that detects its charset, a depth-first node walk with visitor callbacks,
 * margin trimming, hex digit accumulation and an elevation animator for a view. The methods keep
 * no mutable state between calls. Some of them cooperate: asMutableCollection fails through
 * throwCastFailure, encodeObjectType produces what readObjectType, describeVerificationType and
 * getTypeSize read or return, and parseInputStream and getDocumentSettings both build a fresh
 * settings object when none is stored.
 */
package app.log;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

import androidx.lifecycle.n0_2;

import com.belvetia.firedown.pro.R;

import e1.c0_2;

import app.util.collections.j_2;
import app.util.collections.l_2;

import i5.s0_2;

import i7.i_2;

import j9.p_2;
import j9.q_2;
import j9.t_2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k9.e3_2;

import l1.z_2;

import l9.r;

import w7.k_2;

/**
 * Library code R8 merged into app.log.AppUtils: Kotlin stdlib helpers (collections, lazy, boxed
 * classes, trimMargin), jsoup (DataUtil parse with charset detection, node traversal, parser
 * settings), Rhino's class-file constant pool (verification types), androidx.collection binary
 * search, material's app-bar elevation animator, commons-text title case and kotlinx.coroutines'
 * CLOSED_EMPTY. Left out of the build: it needs the libraries' private members. The app's
 * helpers (errorMessageRes, the NavController lookups, putHeaders) stay in AppUtils.
 */
public abstract class LibraryUtils {

    /**
     * These zero-length arrays can be shared by every caller because an empty array has no
     * elements to change.
     */
    public static final k7.e_2[] EMPTY_ELEMENT_ARRAY = new k7.e_2[0];

    public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    public static final s0_2 CLOSED_EMPTY_SENTINEL = new s0_2("CLOSED_EMPTY");

    /**
     * The collection comes back unchanged unless it is an r7.a_2 that is not also an r7.b_2. In
     * that case a ClassCastException names kotlin.collections.MutableCollection as the target
     * type.
     */
    public static Collection asMutableCollection(AbstractCollection collection) {
        if ((collection instanceof r7.a_2) && !(collection instanceof r7.b_2)) {
            throwCastFailure(collection, "kotlin.collections.MutableCollection");
            // This line is never reached, because throwCastFailure always throws; it only ends the
            // branch for the compiler.
            throw null;
        } else return collection;
    }

    /**
     * The message uses the runtime class name, or "null" for a null object, so an ArrayList gives
     * "java.util.ArrayList cannot be cast to kotlin.collections.MutableCollection". The exception
     * goes to i5.c0_2.K with AppUtils's class name before it is thrown, so the method never
     * returns normally.
     */
    public static void throwCastFailure(Object object, String kotlinClassName) {
        final String message = (object == null ? "null" : object.getClass().getName()) + " cannot be cast to " + kotlinClassName;
        final ClassCastException classCastException = new ClassCastException(message);
        i5.c0_2.K(AppUtils.class.getName(), classCastException);
        throw classCastException;
    }

    /**
     * A transform's result is appended as a CharSequence, and a Character is appended as a single
     * char. Any other non-null value that is not a CharSequence goes through String.valueOf. Null
     * and CharSequence values reach the last branch, where StringBuilder writes a null as "null".
     */
    public static final void appendValue(StringBuilder builder, Object value, p7.l_2 transform) throws IOException {
        if (transform != null) {
            builder.append((CharSequence) transform.c(value));
        } else if (value == null ? false : !(value instanceof CharSequence)) {
            if (value instanceof Character) {
                builder.append(((Character) value).charValue());
            } else {
                builder.append(String.valueOf(value));
            }
        } else {
            builder.append((CharSequence) value);
        }
    }

    // Tag 7 marks an object type; the constant pool index sits above the low byte.
    public static final int encodeObjectType(int index) {
        // For example, index 5 gives (5 << 8) | 7 = 0x507 = 1287. Only the low 16 bits of the
        // index are kept, so 0x10005 encodes the same as 5.
        return (index & 0xFFFF) << 8 | 7;
    }

    /**
     * The tag byte must be 7. The unsigned shift then recovers the index, for example 0x507 >>> 8
     * = 5, and that index is looked up in the pool.
     */
    public static final String readObjectType(int type, m9.f_2 pool) {
        if ((type & 0xFF) != 7) {
            throw new IllegalArgumentException("expecting object type");
        }
        return (String) pool.e(type >>> 8);
    }

    /**
     * Only the low byte selects the name. Tag 7 also uses the higher bits, because the index is
     * resolved through readObjectType. Tags above 8 throw.
     */
    public static String describeVerificationType(int type, m9.f_2 constants) {
        switch (type & 0xFF) {
            case 0:
                return "top";
            case 1:
                return "int";
            case 2:
                return "float";
            case 3:
                return "double";
            case 4:
                return "long";
            case 5:
                return "null";
            case 6:
                return "uninitialized_this";
            case 7:
                return readObjectType(type, constants);
            case 8:
                return "uninitialized";
            default:
                throw new IllegalArgumentException("bad type");
        }
    }

    /**
     * The whole string is lowercased before the first letter of each word is title-cased, so
     * "hELLO wORLD" becomes "Hello World". The method returns early when d9.c_2.b accepts the
     * input, and it checks again after lowercasing.
     */
    public static String toTitleCase(String s) {

        if (d9.c_2.b(s))
            return s;

        s = s.toLowerCase();

        if (d9.c_2.b(s))
            return s;

        // Only the space character counts as a delimiter, so tabs or hyphens do not start a new
        // word.
        Set<Integer> delimiters = new HashSet<>();
        delimiters.add(Character.codePointAt(new char[]{' '}, 0));

        int length = s.length();
        // A string never has more code points than chars, so an array sized by char length always
        // has room; titleIndex counts the code points actually written.
        int[] titleCase = new int[length];

        int index = 0;
        int titleIndex = 0;

        boolean first = true;

        while(index < length) {

            int c = s.codePointAt(index);

            if (delimiters.contains(c)) {
                first = true;
                titleCase[titleIndex] = c;
                index += Character.charCount(c);
                titleIndex++;
            } else if (first) {
                first = false;
                c = Character.toTitleCase(c);
                titleCase[titleIndex] = c;
                index += Character.charCount(c);
                titleIndex++;
            } else {
                titleCase[titleIndex] = c;
                index += Character.charCount(c);
                titleIndex++;
            }

        }

        // Only the first titleIndex entries are used, so a surrogate pair that took two chars in s
        // fills one slot here.
        return new String(titleCase, 0, titleIndex);

    }

    public static boolean isTransientState(int state) {
        return state == 3 || state == 4;
    }

    /**
     * A primitive class maps to its wrapper, for example int.class to Integer.class and void to
     * Void.class. A reference class is returned unchanged.
     */
    public static final Class getBoxedClass(v7.a_2 kClass) {
        Class type = ((q7.a_2) kClass).a();
        if (!type.isPrimitive()) {
            return type;
        } else {
            switch (type.getName()) {
                case "boolean":
                    type = Boolean.class;
                    break;
                case "char":
                    type = Character.class;
                    break;
                case "byte":
                    type = Byte.class;
                    break;
                case "short":
                    type = Short.class;
                    break;
                case "int":
                    type = Integer.class;
                    break;
                case "float":
                    type = Float.class;
                    break;
                case "long":
                    type = Long.class;
                    break;
                case "double":
                    type = Double.class;
                    break;
                case "void":
                    type = Void.class;
                    break;
            }

            return type;
        }
    }

    /**
     * The single-letter descriptors B, C, I, S and Z give tag 1, F gives 2, D gives 3 and J gives
     * 4, matching the names in describeVerificationType. Every other single letter throws,
     * including L. A longer descriptor is passed to constPool.a, and that result is encoded as an
     * object type with tag 7.
     */
    public static final int getTypeSize( String fieldType, m9.f_2 constPool) {
        if (fieldType.length() == 1) {
            char first = fieldType.charAt(0);
            switch (first) {
                case 'B':
                case 'C':
                case 'I':
                case 'S':
                case 'Z':
                    return 1;
                case 'F':
                    return 2;
                case 'D':
                    return 3;
                case 'E':
                case 'G':
                case 'H':
                case 'K':
                case 'L':
                case 'M':
                case 'N':
                case 'O':
                case 'P':
                case 'Q':
                case 'R':
                case 'T':
                case 'U':
                case 'V':
                case 'W':
                case 'X':
                case 'Y':
                default:
                    throw new IllegalArgumentException("bad type");
                case 'J':
                    return 4;
            }
        } else {
            return encodeObjectType(constPool.a(fieldType));
        }
    }

    /**
     * Only the first size entries are searched, and they must be sorted in ascending order. The
     * method returns a matching index, or -(insertion point) - 1 when there is no match. For
     * example, searching for 4 in {1,3,5} ends with low = 2 and returns -3. With duplicate values,
     * any matching index may come back. The unsigned shift keeps low + high from going negative on
     * overflow.
     */
    public static int binarySearchInt( int[] array, int size, int value) {
        int low = 0;
        int high = size - 1;

        while(low <= high) {
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }

        return -low - 1;
    }

    /**
     * This works the same way as binarySearchInt, over long values.
     */
    public static int binarySearchLong( long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;

        while(low <= high) {
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }

        return -low - 1;
    }

    /**
     * When in is null, the result is an empty document for baseUri. Otherwise the method peeks at
     * up to 5119 bytes and rewinds the stream. It either keeps a document parsed from that prefix
     * or reparses the whole stream in the chosen charset.
     */
    public static j9.h_2 parseInputStream(InputStream in, String baseUri) throws IOException {
        Pattern charsetPattern = h9.a_2.a;
        l7.a_2 parser = new l7.a_2(new k9.b_2());
        j9.h_2 doc;
        if (in != null) {
            int defaultSize = i9.a_2.q;
            i9.a_2 input;
            if (in instanceof i9.a_2) {
                input = (i9.a_2) in;
            } else {
                input = new i9.a_2(in, 0);
            }
            ByteBuffer firstBytes;
            boolean fullyRead;
            z_2 bomCharset;
            String charsetName;
            try {
                // The mark limit of 32768 covers the 5119-byte peek plus the one extra byte read,
                // so reset still works afterwards.
                input.mark(32768);
                int remaining = 5119;
                byte[] buffer = new byte[5119];
                ByteArrayOutputStream out = new ByteArrayOutputStream(5119);
                // The loop stops at end of stream or when the byte budget is spent. Each short
                // read lowers remaining, so at most 5119 bytes are copied.
                while (true) {
                    int read = input.read(buffer, 0, remaining);
                    if (read == -1) {
                        break;
                    }
                    if (read >= remaining) {
                        out.write(buffer, 0, remaining);
                        break;
                    }
                    remaining -= read;
                    out.write(buffer, 0, read);
                }
                firstBytes = ByteBuffer.wrap(out.toByteArray());
                // One more byte is read to learn whether the prefix holds the whole input; only
                // then can a document parsed from the prefix be kept.
                fullyRead = input.read() == -1;
                input.reset();
                bomCharset = h9.a_2.a(firstBytes);
                if (bomCharset != null) {
                    charsetName = bomCharset.b;
                } else {
                    charsetName = "UTF-8";
                }
            } catch (Throwable e) {
                input.close();
                throw e;
            }
            String defaultCharsetName = h9.a_2.c;
            Charset defaultCharset = h9.a_2.b;
            try {
                // charsetName is null here only when the byte check returned a result whose name
                // is null. Otherwise the meta scan is skipped and the stream is parsed directly in
                // that charset or UTF-8.
                if (charsetName == null) {
                    try {
                        CharBuffer decoded = defaultCharset.decode(firstBytes);
                        if (decoded.hasArray()) {
                            CharArrayReader reader = new CharArrayReader(decoded.array(), decoded.arrayOffset(),
                                    decoded.limit());
                            doc = ((e3_2) parser.n).c(reader, baseUri, parser);
                        } else {
                            String text = decoded.toString();
                            doc = ((e3_2) parser.n).c(new StringReader(text), baseUri, parser);
                        }
                    } catch (g9.a_2 e) {
                        // A parser failure that wraps an IOException is unwrapped and rethrown as
                        // that IOException.
                        throw (IOException) e.getCause();
                    }
                    // An http-equiv meta with a charset in its content wins first, then a charset
                    // attribute. The loop stops at the first meta that yields a value.
                    Iterator iterator = doc.M("meta[http-equiv=content-type], meta[charset]").iterator();
                    String foundCharset = null;
                    while (iterator.hasNext()) {
                        q_2 meta = (j9.l_2) iterator.next();
                        if (meta.n("http-equiv")) {
                            String content = meta.c("content");
                            if (content != null) {
                                Matcher matcher = h9.a_2.a.matcher(content);
                                if (matcher.find()) {
                                    foundCharset = h9.a_2.b(matcher.group(1).trim().replace("charset=", ""));
                                } else {
                                    foundCharset = null;
                                }
                            } else {
                                foundCharset = null;
                            }
                        }
                        if (foundCharset == null && meta.n("charset")) {
                            foundCharset = meta.c("charset");
                        }
                        if (foundCharset != null) {
                            break;
                        }
                    }
                    // With no charset from the meta tags, the first child may still declare one.
                    // That child can be a declaration node, or a comment longer than one char
                    // whose data starts with ! or ?, which is converted by comment.C(). Its
                    // encoding attribute is used only when its name is xml.
                    if (foundCharset == null && doc.h() > 0) {
                        q_2 firstNode = doc.g(0);
                        p_2 declaration;
                        if (firstNode instanceof t_2) {
                            declaration = (t_2) firstNode;
                        } else if (firstNode instanceof j9.e_2) {
                            j9.e_2 comment = (j9.e_2) firstNode;
                            String data = comment.A();
                            if (data.length() > 1 && (data.startsWith("!") || data.startsWith("?"))) {
                                declaration = comment.C();
                            } else {
                                declaration = null;
                            }
                        } else {
                            declaration = null;
                        }
                        if (declaration != null && declaration.A().equalsIgnoreCase("xml")) {
                            foundCharset = declaration.c("encoding");
                        }
                    }
                    // A missing charset, or one equal to the default, keeps the prefix document
                    // only when the prefix was the whole input. A different charset replaces
                    // charsetName with its quotes stripped, and both cases that clear doc force a
                    // full reparse.
                    String validCharset = h9.a_2.b(foundCharset);
                    if (validCharset == null || validCharset.equalsIgnoreCase(defaultCharsetName)) {
                        if (!fullyRead) {
                            doc = null;
                        }
                    } else {
                        charsetName = validCharset.trim().replaceAll("[\"']", "");
                        doc = null;
                    }
                } else {
                    // When a charset was already chosen, it is passed to i5.c0_2.C and doc is
                    // cleared so the full stream is read.
                    i5.c0_2.C(charsetName,
                            "Must set charset arg to character set of file to parse. Set to null to attempt to detect from HTML");
                    doc = null;
                }
                if (doc == null) {
                    if (charsetName == null) {
                        charsetName = defaultCharsetName;
                    }
                    // The rewound stream is read again from the start through a 32 KB buffered
                    // reader in the chosen charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, charsetName), 32768);
                    try {
                        // When the byte-check result's c flag is set, one char is skipped before
                        // parsing, and the skip must return 1.
                        if (bomCharset != null && bomCharset.c) {
                            i5.c0_2.x(reader.skip(1L) == 1L);
                        }
                        try {
                            doc = ((e3_2) parser.n).c(reader, baseUri, parser);
                        } catch (g9.a_2 e) {
                            throw (IOException) e.getCause();
                        }
                        Charset charset;
                        // When the names match, the default Charset object is reused instead of
                        // looked up by name. If the chosen charset cannot encode, the document
                        // falls back to the default through doc.R.
                        if (charsetName.equals(defaultCharsetName)) {
                            charset = defaultCharset;
                        } else {
                            charset = Charset.forName(charsetName);
                        }
                        doc.v.n = charset;
                        if (!charset.canEncode()) {
                            doc.R(defaultCharset);
                        }
                    } finally {
                        reader.close();
                    }
                }
            } catch (Throwable e) {
                // On any failure the input is closed before the exception is rethrown; on success
                // it is closed once, just before the return.
                input.close();
                throw e;
            }
            input.close();
            return doc;
        }
        doc = new j9.h_2(baseUri);
        return doc;
    }

    public static void failAssertion() {
        // The stack trace is printed to stderr before the throw, so it is seen even if a caller
        // swallows the exception.
        IllegalStateException assertionFailed = new IllegalStateException("FAILED ASSERTION");
        assertionFailed.printStackTrace(System.err);
        throw assertionFailed;
    }

    public static int longToInt(long value) {
        // Only values from 0 to Integer.MAX_VALUE pass: 2147483647L comes back as an int, while
        // 2147483648L or -1L throws.
        if (value < 0L || value > 2147483647L) {
            throw new ArithmeticException("unsigned integer overflow");
        }
        return (int) value;
    }

    public static final g7.d_2 lazy(p7.a_2 initializer) {
        return new g7.d_2(initializer);
    }

    /**
     * The method climbs to the root through node.z(). A document root with stored settings in w
     * returns those settings. Otherwise each call builds a fresh default, so changes made to it
     * are not kept.
     */
    public static l7.a_2 getDocumentSettings(q_2 node) {
        q_2 root = node.z();
        j9.h_2 doc = root instanceof j9.h_2 ? (j9.h_2) root : null;
        l7.a_2 settings;
        if (doc != null) {
            settings = doc.w;
            if (settings != null) {
                return settings;
            }
        }

        settings = new l7.a_2(new k9.b_2());
        return settings;
    }

    /**
     * ASCII '0' to '9' (48 to 57), 'A' to 'F' (65 to 70) and 'a' to 'f' (97 to 102) become 0 to
     * 15, and any other code returns -1. The digit is placed below accumulated shifted left four
     * bits, so accumulated 0xA with 'f' (102) gives 0xAF = 175.
     */
    public static int appendHexDigit(int v, int accumulated) {
        int digit;
        if (v <= 57) {
            digit = v - 48;
            if (digit < 0) {
                return -1;
            }
        } else if (v <= 70) {
            if (65 > v) {
                return -1;
            }
            digit = v - 55;
        } else {
            if (v > 102 || 97 > v) {
                return -1;
            }
            digit = v - 87;
        }

        return digit | accumulated << 4;
    }

    /**
     * The method calls b() on the backing object, then sets its x flag to true, and returns the
     * same set so calls can be chained.
     */
    public static final i_2 enableRepeatCount( i_2 set) {
        i7.f_2 backing = set.f;
        backing.b();
        backing.x = true;
        return set;
    }

    // Depth-first walk calling head (b) on entry and tail (a) on exit; copes with nodes removed or replaced by the visitor.
    public static void traverse(r visitor, q_2 root) {
        i5.c0_2.D(root);
        q_2 node = root;
        int depth = 0;
        while (node != null) {
            // The parent, its child count and the next sibling are captured before the head
            // callback, so the walk can tell afterwards whether the visitor detached the node.
            q_2 parent = node.f;
            int originalSize = parent != null ? parent.h() : 0;
            q_2 next = node.q();
            visitor.b(node, depth);
            // If the head callback detached the node and the parent lost a child, the node was
            // removed: the walk moves to the captured next sibling, or back to the parent when
            // there was none. If the child count is unchanged, the node was replaced, and the walk
            // continues with whatever now sits at its old index n.
            if (parent != null && node.f == null) {
                if (originalSize != parent.h()) {
                    if (next == null) {
                        depth--;
                        node = parent;
                        continue;
                    }
                    node = next;
                    continue;
                }
                node = parent.g(node.n);
            }
            // A node with children is entered at its first child one level deeper, and its tail
            // callback runs only after that subtree is done.
            if (node.h() > 0) {
                node = node.g(0);
                depth++;
                continue;
            }
            // At a leaf, the tail callback runs on the node and on each ancestor without a next
            // sibling while climbing. It then runs on the node that has a next sibling, or on the
            // node reached at depth 0. The walk ends at the root, otherwise it moves on to the
            // next sibling.
            for (; node.q() == null && depth > 0; node = node.f, depth--) {
                visitor.a(node, depth);
            }
            visitor.a(node, depth);
            if (node == root) {
                break;
            }
            node = node.q();
        }
    }

    public static String trimMargin(String s) {
        if (x7.i_2.K("|")) {
            throw new IllegalArgumentException("marginPrefix must be non-blank string.");
        }
        String[] delimiters = {"\r\n", "\n", "\r"};
        x7.i_2.Q(0);
        List delimiterList = j_2.T(delimiters);
        x7.c_2 ranges = new x7.c_2(s, 0, 0, new x7.h_2(delimiterList, false, 1));
        h7.a_2 substring = new h7.a_2(1, s);
        List lines = g5.e_2.O(w7.i_2.Y(new k_2(ranges, substring, 1)));
        int length = s.length();
        // The line count is multiplied by zero, so the capacity is just s.length(); it is only a
        // starting size for the builder.
        int capacity = lines.size() * 0 + length;
        n0_2 indent = n0_2.A;
        int lastIndex = g5.e_2.x(lines);
        ArrayList result = new ArrayList<>();
        Iterator iterator = lines.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object element = iterator.next();
            int nextIndex = index + 1;
            // index turns negative only after Integer.MAX_VALUE lines, which is the overflow this
            // guards against.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String line = (String) element;
            String stripped = null;
            // Blank first and last lines are dropped.
            if (index != 0 && index != lastIndex || !x7.i_2.K(line)) {
                int lineLength = line.length();
                int firstNonWhitespace = 0;
                while (true) {
                    if (firstNonWhitespace >= lineLength) {
                        // -1 means every char of the line passed the i5.c0_2.y check. Such a line
                        // gets no stripped text and is kept as it was.
                        firstNonWhitespace = -1;
                        break;
                    }
                    if (!i5.c0_2.y(line.charAt(firstNonWhitespace))) {
                        break;
                    }
                    firstNonWhitespace++;
                }
                if (firstNonWhitespace != -1 && x7.i_2.S(firstNonWhitespace, line, "|", false)) {
                    // When the margin check at the first non-whitespace index passes, only the
                    // text after "|" is kept. A line without the margin stays whole.
                    stripped = line.substring("|".length() + firstNonWhitespace);
                }
                if (stripped != null) {
                    // The kept text is passed through indent.c, and a null result leaves the
                    // original line in place.
                    String indented = (String) indent.c(stripped);
                    if (indented != null) {
                        line = indented;
                    }
                }
            } else {
                line = null;
            }
            if (line != null) {
                result.add(line);
            }
            index = nextIndex;
        }
        StringBuilder builder = new StringBuilder(capacity);
        // The kept lines are joined with "\n", with no prefix, suffix or limit, so every line
        // break in the result is "\n" whatever the input used.
        h7.p_2.a0(result, builder, "\n", "", "", -1, "...", null);
        return builder.toString();
    }

    /**
     * The state entries are matched in order and the first match wins. Enabled, liftable and not
     * lifted animates elevation to 0; any other enabled state animates to the given elevation; the
     * empty set catches the rest, such as disabled, and drops to 0 at once. The unlifted entry
     * must stay ahead of the plain enabled one or it would never match. The animator replaces any
     * that the view already had.
     */
    public static void applyElevationAnimator( View view, float elevation) {
        int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        int[] unliftedState = new int[]{android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted};
        ObjectAnimator liftableUnliftedAnimator = ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0F});
        long animDuration = duration;
        stateListAnimator.addState(unliftedState, liftableUnliftedAnimator.setDuration(animDuration));
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled},
                ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(animDuration));
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0F}).setDuration(0L));
        view.setStateListAnimator(stateListAnimator);
    }

}
