package navmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.browser.BaseTvFragment;
import app.browser.BrowserHomeFragment;
import app.browser.CloudFragment;
import app.browser.DownloadListFragment;
import app.browser.PopularFragment;
import app.browser.SettingsFragment;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

/**
 * Rows of the TV side menu (MenuListView). Each row shows its icon, its title only while the menu
 * is expanded, and a badge: the running downloads on the downloads row, the running uploads on the
 * cloud row and a dot on the settings row when an update is waiting. A click builds the row's
 * screen and hands it to the callback with the row's position. The row order is that of the
 * menu_navigation_text and menu_navigation_icons arrays.
 */
public class MenuAdapter extends BaseAdapter {

    public static final int ROW_BROWSER = 0;
    public static final int ROW_DOWNLOADS = 1;
    public static final int ROW_POPULAR = 2;
    public static final int ROW_CLOUD = 3;
    public static final int ROW_SETTINGS = 4;

    public final Context context;

    public final ArrayList<MenuItem2> items;

    /**
     * The row drawn as the current section, -1 for none.
     */
    public int selectedPosition = -1;

    public boolean badgeUpdate;

    public boolean contentExpanded;

    public int downloadBadgeCount;

    public int uploadBadgeCount;

    public MenuCallback callback;

    /**
     * Marks the row the remote is on with a grey background (the menu itself is black).
     */
    public final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            view.setBackgroundColor(hasFocus ? ContextCompat.getColor(view.getContext(), R.color.grey_dark) : Color.TRANSPARENT);
        }
    };

    public MenuAdapter(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.menu_navigation_item, parent, false);
        }
        MenuItem2 item = items.get(position);
        ImageView icon = row.findViewById(R.id.menu_item_icon);
        TextView title = row.findViewById(R.id.menu_item_title);
        TextView badge = row.findViewById(R.id.menu_item_badge);
        boolean selected = position == selectedPosition;
        int color = ContextCompat.getColor(context, selected ? R.color.orange : R.color.white);
        if (item.iconRes != 0) {
            icon.setImageResource(item.iconRes);
        } else {
            icon.setImageDrawable(null);
        }
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
        title.setText(item.title);
        title.setTextColor(color);
        title.setVisibility(contentExpanded ? View.VISIBLE : View.GONE);
        String badgeText = badgeText(item.index);
        if (badgeText != null) {
            badge.setText(badgeText);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        row.setActivated(selected);
        row.setContentDescription(item.title);
        row.setOnClickListener(new RowClickListener(this, position));
        row.setOnFocusChangeListener(focusListener);
        focusListener.onFocusChange(row, row.hasFocus());
        return row;
    }

    /**
     * The badge of a row, or null when it shows none.
     */
    public String badgeText(int index) {
        switch (index) {
            case ROW_DOWNLOADS:
                return downloadBadgeCount > 0 ? String.valueOf(downloadBadgeCount) : null;
            case ROW_CLOUD:
                return uploadBadgeCount > 0 ? String.valueOf(uploadBadgeCount) : null;
            case ROW_SETTINGS:
                return badgeUpdate ? "\u2022" : null;
            default:
                return null;
        }
    }

    /**
     * A new screen for the row, or null for a row that opens none.
     */
    public static BaseTvFragment createFragment(int index) {
        switch (index) {
            case ROW_BROWSER:
                return new BrowserHomeFragment();
            case ROW_DOWNLOADS:
                return new DownloadListFragment();
            case ROW_POPULAR:
                return new PopularFragment();
            case ROW_CLOUD:
                return new CloudFragment();
            case ROW_SETTINGS:
                return new SettingsFragment();
            default:
                return null;
        }
    }

    /**
     * Opens the row's screen through the callback; without a callback the click does nothing.
     */
    public void onRowClicked(int position) {
        MenuCallback menuCallback = callback;
        if (menuCallback == null || position < 0 || position >= items.size()) {
            return;
        }
        BaseTvFragment fragment = createFragment(items.get(position).index);
        if (fragment != null) {
            menuCallback.selectMenuItem(fragment, position);
        }
    }

    /**
     * Click listener of one menu row.
     */
    public static final class RowClickListener implements View.OnClickListener {

        public final MenuAdapter adapter;

        public final int position;

        public RowClickListener(MenuAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            adapter.onRowClicked(position);
        }
    }
}
