package seed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.database.BookmarkCallback;
import app.database.OnBoardingCallback;
import app.database.OnBoardingDatabaseHolder;
import app.database.WebBookmarkDatabaseHolder;
import app.database.WebBookmarkDao2;
import app.model.BookmarkEntry;
import entity.FileSeenEntity;

/**
 * Fills a database that was just created with its first rows, read from the app's assets. Run
 * on a background thread by the databases' creation callbacks: kind 1 inserts the onboarding
 * cards of db/onboarding.json (OnBoardingCallback), kind 2 the default bookmarks of
 * db/bookmark.json (BookmarkCallback).
 *
 * onboarding.json: [{"uid": 0, "url": ""}, ...] (uid 0 welcome, 1 popular, 2 cloud; not seen).
 * bookmark.json: [{"title": "...", "url": "...", "icon": "...", "preview": "..."}, ...] (icon and
 * preview optional); a bookmark's id is the hash of its url and the dates keep the file's order.
 */
public final class SeedTask implements Runnable {

    public final int kind;

    public SeedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            if (kind == 1) {
                seedOnboarding(OnBoardingCallback.readOnboardingJson());
            } else {
                seedBookmarks(BookmarkCallback.readBookmarkJson());
            }
        } catch (IOException | JSONException e) {
            // A missing or broken asset leaves the table empty; the app works without the seed.
            android.util.Log.w("SeedTask", "seed " + kind + " failed", e);
        }
    }

    public static ArrayList<FileSeenEntity> parseOnboarding(String json) throws JSONException {
        final JSONArray array = new JSONArray(json);
        final ArrayList<FileSeenEntity> rows = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final JSONObject object = array.getJSONObject(i);
            final FileSeenEntity row = new FileSeenEntity();
            row.uid = object.getInt("uid");
            row.url = object.optString("url", null);
            row.seen = false;
            rows.add(row);
        }
        return rows;
    }

    public static ArrayList<BookmarkEntry> parseBookmarks(String json, long now) throws JSONException {
        final JSONArray array = new JSONArray(json);
        final ArrayList<BookmarkEntry> rows = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final JSONObject object = array.getJSONObject(i);
            final BookmarkEntry entry = new BookmarkEntry();
            entry.url = object.getString("url");
            entry.id = entry.url.hashCode();
            entry.title = object.optString("title", entry.url);
            entry.iconUrl = object.isNull("icon") ? null : object.optString("icon", null);
            entry.preview = object.isNull("preview") ? null : object.optString("preview", null);
            // Newest first is the list order, so the first entry gets the latest date.
            entry.date = now - i;
            rows.add(entry);
        }
        return rows;
    }

    private static void seedOnboarding(String json) throws JSONException {
        OnBoardingDatabaseHolder.instance.onBoardingDao().insertAll(parseOnboarding(json));
    }

    private static void seedBookmarks(String json) throws JSONException {
        final WebBookmarkDao2 dao = WebBookmarkDatabaseHolder.INSTANCE.webBookmarkDao();
        for (BookmarkEntry entry : parseBookmarks(json, System.currentTimeMillis())) {
            dao.insert(entry);
        }
    }
}
