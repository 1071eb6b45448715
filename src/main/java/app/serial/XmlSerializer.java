/*
 * One class serves several unrelated roles, chosen by the constructor and recorded in kind. With
 * kind 4 it writes indented XML into a StringBuilder held in value, using a TaskHolder in source
 * to track namespace prefixes; each startElement must be paired with an endElement. With kind 3 it
 * is a recursive JSON reader over a JsonLexer: readToken leaves the token code in level and the
 * parsed value in value, and tagOpen selects NumberText output. Kinds 1 and 2 post a stored
 * runnable on a bottom or side sheet's view unless tagOpen records an earlier post, and kind 0
 * only holds fixed strings and a number.
 */
package app.serial;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.Reference;
import java.math.BigInteger;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import escape.CharTranslator;
import escape.Escapers;
import files.FileResolver;
import json.JsonLexer;
import json.JsonList;
import json.JsonMap;
import json.JsonReadException;
import json.NumberText;
import markup.XmlElement;
import media.VideoInfo;
import tasks.TaskHolder;
import view.ViewPoster;
import xml.Namespace;
import xml.XmlHandler;

public final class XmlSerializer implements XmlHandler {
    /**
     * Its type depends on kind: a TaskHolder for XML, a JsonLexer for JSON, the sheet behavior for
     * kinds 1 and 2, and a String for kind 0.
     */
    public final Object source;
    /**
     * Holds the XML output buffer, the last JSON value read, or the runnable to post, depending on
     * kind.
     */
    public Object value;
    /**
     * The current element depth when writing XML, the last token code when reading JSON, and the
     * last requested state when posting.
     */
    public int level;
    /**
     * Means a start tag not yet closed with '>' (XML), NumberText output requested (JSON), or a
     * post already made (sheets).
     */
    public boolean tagOpen;
    public int kind;
    
    public XmlSerializer() {
        // Writing the XML declaration here means the output always starts with it, before any
        // element.
        this.kind = 4;
        this.level = 0;
        final StringBuilder sb = new StringBuilder();
        this.value = sb;
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        // The TaskHolder tracks namespaces: declared holds every one added and not removed, and
        // pending holds those not yet written as xmlns attributes.
        this.source = new TaskHolder(26, (android.support.v4.media.b_2)null);
    }

    @Override
    public final void addNamespace(final VideoInfo namespace) {
        // The entry goes into both lists, so the next startElement writes an xmlns attribute for
        // it.
        final TaskHolder taskHolder = (TaskHolder)this.source;
        final Namespace entry = new Namespace(namespace.namespace, namespace.name);
        ((List)taskHolder.declared).add(entry);
        ((List)taskHolder.pending).add(entry);
    }

    @Override
    public final void removeNamespace(final VideoInfo namespace) {
        final TaskHolder taskHolder = (TaskHolder)this.source;
        // Removal builds a fresh entry, so it relies on Namespace's equals to match the one added;
        // if that entry was still pending, it is never declared.
        final Namespace entry = new Namespace(namespace.namespace, namespace.name);
        ((List)taskHolder.declared).remove(entry);
        ((List)taskHolder.pending).remove(entry);
    }

