package naming;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Turns the last segment of a URL into a usable file name. */
public final class TextCleaner {

    private TextCleaner() {
    }

    /** URL-decoded, without characters no file name may hold and without surrounding blanks and dots. */
    public static String clean(String segment) {
        if (segment == null) {
            return "";
        }
        String text = segment;
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        text = text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
        while (text.startsWith(".")) {
            text = text.substring(1);
        }
        return text.trim();
    }
}
