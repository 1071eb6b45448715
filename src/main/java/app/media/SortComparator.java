/*
 * Orders list items by one field picked with an integer mode, with file items sorted by name and
 * path and popular items by a numeric field, all ascending.
 */
package app.media;

import app.model.FileItem;
import model.PopularItem;

import java.util.Comparator;

/**
 * Compares FileItem or PopularItem objects by the field selected with the mode.
 */
public final class SortComparator implements Comparator {

        /**
         * 0 compares FileItem by name then path, 1 size, 3 timestamp, 4 likes, any other value the
         * value field.
         */
        public final int mode;

        public SortComparator(int mode) {
            this.mode = mode;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            switch (mode) {
                case 0 -> {
                    // A pair of the wrong type compares as equal, so a mixed list keeps those
                    // items in whatever order the sort leaves them.
                    if (!(obj1 instanceof FileItem) || !(obj2 instanceof FileItem))
                        return 0;
                    FileItem item1 = (FileItem) obj1;
                    FileItem item2 = (FileItem) obj2;
                    // String.compareTo is case-sensitive, so "Zoo" sorts before "apple"; the path
                    // only breaks ties between equal names.
                    int r = item1.name.compareTo(item2.name);
                    if (r != 0) return r;
                    int p = item1.path.compareTo(item2.path);
                    return p != 0 ? p : 0;
                }
                case 3 -> {
                    if (!(obj1 instanceof PopularItem) || !(obj2 instanceof PopularItem))
                        return 0;
                    PopularItem item1 = (PopularItem) obj1;
                    PopularItem item2 = (PopularItem) obj2;
                    // Long.compare gives ascending order, so with timestamps 100 and 200 the 100
                    // item comes first.
                    return Long.compare(item1.timestamp, item2.timestamp);
                }
                case 1 -> {
                    if (!(obj1 instanceof PopularItem) || !(obj2 instanceof PopularItem))
                        return 0;
                    PopularItem item1 = (PopularItem) obj1;
                    PopularItem item2 = (PopularItem) obj2;
                    return Long.compare(item1.size, item2.size);
                }
                case 4 -> {
                    if (!(obj1 instanceof PopularItem) || !(obj2 instanceof PopularItem))
                        return 0;
                    PopularItem item1 = (PopularItem) obj1;
                    PopularItem item2 = (PopularItem) obj2;
                    return Long.compare(item1.likes, item2.likes);
                }
                // Modes 2 and 5 land here; SortSettings builds countComparator with 5.
                default -> {
                    // any other mode: sort by count
                    if (!(obj1 instanceof PopularItem) || !(obj2 instanceof PopularItem))
                        return 0;
                    PopularItem item1 = (PopularItem) obj1;
                    PopularItem item2 = (PopularItem) obj2;
                    return Long.compare(item1.value, item2.value);
                }
            }
        }
    }
