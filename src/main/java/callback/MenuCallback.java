package callback;

/**
 * The side menu's selection callback under the name TVActivity implements; the same type as
 * navmenu.MenuCallback, which MenuView and MenuAdapter take.
 */
public interface MenuCallback extends navmenu.MenuCallback {
}
