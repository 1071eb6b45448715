/*
 * Callback given the adapter position where an item was inserted.
 */
package app.breadcrumbs;

public interface ItemInsertListener {
    void onItemInserted(int position);
}
