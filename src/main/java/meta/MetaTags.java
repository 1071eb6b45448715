package meta;

import java.util.Locale;

/** Media tag names as FFmpeg reports them ("title", "TITLE", "id3v2_priv.title", ...). */
public final class MetaTags {

    private MetaTags() {
    }

    /** True when the tag key names the given tag, whatever its case or namespace prefix. */
    public static boolean isKey(String key, String tag) {
        if (key == null || tag == null) {
            return false;
        }
        String k = key.toLowerCase(Locale.ROOT);
        String t = tag.toLowerCase(Locale.ROOT);
        return k.equals(t) || k.endsWith("." + t) || k.endsWith(":" + t);
    }
}
