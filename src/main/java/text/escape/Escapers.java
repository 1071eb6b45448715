package text.escape;

import filter.PositionPredicate;

import translate.AboveCharEscaper;
import translate.AggregateTranslator;
import translate.CharTranslator;
import translate.EntityTables;
import translate.ListCollector;
import translate.LookupTranslator;
import translate.RangeTranslator;
import translate.UnicodeEscaper;
import translate.UnpairedSurrogateRemover;

import j$.util.stream.Stream;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract  class Escapers {
    /**
     * Octal and unicode escapes, control characters and quote/backslash escapes.
     */
    public static final AggregateTranslator javaUnescaper;

    /**
     * Same translator as {@link #javaUnescaper}.
     */
    public static final AggregateTranslator jsonUnescaper;

    /**
     * Entity references and numeric references.
     */
    public static final AggregateTranslator unescapeRef2;

    static {
        // The translator chains below are only collected into lists that are kept nowhere.
        HashMap<CharSequence, CharSequence> javaEscapes = new HashMap<>();
        javaEscapes.put("\"", "\\\"");
        javaEscapes.put("\\", "\\\\");
        CharTranslator[] javaTranslators = {
                new LookupTranslator(Collections.unmodifiableMap(javaEscapes)),
                new LookupTranslator(EntityTables.CTRL_ESCAPE),
                new AboveCharEscaper(127)};
        ArrayList<CharTranslator> javaList = new ArrayList<>();
        Stream.of(javaTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(javaList));

        HashMap<CharSequence, CharSequence> scriptEscapes = new HashMap<>();
        scriptEscapes.put("'", "\\'");
        scriptEscapes.put("\"", "\\\"");
        scriptEscapes.put("\\", "\\\\");
        scriptEscapes.put("/", "\\/");
        CharTranslator[] scriptTranslators = {
                new LookupTranslator(Collections.unmodifiableMap(scriptEscapes)),
                new LookupTranslator(EntityTables.CTRL_ESCAPE),
                new AboveCharEscaper(127)};
        ArrayList<CharTranslator> scriptList = new ArrayList<>();
        Stream.of(scriptTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(scriptList));

        HashMap<CharSequence, CharSequence> jsonEscapes = new HashMap<>();
        jsonEscapes.put("\"", "\\\"");
        jsonEscapes.put("\\", "\\\\");
        jsonEscapes.put("/", "\\/");
        CharTranslator[] jsonTranslators = {
                new LookupTranslator(Collections.unmodifiableMap(jsonEscapes)),
                new LookupTranslator(EntityTables.CTRL_ESCAPE),
                new AboveCharEscaper(126)};
        ArrayList<CharTranslator> jsonList = new ArrayList<>();
        Stream.of(jsonTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(jsonList));

        HashMap<CharSequence, CharSequence> xml10Removals = new HashMap<>();
        xml10Removals.put("\0", "");
        xml10Removals.put("\u0001", "");
        xml10Removals.put("\u0002", "");
        xml10Removals.put("\u0003", "");
        xml10Removals.put("\u0004", "");
        xml10Removals.put("\u0005", "");
        xml10Removals.put("\u0006", "");
        xml10Removals.put("\u0007", "");
        xml10Removals.put("\b", "");
        xml10Removals.put("\u000b", "");
        xml10Removals.put("\f", "");
        xml10Removals.put("\u000e", "");
        xml10Removals.put("\u000f", "");
        xml10Removals.put("\u0010", "");
        xml10Removals.put("\u0011", "");
        xml10Removals.put("\u0012", "");
        xml10Removals.put("\u0013", "");
        xml10Removals.put("\u0014", "");
        xml10Removals.put("\u0015", "");
        xml10Removals.put("\u0016", "");
        xml10Removals.put("\u0017", "");
        xml10Removals.put("\u0018", "");
        xml10Removals.put("\u0019", "");
        xml10Removals.put("\u001a", "");
        xml10Removals.put("\u001b", "");
        xml10Removals.put("\u001c", "");
        xml10Removals.put("\u001d", "");
        xml10Removals.put("\u001e", "");
        xml10Removals.put("\u001f", "");
        xml10Removals.put("\ufffe", "");
        xml10Removals.put("\uffff", "");
        CharTranslator[] xml10Translators = {
                new LookupTranslator(EntityTables.BASIC_ESCAPE),
                new LookupTranslator(EntityTables.APOS_ESCAPE),
                new LookupTranslator(Collections.unmodifiableMap(xml10Removals)),
                new RangeTranslator(127, 132),
                new RangeTranslator(134, 159),
                new UnpairedSurrogateRemover()};
        ArrayList<CharTranslator> xml10List = new ArrayList<>();
        Stream.of(xml10Translators).filter(new PositionPredicate(2)).forEach(new ListCollector(xml10List));

        HashMap<CharSequence, CharSequence> xml11Escapes = new HashMap<>();
        xml11Escapes.put("\0", "");
        xml11Escapes.put("\u000b", "&#11;");
        xml11Escapes.put("\f", "&#12;");
        xml11Escapes.put("\ufffe", "");
        xml11Escapes.put("\uffff", "");
        CharTranslator[] xml11Translators = {
                new LookupTranslator(EntityTables.BASIC_ESCAPE),
                new LookupTranslator(EntityTables.APOS_ESCAPE),
                new LookupTranslator(Collections.unmodifiableMap(xml11Escapes)),
                new RangeTranslator(1, 8),
                new RangeTranslator(14, 31),
                new RangeTranslator(127, 132),
                new RangeTranslator(134, 159),
                new UnpairedSurrogateRemover()};
        ArrayList<CharTranslator> xml11List = new ArrayList<>();
        Stream.of(xml11Translators).filter(new PositionPredicate(2)).forEach(new ListCollector(xml11List));

        CharTranslator[] htmlTranslators = {
                new LookupTranslator(EntityTables.BASIC_ESCAPE),
                new LookupTranslator(EntityTables.ISO_ESCAPE)};
        ArrayList<CharTranslator> htmlList = new ArrayList<>();
        Stream.of(htmlTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(htmlList));

        CharTranslator[] htmlExtendedTranslators = {
                new LookupTranslator(EntityTables.BASIC_ESCAPE),
                new LookupTranslator(EntityTables.ISO_ESCAPE),
                new LookupTranslator(EntityTables.HTML_EXTENDED_ESCAPE)};
        ArrayList<CharTranslator> htmlExtendedList = new ArrayList<>();
        Stream.of(htmlExtendedTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(htmlExtendedList));

        // Shell special characters; the lookup built from them is not kept either.
        HashMap<CharSequence, CharSequence> shellEscapes = new HashMap<>();
        shellEscapes.put("|", "\\|");
        shellEscapes.put("&", "\\&");
        shellEscapes.put(";", "\\;");
        shellEscapes.put("<", "\\<");
        shellEscapes.put(">", "\\>");
        shellEscapes.put("(", "\\(");
        shellEscapes.put(")", "\\)");
        shellEscapes.put("$", "\\$");
        shellEscapes.put("`", "\\`");
        shellEscapes.put("\\", "\\\\");
        shellEscapes.put("\"", "\\\"");
        shellEscapes.put("'", "\\'");
        shellEscapes.put(" ", "\\ ");
        shellEscapes.put("\t", "\\\t");
        shellEscapes.put("\r\n", "");
        shellEscapes.put("\n", "");
        shellEscapes.put("*", "\\*");
        shellEscapes.put("?", "\\?");
        shellEscapes.put("[", "\\[");
        shellEscapes.put("#", "\\#");
        shellEscapes.put("~", "\\~");
        shellEscapes.put("=", "\\=");
        shellEscapes.put("%", "\\%");
        Map<CharSequence, CharSequence> shellMap = Collections.unmodifiableMap(shellEscapes);
        if (shellMap == null) {
            throw new InvalidParameterException("lookupMap cannot be null");
        }
        HashMap<String, String> shellLookup = new HashMap<>();
        BitSet shellPrefixes = new BitSet();
        int shortest = Integer.MAX_VALUE;
        int longest = 0;
        for (Map.Entry<CharSequence, CharSequence> entry : shellMap.entrySet()) {
            shellLookup.put(entry.getKey().toString(), entry.getValue().toString());
            shellPrefixes.set(entry.getKey().charAt(0));
            int length = entry.getKey().length();
            if (length < shortest) {
                shortest = length;
            }
            if (length > longest) {
                longest = length;
            }
        }

        HashMap<CharSequence, CharSequence> javaUnescapes = new HashMap<>();
        javaUnescapes.put("\\\\", "\\");
        javaUnescapes.put("\\\"", "\"");
        javaUnescapes.put("\\'", "'");
        javaUnescapes.put("\\", "");
        javaUnescaper = new AggregateTranslator(
                new CharSequenceUnescaper(1), // Octal escape.
                new CharSequenceUnescaper(2), // Unicode escape.
                new LookupTranslator(EntityTables.CTRL_UNESCAPE),
                new LookupTranslator(Collections.unmodifiableMap(javaUnescapes)));
        jsonUnescaper = javaUnescaper;

        CharTranslator[] refTranslators = {
                new LookupTranslator(EntityTables.BASIC_UNESCAPE),
                new LookupTranslator(EntityTables.ISO_UNESCAPE),
                new UnicodeEscaper()};
        ArrayList<CharTranslator> refList = new ArrayList<>();
        Stream.of(refTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(refList));

        unescapeRef2 = new AggregateTranslator(
                new LookupTranslator(EntityTables.BASIC_UNESCAPE),
                new LookupTranslator(EntityTables.ISO_UNESCAPE),
                new LookupTranslator(EntityTables.HTML_EXTENDED_UNESCAPE),
                new UnicodeEscaper());

        CharTranslator[] xmlUnescapeTranslators = {
                new LookupTranslator(EntityTables.BASIC_UNESCAPE),
                new LookupTranslator(EntityTables.APOS_UNESCAPE),
                new UnicodeEscaper()};
        ArrayList<CharTranslator> xmlUnescapeList = new ArrayList<>();
        Stream.of(xmlUnescapeTranslators).filter(new PositionPredicate(2)).forEach(new ListCollector(xmlUnescapeList));
    }

    public static final String unescapeRef( final String input ) {
        return unescapeRef2.translateText( input );
    }

    public static final String unescapeJava( final String input ) {
        return javaUnescaper.translateText( input );
    }

    public static final String unescapeJson( final String input ) {
        return jsonUnescaper.translateText( input );
    }
}
