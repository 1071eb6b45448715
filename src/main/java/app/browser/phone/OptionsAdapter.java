/*
 * Supplies option rows for two kinds of list, fixed by which constructor is used. Mode 0 shows a
 * caller-given label and icon per row. Mode 1 shows a four-row summary of the current sort
 * settings, reading its labels from the shared SortSettings each time a row binds. In both modes
 * the row at selectedIndex is drawn with an orange background and white text and tint, and k moves
 * that highlight. Clicks are not handled here: the holders built in g forward them to the
 * ItemMoveListener.
 */
package app.browser.phone;


import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.ItemMoveListener;
import app.media.SortSettings;
import app.media.SortSettingsHolder;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.TextViewDrawableSize;

import k1.v0_2;
import k1.v1;

/**
 * The constructor used sets mode, and mode decides what data holds and which holder type g
 * creates.
 */
public final class OptionsAdapter extends v0_2 {
    /**
     * Icon drawable ids indexed by row; in mode 1 the array's length is the row count, and only
     * rows 2 and 3 draw icons from it.
     */
    public final int[] iconIds;
    public final ItemMoveListener listener;
    public final int mode;
    /**
     * Row drawn highlighted; -1, or any index past the last row, highlights nothing.
     */
    public int selectedIndex;
    /**
     * Both colors are resolved once at construction as int values and never read again from
     * resources.
     */
    public final int selectedColor;
    public final int unselectedColor;
    /**
     * A String[] of labels in mode 0, the shared SortSettings in mode 1; the casts in a, f and k
     * rely on this pairing.
     */
    public final Object data;

    /**
     * Label mode: the row count is labels.length and f reads icons[position] for each row, so
     * icons must be at least as long as labels. The first row starts highlighted.
     */
    public OptionsAdapter(PhoneActivity phoneActivity, String[] labels, int[] icons, ItemMoveListener itemMoveListener) {
        super();
        this.mode = 0;
        this.data = labels;
        this.iconIds = icons;
        this.listener = itemMoveListener;
        this.selectedColor = phoneActivity.getResources().getColor(R.color.white);
        this.unselectedColor = phoneActivity.getResources().getColor(R.color.grey_dark_dark);
        this.selectedIndex = 0;
    }

    @Override // k1.v0_2
    public final int a() {
        // Row count: the number of labels in mode 0, the number of icons in mode 1.
        switch (this.mode) {
            case 0:
                return ((String[]) this.data).length;
            default:
                return this.iconIds.length;
        }
    }

