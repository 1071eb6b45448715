package app.model;

/**
 * The name the home list's builder (app.viewmodel2) creates its rows under; readers take them as
 * HomeRow.
 */
public class HistoryRow extends HomeRow {

    public HistoryRow(int id, int type) {
        super(id, type);
    }
}
