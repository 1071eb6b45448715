package actions;

import app.data.WebEntry;

/**
 * The name the search screen builds its DownloadAction payload under; receivers read it as the
 * action's WebEntry.
 */
public class ActionData extends WebEntry {

    public ActionData(int id, int type, String url) {
        super(id, type, url);
    }

    public ActionData(WebEntry other) {
        super(other);
    }
}
