package breadcrumbs;

import app.breadcrumbs.ItemMoveListener;

/**
 * Marks the phone download screen as the receiver of its list's row actions (taps come in through
 * {@link ItemMoveListener#onItemMoved}). Nothing in the app calls through this type itself.
 */
public interface ActionListener extends ItemMoveListener {
}
