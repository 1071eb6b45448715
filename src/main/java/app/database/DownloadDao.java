/*
 * Serves two unrelated jobs, and the constructor picks which. The no-argument form fills the six
 * Object fields with groups of AppCompat drawable ids; getTintList then maps a drawable id to the
 * ColorStateList it should be tinted with, using containsId for group lookups and
 * createButtonColorStateList for button shapes. The DownloadDatabase form fills the same fields
 * with Room parts for the download table, and its insert, delete and query methods cast them back
 * after asserting they are off the main thread. The string form only stores six strings. The DAO
 * methods need the database form, since their casts fail on anything else.
 */
package app.database;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;

import com.belvetia.firedown.database.DownloadDatabase;
import com.belvetia.firedown.pro.R;

import androidx.core.content.ContextCompat;
import entity.ItemEntity;
import statement.DownloadStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;
import java.util.List;
import model.DownloadItem2;

public final class DownloadDao {

    // Depending on the constructor these hold drawable id groups, the DAO parts or plain strings.
    public final Object database;

    /**
     * Linear scan: an empty array gives false, and a duplicate id does no harm because the first
     * hit returns.
     */
    public static boolean containsId(final int[] array, final int key) {
        for (final int id : array) {
            if (id == key)
                return true;
        }
        return false;
    }

    /**
     * mutate() runs first so that the colour filter lands on this drawable's own state and not on
     * others loaded from the same resource. A null tintMode falls back to SRC_IN.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode tintMode) {
        drawable = drawable.mutate();
        {
            PorterDuff.Mode mode = tintMode != null ? tintMode : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode));
        }
    }

    /**
     * getTintList reads only the insertionAdapter, deleteQuery and updateQuery groups. In this
     * form db and deleteStatement are never assigned and stay null.
     */
    public DownloadDao() {
        database = new int[]{
                R.drawable.abc_textfield_search_default_mtrl_alpha,
                R.drawable.abc_textfield_default_mtrl_alpha,
                R.drawable.abc_ab_share_pack_mtrl_alpha
        };
        insertionAdapter = new int[]{
                R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                R.drawable.abc_seekbar_tick_mark_material,
                R.drawable.abc_ic_menu_share_mtrl_alpha,
                R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                R.drawable.abc_ic_menu_cut_mtrl_alpha,
                R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                R.drawable.abc_ic_menu_paste_mtrl_am_alpha
        };
        entityAdapter = new int[]{
                R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha,
                R.drawable.abc_cab_background_top_mtrl_alpha,
                R.drawable.abc_text_cursor_material,
                R.drawable.abc_text_select_handle_left_mtrl,
                R.drawable.abc_text_select_handle_middle_mtrl,
                R.drawable.abc_text_select_handle_right_mtrl
        };
        deleteAllQuery = new int[]{
                R.drawable.abc_popup_background_mtrl_mult,
                R.drawable.abc_cab_background_internal_bg,
                R.drawable.abc_menu_hardkey_panel_mtrl_mult
        };
        deleteQuery = new int[]{
                R.drawable.abc_tab_indicator_material,
                R.drawable.abc_textfield_search_material
        };
        updateQuery = new int[]{
                R.drawable.abc_btn_check_material,
                R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim,
                R.drawable.abc_btn_radio_material_anim
        };
    }

    /**
     * The checks run in a fixed order and the first match returns, so an id in two rules takes the
     * earlier one. An id that matches nothing gives null, and callers must read null as no tint.
     */
    public final ColorStateList getTintList(Context context, int drawableId) {
        if (drawableId == R.drawable.abc_edit_text_material)
            return ContextCompat.getColorStateList(context, R.color.abc_tint_edittext);

         if (drawableId == R.drawable.abc_switch_track_mtrl_alpha)
            return ContextCompat.getColorStateList(context, R.color.abc_tint_switch_track);

         // Each switch thumb list holds three specs, matched in order: disabled comes first, so a
         // disabled checked thumb still shows the disabled colour; checked comes next, and the
         // empty state array is the catch-all.
         if (drawableId == R.drawable.abc_switch_thumb_material) {
            ColorStateList colorStateList = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful theme list supplies its own disabled and default colours. Otherwise
            // getDisabledThemeAttrColor derives the disabled colour from the plain attribute.
            if (colorStateList != null && colorStateList.isStateful()) {
                int[][] states = new int[3][];
                int[] colors = new int[3];
                states[0] = new int[]{-android.R.attr.state_enabled};
                colors[0] = colorStateList.getColorForState(states[0], 0);
                states[1] = new int[]{android.R.attr.state_checked};
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = new int[0];
                colors[2] = colorStateList.getDefaultColor();
                return new ColorStateList(states, colors);
            }
             int[][] states = new int[3][];
             int[] colors = new int[3];
             states[0] = new int[]{-android.R.attr.state_enabled};
             colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
             states[1] = new int[]{android.R.attr.state_checked};
             colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
             states[2] = new int[0];
             colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            return new ColorStateList(states, colors);
        }

         if (drawableId == R.drawable.abc_btn_default_mtrl_shape) {
            // Here drawableId is reused to carry a colour value, not a resource id, into the
            // button list.
            drawableId = ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal);
            return createButtonColorStateList(context, drawableId);
         }

         // A base of 0 is fully transparent. Compositing the highlight over alpha 0 leaves the
         // highlight's alpha and channels unchanged, so pressed and focused become exactly
         // colorControlHighlight.
         if (drawableId == R.drawable.abc_btn_borderless_material)
            return createButtonColorStateList(context, 0);

