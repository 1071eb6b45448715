package app.model;

/**
 * The ranked part of a popular item: its 1-based place in the list as last sorted (set by
 * SortViewModel). model.PopularItem extends it.
 */
public class PopularDatabaseItem {

    public int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
