package format;

import java.util.Locale;

/**
 * Text helpers of the TV popular list: short counts ("1.2K") and the host part of a shown url that
 * the row emphasises. The highlight is always cut from the text it is looked up in, so the caller's
 * indexOf finds it ("" when the text has no host).
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * Counts below 1000 stay as they are; larger ones get one decimal and K, M or B, for example
     * 1530 gives "1.5K" and 2000000 gives "2M".
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        final String[] units = {"K", "M", "B", "T"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String number = String.format(Locale.US, "%.1f", value);
        if (number.equals("1000.0") && unit < units.length - 1) {
            value /= 1000;
            unit++;
            number = String.format(Locale.US, "%.1f", value);
        }
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        }
        return number + units[unit];
    }

    /**
     * The host of a url as written in the text: after the scheme and any user info, up to the
     * first '/', '?', '#' or ':'. "https://www.example.com/a" gives "www.example.com".
     */
    public static String extractHighlight(String text) {
        if (text == null) {
            return "";
        }
        int start = text.indexOf("://");
        start = start >= 0 ? start + 3 : 0;
        int end = text.length();
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '/' || c == '?' || c == '#' || c == ':') {
                end = i;
                break;
            }
        }
        int at = text.lastIndexOf('@', end - 1);
        if (at >= start) {
            start = at + 1;
        }
        return text.substring(start, end);
    }

    /**
     * The host without a leading "www.", so "www.example.com" is shown as "example.com".
     */
    public static String formatHighlight(String host) {
        if (host == null) {
            return "";
        }
        if (host.regionMatches(true, 0, "www.", 0, 4)) {
            return host.substring(4);
        }
        return host;
    }
}
