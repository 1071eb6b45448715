package navmenu;

/**
 * One row of the TV side menu: its position, its icon (a drawable resource id, 0 for none) and its
 * title, read from the menu_navigation_icons and menu_navigation_text arrays.
 */
public class MenuItem2 {

    public final int index;

    public final int iconRes;

    public final String title;

    public MenuItem2(int index, int iconRes, String title) {
        this.index = index;
        this.iconRes = iconRes;
        this.title = title;
    }
}