    @Override
    public final void startElement(final XmlElement element) {
        // A start tag still open belongs to this element's parent, so it is closed with '>' before
        // the child begins.
        if (this.tagOpen) {
            ((StringBuilder)this.value).append(">\n");
        }
        // Indentation uses the depth before the increment: a root element gets no tabs and its
        // child gets one.
        for (int level = this.level++, i = 0; i < level; ++i) {
            ((StringBuilder)this.value).append("\t");
        }
        ((StringBuilder)this.value).append('<');
        if (element.namespace != null) {
            // A prefix known to the TaskHolder is used; otherwise the raw namespace string is
            // written before the colon.
            final String prefix = ((TaskHolder)this.source).prefixOf((String)element.namespace);
            if (prefix != null) {
                ((StringBuilder)this.value).append(prefix).append(":");
            }
            else {
                ((StringBuilder)this.value).append((String)element.namespace).append(":");
            }
        }
        ((StringBuilder)this.value).append((String)element.name);
        final TaskHolder taskHolder = (TaskHolder)this.source;
        final List pending = (List)taskHolder.pending;
        List<Namespace> declarations;
        // Pending declarations are copied and then cleared, so each is written on at most one
        // start tag: the first one after it was added.
        if (!pending.isEmpty()) {
            declarations = new ArrayList<Namespace>();
            declarations.addAll((List<Namespace>)taskHolder.pending);
            ((List)taskHolder.pending).clear();
        }
        else {
            declarations = Collections.emptyList();
        }
        if (!declarations.isEmpty()) {
            for (final Namespace e : declarations) {
                ((StringBuilder)this.value).append(" xmlns:").append(e.prefix).append("=\"").append(e.uri).append("\"");
            }
        }
        // Set before the attributes are written; endElement uses it to decide between a
        // self-closing tag and a full end tag.
        this.tagOpen = true;
        // Each attribute from the element's array is written as prefix:name="escaped value",
        // separated by a space.
        for (final FileResolver fileResolver : (FileResolver[])((com.google.android.material.datepicker.i_2)element.attributes).n) {
            ((StringBuilder)this.value).append(" ");
            // Resolution falls back from a known prefix to the raw namespace; a null or empty
            // result writes no prefix at all.
            String s = ((TaskHolder)this.source).prefixOf((String)fileResolver.namespace);
            if (s == null) {
                s = (String)fileResolver.namespace;
            }
            if (s != null && !s.isEmpty()) {
                ((StringBuilder)this.value).append(s).append(':');
            }
            final String raw = (String)fileResolver.value;
            final CharTranslator translator = Escapers.XML;
            String escaped;
            // A null value skips escaping, and StringBuilder then appends it as the text null.
            if (raw == null) {
                escaped = null;
            }
            else {
                try {
                    // Escapes the value for XML, one translated sequence or code point at a time.
                    final StringWriter writer = new StringWriter(raw.length() * 2);
                    final int length = raw.length();
                    int index = 0;
                    while (index < length) {
                        // translateAt writes any replacement and returns how many code points it
                        // consumed; 0 means this code point needs no escaping.
                        final int consumed = translator.translateAt(raw, index, writer);
                        if (consumed == 0) {
                            // An untranslated code point is copied as is, and index moves by its
                            // char count: 2 for a surrogate pair, 1 otherwise.
                            final char[] chars = Character.toChars(Character.codePointAt(raw, index));
                            writer.write(chars);
                            index += chars.length;
                            continue;
                        }
                        // Advances by consumed code points rather than chars, so a translated
                        // supplementary character skips both of its surrogates.
                        for (int j = 0; j < consumed; j++) {
                            index += Character.charCount(Character.codePointAt(raw, index));
                        }
                    }
                    escaped = writer.toString();
                }
                catch (IOException e) {
                    // Writer.write declares IOException even though a StringWriter does not raise
                    // it, so the exception is wrapped unchecked here.
                    throw new RuntimeException(e);
                }
            }
            ((StringBuilder)this.value).append((String)fileResolver.name).append('=').append('\"').append(escaped).append('\"');
        }
    }

    @Override
    public final void endElement(final VideoInfo videoInfo) {
        // Depth drops first so the end tag lines up with its start tag.
        this.level--;
        // If no child started since this element's start tag, the tag is still open and is closed
        // as empty, e.g. <a x="1" />.
        if (this.tagOpen) {
            ((StringBuilder)this.value).append(" />\n");
        }
        else {
            for (int level = this.level, i = 0; i < level; ++i) {
                ((StringBuilder)this.value).append("\t");
            }
            ((StringBuilder)this.value).append("</");
            // The end tag uses the same prefix lookup and raw-namespace fallback as startElement,
            // so both tags match.
            if (videoInfo.namespace != null) {
                final String prefix = ((TaskHolder)this.source).prefixOf(videoInfo.namespace);
                if (prefix != null) {
                    ((StringBuilder)this.value).append(prefix).append(":");
                }
                else {
                    ((StringBuilder)this.value).append(videoInfo.namespace).append(":");
                }
            }
            ((StringBuilder)this.value).append(videoInfo.name);
            ((StringBuilder)this.value).append(">\n");
        }
        // Cleared so the parent's end tag is written in full rather than self-closed.
        this.tagOpen = false;
    }

    /**
     * JSON reader mode; tagOpen true keeps numbers as NumberText with their original text instead
     * of converting them.
     */
    public XmlSerializer(final JsonLexer source, final boolean tagOpen) {
        this.kind = 3;
        this.source = source;
        this.tagOpen = tagOpen;
    }
    