    @Override // k1.v0_2
    public final void f(v1 holder, int position) {
        int index;
        int textId;
        int iconId;
        int mode = this.mode;
        int[] icons = this.iconIds;
        Object data = this.data;
        int unselected = this.unselectedColor;
        int selected = this.selectedColor;
        switch (mode) {
            case 0:
                StringOptionHolder stringOptionHolder = (StringOptionHolder) holder;
                int background = R.drawable.background_rounded_dark_light;
                // Mode 0 styling: with selectedIndex 2, row 2 gets the orange background and white
                // text and icon tint, and every other row gets the dark background and grey text.
                if (this.selectedIndex == position) {
                    background = R.drawable.background_rounded_orange;
                }
                TextViewDrawableSize textViewDrawableSize = stringOptionHolder.optionView;
                textViewDrawableSize.setBackgroundResource(background);
                textViewDrawableSize.setTextColor(this.selectedIndex == position ? selected : unselected);
                textViewDrawableSize.setText(((String[]) data)[position]);
                textViewDrawableSize.setDrawableLeft(icons[position]);
                textViewDrawableSize.applyTint(this.selectedIndex == position ? selected : unselected);
                return;
            default:
                TextViewDrawableSize textViewDrawableSize2 = ((SortOptionHolder) holder).optionView;
                // Mode 1 rows: 0 is the fixed adult option, 1 the MIME filter, 2 the time range, 3
                // the sort order. Rows 0 and 1 choose their own icon and share the styling at the
                // end; rows 2 and 3 return early after their own styling.
                if (position == 0) {
                    textViewDrawableSize2.setText(R.string.popular_option_adult);
                    iconId = R.drawable.ic_weekend_24;
                } else {
                    if (position == 1) {
                        String mimeSort = ((SortSettings) data).getMimeSort();
                        // getMimeSort must not return null, since getClass throws on null just as
                        // the string switch would. For example, "zip" gives index 2, the zip label
                        // and folder-zip icon, while "all" or any unknown value gives -1 and the
                        // all-types label with the filter icon.
                        mimeSort.getClass();
                        switch (mimeSort) {
                            case "torrent":
                                index = 0;
                                break;
                            case "apk":
                                index = 1;
                                break;
                            case "zip":
                                index = 2;
                                break;
                            case "audio":
                                index = 3;
                                break;
                            case "video":
                                index = 4;
                                break;
                            case "documents":
                                index = 5;
                                break;
                            default:
                                index = -1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                textViewDrawableSize2.setText(R.string.sort_by_type_torrent);
                                iconId = R.drawable.ic_magnet_24;
                                break;
                            case 1:
                                textViewDrawableSize2.setText(R.string.sort_by_type_apk);
                                iconId = R.drawable.ic_baseline_android_24;
                                break;
                            case 2:
                                textViewDrawableSize2.setText(R.string.sort_by_type_zip);
                                iconId = R.drawable.ic_folder_zip_24;
                                break;
                            case 3:
                                textViewDrawableSize2.setText(R.string.sort_by_type_audio);
                                iconId = R.drawable.ic_baseline_audiotrack_24;
                                break;
                            case 4:
                                textViewDrawableSize2.setText(R.string.sort_by_type_video);
                                iconId = R.drawable.ic_movie_24;
                                break;
                            case 5:
                                textViewDrawableSize2.setText(R.string.sort_by_type_docs);
                                iconId = R.drawable.ic_description_24;
                                break;
                            default:
                                textViewDrawableSize2.setText(R.string.sort_by_type_all);
                                iconId = R.drawable.ic_filter_list_24;
                                break;
                        }
                    } else {
                        if (position == 2) {
                            String timeSort = ((SortSettings) data).getTimeSort();
                            timeSort.getClass();
                            // "week", "year" and "month" map to their own labels; "all" (index 0)
                            // and unknown values share the default all-time label.
                            switch (timeSort) {
                                case "all":
                                    index = 0;
                                    break;
                                case "week":
                                    index = 1;
                                    break;
                                case "year":
                                    index = 2;
                                    break;
                                case "month":
                                    index = 3;
                                    break;
                                default:
                                    index = -1;
                                    break;
                            }
                            switch (index) {
                                default:
                                    textId = R.string.sort_by_alltime;
                                    break;
                                case 1:
                                    textId = R.string.sort_by_week;
                                    break;
                                case 2:
                                    textId = R.string.sort_by_year;
                                    break;
                                case 3:
                                    textId = R.string.sort_by_month;
                                    break;
                            }
                            textViewDrawableSize2.setText(textId);
                        } else if (position == 3) {
                            SortSettings sortSettings = (SortSettings) data;
                            // Reads the sort type straight from preferences, defaulting to 3 when
                            // the key is unset, and stores it in localMode as a side effect of
                            // binding. A value of 1 shows size, 3 views, 4 likes, and anything
                            // else, such as 2, date.
                            int sortType = sortSettings.mPreferences.getInt("com.belvetia.firedown.preferences.sort.type", 3);
                            sortSettings.localMode = sortType;
                            switch (sortType) {
                                case 1:
                                    textId = R.string.sort_by_size;
                                    break;
                                case 3:
                                    textId = R.string.sort_by_views;
                                    break;
                                case 4:
                                    textId = R.string.sort_by_likes;
                                    break;
                                default:
                                    textId = R.string.sort_by_date;
                                    break;
                            }
                            textViewDrawableSize2.setText(textId);
                        }
                        // Rows 2 and 3 get the same highlight styling as the method's end, but
                        // their icon comes from icons[position].
                        textViewDrawableSize2.setBackgroundResource(this.selectedIndex == position ? R.drawable.background_rounded_orange : R.drawable.background_rounded_dark_light);
                        textViewDrawableSize2.setTextColor(this.selectedIndex == position ? selected : unselected);
                        textViewDrawableSize2.setDrawableLeft(icons[position]);
                        textViewDrawableSize2.applyTint(this.selectedIndex == position ? selected : unselected);
                        return;
                    }
                }
                // Shared styling for rows 0 and 1, using the icon picked above.
                textViewDrawableSize2.setDrawableLeft(iconId);
                textViewDrawableSize2.setBackgroundResource(this.selectedIndex == position ? R.drawable.background_rounded_orange : R.drawable.background_rounded_dark_light);
                textViewDrawableSize2.setTextColor(this.selectedIndex == position ? selected : unselected);
                textViewDrawableSize2.applyTint(this.selectedIndex == position ? selected : unselected);
                return;
        }
    }

    @Override // k1.v0_2
    public final v1 g(RecyclerView recyclerView, int viewType) {
        int mode = this.mode;
        ItemMoveListener itemMoveListener = this.listener;
        // Both holder types wrap the same option layout and pass clicks to the same listener; only
        // the class differs.
        switch (mode) {
            case 0:
                return new StringOptionHolder(android.support.v4.media.b_2.b(recyclerView, R.layout.fragment_list_item_options, recyclerView, false), itemMoveListener);
            default:
                return new SortOptionHolder(android.support.v4.media.b_2.b(recyclerView, R.layout.fragment_list_item_options, recyclerView, false), itemMoveListener);
        }
    }

    /**
     * Stores the new highlight, then calls e with the current row count, worked out by the same
     * rule as a.
     */
    public final void k(int index) {
        switch (this.mode) {
            case 0:
                this.selectedIndex = index;
                e(((String[]) this.data).length);
                return;
            default:
                this.selectedIndex = index;
                e(this.iconIds.length);
                return;
        }
    }

    /** Highlights the option at index (-1 for none), under the names the phone screens use. */
    public final void setSelectedIndex(int index) {
        k(index);
    }

    /**
     * Same as setSelectedIndex: both simply delegate to k.
     */
    public final void refreshSelection(int index) {
        k(index);
    }

    /**
     * Sort-summary mode: data is the shared SortSettingsHolder.settings, so labels follow changes
     * made elsewhere the next time rows bind. No row starts highlighted; PopularMenuHandler sets
     * row 0 for the adult choice and -1 for the non-adult choice through k.
     */
    public OptionsAdapter(PhoneActivity phoneActivity, int[] icons, ItemMoveListener itemMoveListener) {
        super();
        this.mode = 1;
        this.iconIds = icons;
        this.listener = itemMoveListener;
        this.selectedColor = phoneActivity.getResources().getColor(R.color.white);
        this.unselectedColor = phoneActivity.getResources().getColor(R.color.grey_dark_dark);
        int defaultSort = SortSettings.DEFAULT_SORT;
        this.data = SortSettingsHolder.settings;
        this.selectedIndex = -1;
    }
}
