/*
 * Each test starts the TV activity and drives its side menu, a MenuListView whose rows open
 * screens by position: 0 home, 1 downloads, 2 popular, 3 cloud, 4 settings. Screens are opened
 * through Tv.menu and keys sent through Tv.key. Counts come from a RunnableManager that
 * Robolectric builds. The tests check the selected row, focus, expansion, title visibility, badge
 * text and the contrast of the empty list's text.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.tv.ui.leftmenu.MenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The TV side menu: its rows open their screens, D-pad left/right expand and collapse it, the service's counts show as badges. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvMenuTest {
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        TVActivity activity = Tv.start();
        Tv.png(activity, "home");
        // a home card's X is the phone's: the TV has no action for it
        Tv.until(() -> activity.findViewById(R.id.item_onboarding_remove) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.item_onboarding_remove).getVisibility());
        // Indexed by menu row, so screens[row] is the fragment that row must open.
        Class<?>[] screens = {BrowserHomeFragment.class, DownloadListFragment.class, PopularFragment.class, CloudFragment.class, SettingsFragment.class};
        // Every step opens a different screen from the one before, and the run ends back on home.
        for (int row : new int[] {4, 2, 1, 0}) {
            assertEquals(screens[row], Tv.menu(activity, row).getClass());
            // The adapter's selected position must follow the row just opened.
            assertEquals(row, ((MenuListView) activity.findViewById(R.id.navigation_menu_list)).adapter.selectedPosition);
            Tv.png(activity, "menu" + row);
        }
        // the empty downloads list's text is read on the light grey as the rows are
        TextView empty = Tv.menu(activity, 1).requireView().findViewById(R.id.empty_text);
        // The third colour of the root view's gradient background is the light grey that the rows
        // sit on.
        int grey = ((GradientDrawable) activity.rootView.getBackground()).getColors()[2];
        // 4.5:1 is the WCAG minimum contrast for normal-size text.
        assertTrue(ColorUtils.calculateContrast(empty.getCurrentTextColor(), grey) > 4.5);
    }

    @Test
    public void dpadLeftExpandsTheMenuAndRightCollapsesIt() throws Exception {
        TVActivity activity = Tv.start();
        BaseTvFragment home = (BaseTvFragment) Tv.top(activity);
        // The first row's title is visible only while the menu is expanded.
        View title = ((MenuListView) activity.findViewById(R.id.navigation_menu_list)).getChildAt(0).findViewById(R.id.menu_item_title);
        // Focus starts in the home screen's text field, so DPAD_LEFT must move it out of the
        // content and into the menu.
        home.requireView().findViewById(R.id.text_input_edit_text).requestFocus();
        Tv.key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.menuView.hasFocus());
        assertTrue(activity.menuView.expanded);
        assertEquals(View.VISIBLE, title.getVisibility());
        Tv.png(activity, "menu-expanded");
        Tv.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(activity.menuView.hasFocus());
        assertFalse(activity.menuView.expanded);
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void runnableManagerCountsShowAsBadges() {
        TVActivity activity = Tv.start();
        // The service object is only created, not started; the test calls sendCountBroadcast on it
        // directly.
        RunnableManager service = Robolectric.buildService(RunnableManager.class).get();
        // As the checks show, the count sent with 7 lands on row 1's badge and the one sent with 8
        // on row 3's. Row 2 gets no count, so its badge stays gone.
        service.sendCountBroadcast(7, 3);
        service.sendCountBroadcast(8, 2);
        // The idle lets the broadcasts be delivered before the badges are read.
        Tv.idle(100);
        MenuListView list = activity.findViewById(R.id.navigation_menu_list);
        assertEquals("3", ((TextView) list.getChildAt(1).findViewById(R.id.menu_item_badge)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(3).findViewById(R.id.menu_item_badge)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.menu_item_badge).getVisibility());
    }
}