    /**
     * The int argument is unused; this mode only stores fixed strings and a number and sets
     * tagOpen false.
     */
    public XmlSerializer(final int n) {
        this.kind = 0;
        this.source = "com.google.android.gms";
        this.value = "com.google.android.gms.measurement.START";
        this.level = 4225;
        this.tagOpen = false;
    }

    /**
     * Bottom-sheet mode: value is a runnable built around this instance and later posted by
     * postOnView.
     */
    public XmlSerializer(final BottomSheetBehavior behavior) {
        this.kind = 1;
        this.source = behavior;
        this.value = new androidx.activity.e_2(17, this);
    }

    /**
     * Side-sheet mode, mirroring the bottom-sheet constructor with a different runnable.
     */
    public XmlSerializer(final SideSheetBehavior behavior) {
        this.kind = 2;
        this.source = behavior;
        this.value = new androidx.activity.b_2(8, this);
    }

    // Skips whitespace and reads one token into level; scalar values go to value, objects and arrays are read whole.
    public final int readToken() throws JsonReadException {
        // Token codes are 0 end of input, 1 comma, 2 colon, 3 '}', 4 ']', 5 null, 6 true, 7 false,
        // 8 string, 9 number, 10 object and 11 array.
        final JsonLexer lexer = (JsonLexer)this.source;
        int n;
        // Only space, newline, carriage return and tab are skipped; any other whitespace reaches
        // the unexpected-character error below.
        do {
            n = lexer.readChar();
        } while (n == 32 || n == 10 || n == 13 || n == 9);
        // Records where the token starts, from the lexer's position counters, before any of its
        // text is consumed.
        lexer.tokenStart = lexer.pos + lexer.consumed - lexer.skipped - lexer.carried;
        int token;
        scan: {
            if (n == -1) {
                token = 0;
                break scan;
            }
            final char[] buffer = lexer.buffer;
            StringBuilder text = lexer.text;
            // String fast path: scans up to ensure(256) buffered chars and copies the whole run
            // before the closing quote with a single append.
            if (n == '\"') {
                text.setLength(0);
                while (true) {
                    final int available = lexer.ensure(256);
                    // ensure returns how many chars are available; 0 here means input ended inside
                    // the string.
                    if (available == 0) {
                        throw lexer.error(null, "String was not terminated before end of input", true);
                    }
                    for (int j = 0; j < available; ++j) {
                        final char c = lexer.nextChar();
                        if (c == '\"') {
                            // j counts chars before the quote, so the run starts at pos - j - 1;
                            // e.g. for abc" pos advanced by 4, j is 3, and the start is the
                            // original pos.
                            text.append(buffer, lexer.pos - j - 1, j);
                            lexer.finishToken();
                            token = 8;
                            break scan;
                        }
                        if (c != '\\') {
                            continue;
                        }
                        text.append(buffer, lexer.pos - j - 1, j);
                        // pos steps back onto the backslash so the escape loop reads it again and
                        // decodes it.
                        --lexer.pos;
                        // From the first escape on, characters are copied one by one.
                        escaped:
                        while (true) {
                            final int count = lexer.ensure(256);
                            if (count == 0) {
                                throw lexer.error(null, "String was not terminated before end of input", true);
                            }
                            // end bounds the current window; it is moved when more chars are
                            // loaded for an escape.
                            int end = lexer.pos + count;
                            int pos;
                            while ((pos = lexer.pos) < end) {
                                char h = lexer.nextChar();
                                if (h == '\"') {
                                    break escaped;
                                }
                                if (h == '\\') {
                                    if (end - lexer.pos < 5) {
                                        final int more = lexer.ensure(5);
                                        final int start = lexer.pos;
                                        end = start + more;
                                        if (buffer[start] == 'u' && more < 5) {
                                            lexer.pos = lexer.limit;
                                            throw lexer.error(null, "EOF encountered in the middle of a string escape", false);
                                        }
                                    }
                                    // The char after the backslash picks the escape; '"', '/' and
                                    // '\\' stand for themselves.
                                    h = buffer[lexer.pos++];
                                    switch (h) {
                                        case '\"':
                                        case '/':
                                        case '\\':
                                            break;
                                        case 'b':
                                            h = '\b';
                                            break;
                                        case 'f':
                                            h = '\f';
                                            break;
                                        case 'n':
                                            h = '\n';
                                            break;
                                        case 'r':
                                            h = '\r';
                                            break;
                                        case 't':
                                            h = '\t';
                                            break;
                                        case 'u': {
                                            int code = 0;
                                            for (int d = 0; d < 4; d++) {
                                                final int shifted = code << 4;
                                                int digit = buffer[lexer.pos++];
                                                if (digit >= '0' && digit <= '9') {
                                                    digit -= '0';
                                                }
                                                else if (digit >= 'A' && digit <= 'F') {
                                                    digit = digit - 'A' + 10;
                                                }
                                                else if (digit >= 'a' && digit <= 'f') {
                                                    digit = digit - 'a' + 10;
                                                }
                                                else {
                                                    throw lexer.error(null, "Expected unicode hex escape character: " + (char)digit + " (" + digit + ")", false);
                                                }
                                                code = digit | shifted;
                                            }
                                            h = (char)code;
                                            break;
                                        }
                                        default:
                                            throw lexer.error(null, "Invalid escape: \\" + h, false);
                                    }
                                }
                                // From here on, plain chars and decoded escapes are appended one
                                // at a time.
                                text.append(h);
                            }
                            // pos is where the last read began; being past limit means an escape
                            // read beyond the buffered input.
                            if (pos > lexer.limit) {
                                lexer.pos = lexer.limit;
                                throw lexer.error(null, "EOF encountered in the middle of a string escape", false);
                            }
                        }
                        // Reached only by break escaped, after the closing quote has been
                        // consumed.
                        lexer.finishToken();
                        token = 8;
                        break scan;
                    }
                    // No quote was found in this window: the whole window is kept and the next
                    // ensure fetches more.
                    text.append(buffer, lexer.pos - available, available);
                }
            }
            switch (n) {
                case '[':
                    token = 11;
                    break;
                case ']':
                    token = 4;
                    break;
                case 'f':
                    // The first letter selects which literal the lexer checks the remaining chars
                    // against.
                    lexer.expectLiteral((char)n, JsonLexer.FALSE_LITERAL);
                    token = 7;
                    break;
                case 'n':
                    lexer.expectLiteral((char)n, JsonLexer.NULL_LITERAL);
                    token = 5;
                    break;
                case 't':
                    lexer.expectLiteral((char)n, JsonLexer.TRUE_LITERAL);
                    token = 6;
                    break;
                case '{':
                    token = 10;
                    break;
                case '}':
                    token = 3;
                    break;
                // JSON numbers start with a digit or '-', so a leading '+' or '.' is rejected at
                // once.
                case '+':
                case '.':
                    throw lexer.error(null, "Numbers may not start with '" + (char)n + "'", true);
                case ',':
                    token = 1;
                    break;
                case ':':
                    token = 2;
                    break;
                case '-':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    final char first = (char)n;
                    text.setLength(0);
                    text.append(first);
                    lexer.isDouble = false;
                    // States: 1 sign, 2 integer digits, 3 leading zero, 4/5 fraction, 6/7 exponent sign, 8 exponent digits.
                    int state;
                    // For example, "-12" starts in state 1 and "0.5" in state 3.
                    if (first == '-') {
                        state = 1;
                    }
                    else if (first == '0') {
                        state = 3;
                    }
                    else {
                        state = 2;
                    }
                    digits:
                    while (true) {
                        // Chars are consumed while they are digits or one of e E . + -; the first
                        // other char ends the number and is left unread.
                        final int count = lexer.ensure(256);
                        if (count == 0) {
                            break;
                        }
                        for (int j = 0; j < count; j++) {
                            final char c = buffer[lexer.pos];
                            if (!((c >= '0' && c <= '9') || c == 'e' || c == 'E' || c == '.' || c == '+' || c == '-')) {
                                break digits;
                            }
                            switch (state) {
                                case 1:
                                    if (c == '0') {
                                        state = 3;
                                    }
                                    else if (c > '0' && c <= '9') {
                                        state = 2;
                                    }
                                    else {
                                        state = -1;
                                    }
                                    break;
                                case 2:
                                case 3:
                                    // A digit after a leading zero (state 3) is rejected, so 012
                                    // is malformed.
                                    if (c >= '0' && c <= '9' && state == 2) {
                                        state = 2;
                                    }
                                    else if (c == '.') {
                                        // A decimal point or exponent marks the number as a
                                        // double, so it is later parsed with Double.parseDouble.
                                        lexer.isDouble = true;
                                        state = 4;
                                    }
                                    else if (c == 'e' || c == 'E') {
                                        lexer.isDouble = true;
                                        state = 6;
                                    }
                                    else {
                                        state = -1;
                                    }
                                    break;
                                case 4:
                                case 5:
                                    if (c >= '0' && c <= '9') {
                                        state = 5;
                                    }
                                    else if ((c == 'e' || c == 'E') && state == 5) {
                                        lexer.isDouble = true;
                                        state = 6;
                                    }
                                    else {
                                        state = -1;
                                    }
                                    break;
                                case 6:
                                case 7:
                                    // Only one sign may follow e: in 1e+-5 the '-' comes in state
                                    // 7, where only digits are allowed.
                                    if (c == '+' || (c == '-' && state == 6)) {
                                        state = 7;
                                    }
                                    else if (c >= '0' && c <= '9') {
                                        state = 8;
                                    }
                                    else {
                                        state = -1;
                                    }
                                    break;
                                case 8:
                                    if (c >= '0' && c <= '9') {
                                        state = 8;
                                    }
                                    else {
                                        state = -1;
                                    }
                                    break;
                                default:
                                    state = -1;
                                    break;
                            }
                            // The char is appended and consumed before the state check so the
                            // error message includes it.
                            text = text.append(c);
                            lexer.pos++;
                            if (state == -1) {
                                throw lexer.error(null, "Malformed number: " + text, true);
                            }
                        }
                    }
                    // Accepted end states are integer digits, a lone zero, fraction digits and
                    // exponent digits; '-' alone ends in state 1 and '1.' in state 4, and both
                    // fail.
                    if (state != 2 && state != 3 && state != 5 && state != 8) {
                        throw lexer.error(null, "Malformed number: " + text, true);
                    }
                    // -0 is marked as a double, so it parses as -0.0 rather than the integer 0.
                    if (state == 3 && first == '-') {
                        lexer.isDouble = true;
                    }
                    lexer.finishToken();
                    token = 9;
                    break;
                }
                default:
                    // Identifier-like chars get the lexer's unexpected-token error; anything else
                    // gets a generic message.
                    if (JsonLexer.isIdentifierChar(n)) {
                        throw lexer.unexpected((char)n, null, 0);
                    }
                    throw lexer.error(null, "Unexpected character: " + (char)n, true);
            }
        }
        // level now holds the token code; value changes only for value tokens and is left as it
        // was after punctuation.
        this.level = token;
        switch (token) {
            case 5: {
                this.value = null;
                return this.level;
            }
            case 6: {
                this.value = Boolean.TRUE;
                return this.level;
            }
            case 7: {
                this.value = Boolean.FALSE;
                return this.level;
            }
            case 8: {
                this.value = lexer.text.toString();
                return this.level;
            }
            case 9: {
                // With tagOpen set, the number's text and double flag are kept without any
                // conversion or range check.
                if (this.tagOpen) {
                    this.value = new NumberText(lexer.text.toString(), lexer.isDouble);
                    return this.level;
                }
                final String string = lexer.text.toString();
                try {
                    if (lexer.isDouble) {
                        this.value = Double.parseDouble(string);
                        return this.level;
                    }
                    // A single char must be a digit, since a lone '-' was rejected: '7' gives 7.
                    if (string.length() == 1) {
                        this.value = string.charAt(0) - '0';
                        return this.level;
                    }
                    if (string.length() == 2 && string.charAt(0) == '-') {
                        // A minus and one digit, e.g. "-7", gives '0' - '7' = -7.
                        this.value = '0' - string.charAt(1);
                        return this.level;
                    }
                    final boolean b = string.charAt(0) == '-';
                    int digits;
                    if (b) {
                        digits = string.length() - 1;
                    }
                    else {
                        digits = string.length();
                    }
                    // Up to 9 digits always fit an int; 10 digits are parsed as int only when the
                    // first digit is below 2, e.g. 1999999999; larger 10-digit values go on to the
                    // long check.
                    if (digits < 10 || (digits == 10 && string.charAt(b ? 1 : 0) < '2')) {
                        this.value = Integer.parseInt(string);
                        return this.level;
                    }
                    // Up to 18 digits always fit a long; 19 digits only when the first digit is
                    // below 9, since Long.MAX_VALUE is 9223372036854775807; anything longer
                    // becomes a BigInteger.
                    if (digits < 19 || (digits == 19 && string.charAt(b ? 1 : 0) < '9')) {
                        this.value = Long.parseLong(string);
                        return this.level;
                    }
                    this.value = new BigInteger(string);
                    return this.level;
                }
                catch (NumberFormatException ex) {
                    throw lexer.error(ex, "Malformed number: " + string, true);
                }
            }
            case 10: {
                // The readToken after '{' reads either the first key or '}' for an empty object.
                final AbstractMap map = new JsonMap();
                if (this.readToken() != 3) {
                    // Each member must be a string key, then a colon, then a value token;
                    // readValue rejects punctuation codes below 5.
                    while (this.level == 8) {
                        final String key = (String)this.value;
                        if (this.readToken() != 2) {
                            throw lexer.error(null, "Expected COLON, got " + this.level, true);
                        }
                        // Reads the member's value token, recursing for a nested object or array,
                        // and readValue returns what that call left in value.
                        this.readToken();
                        map.put(key, this.readValue());
                        if (this.readToken() == 3) {
                            // level is reset to 10 because nested reads overwrote it with the
                            // closing brace's code.
                            this.value = map;
                            this.level = 10;
                            return this.level;
                        }
                        if (this.level != 1) {
                            throw lexer.error(null, "Expected a comma or end of the object instead of " + this.level, true);
                        }
                        // After a comma, a closing brace means a trailing comma and is rejected.
                        if (this.readToken() == 3) {
                            throw lexer.error(null, "Trailing object found in array", true);
                        }
                    }
                    // Reached when a member does not start with a string, e.g. {1:2} or {,}.
                    throw lexer.error(null, "Expected STRING, got " + this.level, true);
                }
                this.value = map;
                this.level = 10;
                return this.level;
            }
            case 11: {
                // Arrays follow the object pattern, with ']' (code 4) as the terminator.
                final AbstractCollection list = new JsonList();
                if (this.readToken() != 4) {
                    while (true) {
                        // The first element's token was read by the check above, and later ones by
                        // the comma check below.
                        list.add(this.readValue());
                        if (this.readToken() == 4) {
                            break;
                        }
                        if (this.level != 1) {
                            throw lexer.error(null, "Expected a comma or end of the array instead of " + this.level, true);
                        }
                        if (this.readToken() == 4) {
                            throw lexer.error(null, "Trailing comma found in array", true);
                        }
                    }
                }
                // level is reset to 11 for the same reason as in objects: nested reads replaced
                // it.
                this.value = list;
                this.level = 11;
                return this.level;
            }
            default: {
                return this.level;
            }
        }
    }

    public final Object readValue() throws JsonReadException {
        // Codes below 5 are end of input and punctuation, so only null, booleans, strings,
        // numbers, objects and arrays count as values; e.g. a ':' in value position fails.
        if (this.level < 5) {
            final JsonReadException exception = ((JsonLexer)this.source).error(null, "Expected JSON value, got " + this.level, true);
            throw exception;
        }
        return this.value;
    }

    /**
     * The int argument is unused; construction goes entirely through the bottom-sheet constructor.
     */
    public XmlSerializer(final BottomSheetBehavior bottomSheetBehavior, final int n) {
        this(bottomSheetBehavior);
    }

    // Remembers the requested state and posts the runnable on the sheet's view once.
    public final void postOnView(final int level) {
        // kind 1 is the bottom sheet; every other kind is treated as a side sheet and casts source
        // to it.
        switch (this.kind) {
            default: {
                final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)this.source;
                // The sheet's view is held through a Reference; when that is null or cleared,
                // nothing is recorded or posted.
                final Reference viewRef = sideSheetBehavior.n;
                if (viewRef != null) {
                    if (viewRef.get() != null) {
                        // level is updated on every call, even when tagOpen shows an earlier post.
                        this.level = level;
                        // tagOpen is never cleared here, so after the first post, later calls only
                        // update level.
                        if (!this.tagOpen) {
                            ViewPoster.post(((View)sideSheetBehavior.n.get()), (Runnable)this.value);
                            this.tagOpen = true;
                        }
                    }
                    break;
                }
                break;
            }
            case 1: {
                final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)this.source;
                // Same steps as the side-sheet branch, using the bottom sheet's view reference.
                final Reference viewRef = bottomSheetBehavior.U;
                if (viewRef != null) {
                    if (viewRef.get() != null) {
                        this.level = level;
                        if (!this.tagOpen) {
                            ViewPoster.post(((View)bottomSheetBehavior.U.get()), (Runnable)this.value);
                            this.tagOpen = true;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }
}
