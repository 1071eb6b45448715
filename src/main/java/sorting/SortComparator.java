package sorting;

import java.util.Comparator;

import stream.FileVariant;

/**
 * The list comparator under this package's name. Stream variants sort best first (taller picture,
 * then higher bitrate); any other items are compared as app.media.SortComparator does for the
 * same kind.
 */
public final class SortComparator implements Comparator {

    public final int kind;

    private final app.media.SortComparator other;

    public SortComparator(int kind) {
        this.kind = kind;
        this.other = new app.media.SortComparator(kind);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 instanceof FileVariant && obj2 instanceof FileVariant) {
            FileVariant variant1 = (FileVariant) obj1;
            FileVariant variant2 = (FileVariant) obj2;
            int byHeight = Integer.compare(variant2.height, variant1.height);
            return byHeight != 0 ? byHeight : Long.compare(variant2.bitrate, variant1.bitrate);
        }
        return other.compare(obj1, obj2);
    }
}
