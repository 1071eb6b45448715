/*
 * Callback for an item moved or swapped between two adapter positions.
 */
package app.breadcrumbs;

public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
    void onItemSwapped(int fromPosition, int toPosition);
}
