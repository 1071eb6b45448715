package app.model;

import java.util.ArrayList;

import entity.FileSeenEntity;

/**
 * One row of the home screen list built by app.viewmodel2.ItemListBuilder. `type` picks the
 * layout: 10 onboarding card, 9 bookmark header, 8 bookmarks strip, 1 history header, 2 history
 * entry, 3 popular header, 4 popular strip, 6 footer. Only the payload of its type is set.
 */
public class HomeRow {

    public final int id;
    public final int type;
    /** Type 10: the onboarding card (its uid tells which card). */
    public FileSeenEntity onBoardingDataItem;
    /** Type 8: the bookmarks (BookmarkEntry). */
    public ArrayList refLiveData;
    /** Type 2: the visited page. */
    public HistoryEntry historyItem;
    /** Type 4: the popular entries (entity.FileEntity). */
    public ArrayList popularLiveData;

    public HomeRow(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
