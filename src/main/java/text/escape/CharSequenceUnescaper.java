package text.escape;

import translate.CharTranslator;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Unescapes octal escape sequences (mode 1) or unicode escape sequences (any other mode).
 */
public final  class CharSequenceUnescaper extends CharTranslator {

    /**
     * 1 selects octal unescaping; every other value, including 2, selects unicode unescaping.
     */
    public final  int mode;

    public CharSequenceUnescaper(int mode) {
        this.mode = mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int translate(final CharSequence input, int index, final StringWriter out) throws IOException {
        // Each branch returns how many input characters it consumed, or 0 when no escape starts at
        // index.
        switch (mode) {
            case 1:
                return translateOctal(input, index, out);
            default:
                return translateUnicode(input, index, out);
        }

    }

    /**
     * Converts a {@code \\uXXXX} sequence (any number of 'u', optional '+') to its character.
     */
    private int translateUnicode(final CharSequence input, int index, final StringWriter out) throws IOException {
        if (input.charAt(index) == '\\' && (index + 1) < input.length() && input.charAt(index + 1) == 'u') {
            // skip every 'u' that follows the backslash
            int i = 2;
            while ((index + i) < input.length() && input.charAt(index + i) == 'u') {
                i++;
            }
            if ((index + i) < input.length() && input.charAt(index + i) == '+') {
                // consume optional '+'
                i++;
            }
            if ((index + i + 4) <= input.length()) {
                // Get 4 hex digits
                final CharSequence unicode = input.subSequence(index + i, index + i + 4);
                try {
                    final int value = Integer.parseInt(unicode.toString(), 16);
                    out.write((char) value);
                } catch (final NumberFormatException nfe) {
                    throw new IllegalArgumentException("Unable to parse unicode value: " + unicode, nfe);
                }
                return i + 4;
            }
            throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '"
                    + input.subSequence(index, input.length())
                    + "' due to end of CharSequence");
        }
        // No match: the caller must handle this character another way.
        return 0;
    }

    /**
     * Converts an octal escape sequence to the corresponding character.
     * Up to three digits are read; a third digit is only taken when the first one is 0 to 3.
     */
    private int translateOctal(final CharSequence input, final int index, final StringWriter out) throws IOException {
        final int remaining = input.length() - index - 1; // how many characters left, ignoring the first \
        final StringBuilder builder = new StringBuilder();

        if (input.charAt(index) == '\\' && remaining>0 && input.charAt(index + 1) >= '0' && input.charAt(index + 1) <= '7') {
            builder.append(input.charAt(index + 1));
            if ( remaining > 1 && input.charAt(index + 2) >= '0' && input.charAt(index + 2) <= '7' ) {
                builder.append(input.charAt(index + 2));
                // A third digit is taken only after a leading 0-3, which keeps the value at or
                // below octal 377 (255). "\\377" gives 255 and consumes 4; "\\477" gives octal 47
                // (39) and consumes 3, leaving the final '7'.
                if ( remaining > 2 && input.charAt(index + 1) >= '0' &&  input.charAt(index + 1) <= '3' && input.charAt(index + 3) >= '0' && input.charAt(index + 3) <= '7' ) {
                    builder.append(input.charAt(index + 3));
                }
            }
            final int value = Integer.parseInt(builder.toString(), 8);
            out.write(value);
            // Plus one for the backslash.
            return builder.length() + 1;
        }
        return 0;
    }
}
