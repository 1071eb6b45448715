/*
 * Callback given the adapter position an item was removed from.
 */
package app.breadcrumbs;

public interface ItemRemoveListener {
    void onItemRemoved(int position);
}
