/*
 * Flattens the four home data sets into one ordered row list, or returns null while the history,
 * bookmark or onboarding data has not arrived.
 */
package app.viewmodel2;

import app.model.HistoryEntry;
import app.model.HistoryRow;
import entity.FileSeenEntity;

import java.util.ArrayList;
import java.util.List;

public final class ItemListBuilder {

    /**
     * The order is one row per onboarding item, then SECTION_HEADER with one row holding all
     * bookmarks, then SECTION_HISTORY with one row per history entry, then SECTION_BOOKMARKS with
     * one row holding all popular items, then SECTION_FOOTER. Empty groups are left out, but the
     * footer is always present. Example: 2 onboarding, no bookmarks, 3 history and null popular
     * give 2 + 0 + 1 + 3 + 0 + 1 = 7 rows.
     */
    public static ArrayList buildItemList(Object histLive, Object refLive, Object popLive, Object recent) {
        ArrayList items;
        HistoryRow row;
        List history = (List) histLive;
        List refs = (List) refLive;
        List popular = (List) popLive;
        List top = (List) recent;
        items = new ArrayList<>();
        // popular is the only source allowed to be null; a null there just drops its section.
        if (refs == null || history == null || top == null) {
            items = null;
            return items;
        }
        int i = 0;
        while (i < top.size()) {
            FileSeenEntity item;
            item = (FileSeenEntity) top.get(i);
            row = new HistoryRow(item.uid, 10);
            row.onBoardingDataItem = new FileSeenEntity(item);
            items.add(row);
            ++i;
        }
        boolean hasRefs = !refs.isEmpty();
        if (hasRefs) {
            items.add(HomeViewModel.SECTION_HEADER);
            row = new HistoryRow(88, 8);
            // The ArrayList copy keeps the row's list separate from the source list, though both
            // hold the same elements.
            row.refLiveData = new ArrayList<>(refs);
            items.add(row);
        }
        boolean hasHistory = !history.isEmpty();
        if (hasHistory) {
            i = 0;
            items.add(HomeViewModel.SECTION_HISTORY);
            for (; i < history.size(); i = 1 + i) {
                HistoryEntry entry = (HistoryEntry) history.get(i);

                row = new HistoryRow(entry.id, 2);
                row.historyItem = new HistoryEntry(entry);
                items.add(row);
            }
        }
        boolean hasPop = popular != null && !popular.isEmpty();
        if (hasPop) {
            items.add(HomeViewModel.SECTION_BOOKMARKS);
            row = new HistoryRow(44, 4);
            row.popularLiveData = new ArrayList<>(popular);
            items.add(row);
        }
        items.add(HomeViewModel.SECTION_FOOTER);

        return items;
    }
}
