package host;

/**
 * The TV side menu's expand/collapse listener as ViewRunnable (kind 2) reads it from MenuView. The
 * host is the TVActivity itself: once the menu's width animation ends, ViewRunnable casts it back to
 * reach the fragment in content_frame and block or free its focus. navmenu.ActivityHost and
 * callback.ActivityHost are the same type under the names MenuView and TVActivity use.
 */
public interface ActivityHost {
}
