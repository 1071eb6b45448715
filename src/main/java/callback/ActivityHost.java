package callback;

/**
 * The side menu's expand/collapse listener under the name TVActivity implements; the same type as
 * navmenu.ActivityHost.
 */
public interface ActivityHost extends navmenu.ActivityHost {
}