         if (drawableId == R.drawable.abc_btn_colored_material) {
            drawableId = ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent);
            return createButtonColorStateList(context, drawableId);
         }

         if (drawableId == R.drawable.abc_spinner_mtrl_am_alpha || drawableId == R.drawable.abc_spinner_textfield_background_material)
             return ContextCompat.getColorStateList(context, R.color.abc_tint_spinner);

         if (containsId((int[]) insertionAdapter, drawableId))
             return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);

         if (containsId((int[]) deleteQuery, drawableId))
             return ContextCompat.getColorStateList(context, R.color.abc_tint_default);

         if (containsId((int[]) updateQuery, drawableId))
             return ContextCompat.getColorStateList(context, R.color.abc_tint_btn_checkable);

         if (drawableId == R.drawable.abc_seekbar_thumb_material)
             return ContextCompat.getColorStateList(context, R.color.abc_tint_seek_thumb);

        return null;
    }

    /**
     * Builds four specs, matched in order. Disabled comes first and is derived from
     * colorButtonNormal, not from baseColor. Pressed and focused both lay colorControlHighlight
     * over baseColor with compositeColors, so a translucent highlight tints the base rather than
     * replacing it. The empty state array falls back to baseColor itself.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int[][] states = new int[4][];
        int[] colors = new int[4];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        int disabledColor = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        states[0] = new int[]{-android.R.attr.state_enabled};
        colors[0] = disabledColor;
        states[1] = new int[]{android.R.attr.state_pressed};
        colors[1] = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = new int[]{android.R.attr.state_focused};
        colors[2] = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = new int[0];
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Wires the Room parts: an insertion adapter and a deletion adapter, both of kind 0, and
     * DownloadStatement kinds 0, 1 and 2. Only this constructor sets db and deleteStatement; the
     * other two leave them null.
     */
    public DownloadDao(DownloadDatabase database) {
        this.database = database;
        insertionAdapter = new InsertAdapter(this, database, 0);
        entityAdapter = new DeleteAdapter(this, database, 0);
        deleteAllQuery = new DownloadStatement(database, 0);
        deleteQuery = new DownloadStatement(database, 1);
        updateQuery = new DownloadStatement(database, 2);
        db = database;
        deleteStatement = deleteQuery;
    }

    /** The database again, under the name the list queries use. */
    public Object db;
    /** The delete-by-uid statement (deleteQuery), under the name its callers use. */
    public Object deleteStatement;

    /**
     * Stores the six strings as given. db and deleteStatement stay null, and the DAO methods
     * cannot run in this form.
     */
    public DownloadDao(String database, String insertionAdapter, String entityAdapter, String deleteAllQuery,
                       String deleteQuery, String updateQuery) {
        this.database = database;
        this.insertionAdapter = insertionAdapter;
        this.entityAdapter = entityAdapter;
        this.deleteAllQuery = deleteAllQuery;
        this.deleteQuery = deleteQuery;
        this.updateQuery = updateQuery;
    }

    public final Object insertionAdapter;
    public final Object entityAdapter;
    public final Object deleteAllQuery;
    public final Object deleteQuery;
    public final Object updateQuery;

    /** Deletes one download (by its uid) in a transaction. Not on the main thread. */
    public final void delete(final DownloadItem2 item) {
        ((RoomDatabase) database).assertNotMainThread();
        ((RoomDatabase) database).beginTransaction();
        // If handle throws, setTransactionSuccessful is skipped, and endTransaction in the finally
        // block then rolls the delete back.
        try {
            ((EntityDeletionOrUpdateAdapter) entityAdapter).handle(item);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }

    /** Every download, newest first. Not on the main thread. */
    public final List<DownloadItem2> getAll() {
        // There are no bind arguments. The rows come back through query, which runs on the calling
        // thread.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM download ORDER BY file_date DESC", 0));
    }

    /** The downloads with the given file_status (-1 error, 0 running, 1 finished, 2 queued), newest first. */
    public final List<DownloadItem2> getByStatus(final int status) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE file_status = ? ORDER BY file_date DESC", 1);
        // SQLite bind indexes start at 1, so this fills the single placeholder.
        query.bindLong(1, status);
        return query(query);
    }

    /** One download by uid, or null. Not on the main thread. */
    public final DownloadItem2 getById(final int uid) {
        // LIMIT 1 keeps at most one row, and an empty result becomes null rather than an
        // exception.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE uid LIKE ? LIMIT 1", 1);
        query.bindLong(1, uid);
        final List<DownloadItem2> rows = query(query);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The live list of every download, newest first; re-emitted when the table changes. */
    public final LiveData<List<DownloadItem2>> getAllLive() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download ORDER BY file_date DESC", 0);
        // Room reruns the FileQueryTask on its query executor whenever the download table is
        // invalidated, so each write through this database pushes a fresh list to active
        // observers.
        return ((RoomDatabase) database).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(this, query, 3));
    }

    /**
     * Shared by getAll, getByStatus and getById. It calls the same FileQueryTask kind 3 that backs
     * getAllLive, but directly and synchronously on the caller's thread.
     */
    private List<DownloadItem2> query(final RoomSQLiteQuery query) {
        ((RoomDatabase) database).assertNotMainThread();
        // The task releases the query when it is collected, as for the live queries.
        return (List<DownloadItem2>) new FileQueryTask(this, query, 3).call();
    }

    /**
     * Same transaction pattern as delete: the insert is committed only if the adapter returns
     * normally.
     */
    public final void insert(final ItemEntity entity) {
        Object database = this.database;
        ((RoomDatabase) database).assertNotMainThread();
        ((RoomDatabase) database).beginTransaction();
        try {
            ((EntityInsertionAdapter) insertionAdapter).insert(entity);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }
}
