package navmenu;

/**
 * The side menu's expand/collapse listener (MenuView.setOnExpandCollapseListener). When the menu's
 * width animation ends, MenuView's deferred action (ViewRunnable kind 2) reaches the host activity
 * through it and blocks or frees the content's focus.
 */
public interface ActivityHost extends host.ActivityHost {
}
