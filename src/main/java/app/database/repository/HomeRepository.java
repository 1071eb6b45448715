/*
 * Supplies the home item list. Building the repository sets up a UTC date parser, the default
 * shared preferences, the home database and the shared executors. It then checks whether the
 * cached list is older than 15 minutes and, if so, queues a network refresh on the thread pool.
 * parseHomeItems turns the server's JSON array into FileEntity objects for that refresh.
 */
package app.database.repository;

import android.content.SharedPreferences;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.HomePopularDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.HomePopularDatabaseHolder;
import entity.FileEntity;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import androidx.preference.PreferenceManager;

public final class HomeRepository {

    public static final int version = 0;

    public final AppExecutors executors;

    public final SimpleDateFormat dateFormat;

    public final SharedPreferences prefs;

    public final HomePopularDatabase database;

    public HomeRepository() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        // The server's dates end in Z: they are UTC, not the device's zone.
        this.dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        this.prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        this.database = HomePopularDatabaseHolder.instance;
        this.executors = ExecutorsHolder.executors;
        refreshIfStale();
    }

    public void refreshIfStale() {
        long now = System.currentTimeMillis();
        // Time of the last cached fetch in milliseconds. An absent value reads as 0, so the first
        // run always counts as stale.
        long last = prefs.getLong("com.belvetia.firedown.preferences.cached.home", 0);
        // 15 * 60 * 1000 = 900000 ms. A fetch 10 minutes ago (600000 ms) counts as fresh; one 16
        // minutes ago (960000 ms) triggers a refresh.
        if (now - last > 15 * 60 * 1000L) {
            ExecutorsHolder.executors.threadPool.execute(this::refreshFromNetwork);
        }
    }

    private void refreshFromNetwork() {
        // The request to the app's server, the parse (parseHomeItems) and the store are b_2 kind 15.
        new runnables.AppRunnable(15, this).run();

    }

    /**
     * Appends items to result in array order. A missing value or _id throws JSONException and
     * stops the loop, leaving the items already added in result.
     */
    public void parseHomeItems(String body, ArrayList<FileEntity> result) throws JSONException {
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            FileEntity homeItem = new FileEntity();
            boolean hasOrigin = jsonObject.has("origin");
            // With origin present, id is _id and url is origin. Without it the two are taken the
            // other way round: url comes from _id (or from url when _id is null) and id comes from
            // url.
            if (hasOrigin) {
                homeItem.setId(jsonObject.getString("_id"));
                homeItem.setUrl(!jsonObject.isNull("origin") ? jsonObject.getString("origin") : "");
            } else {
                homeItem.setUrl(!jsonObject.isNull("_id") ? jsonObject.getString("_id") : jsonObject.getString("url"));
                homeItem.setId(!jsonObject.isNull("url") ? jsonObject.getString("url") : "");
            }
            // Positions are 1-based: the first array element gets 1.
            homeItem.setPosition(i + 1);
            homeItem.setValue(jsonObject.getInt("value"));
            homeItem.setMimeType(!jsonObject.isNull("mime") ? jsonObject.getString("mime") : "");
            homeItem.setName(!jsonObject.isNull("name") ? jsonObject.getString("name") : "");
            homeItem.setImage(!jsonObject.isNull("img") ? jsonObject.getString("img") : "");
            homeItem.setReferer(!jsonObject.isNull("referer") ? jsonObject.getString("referer") : "");
            homeItem.setSize(!jsonObject.isNull("size") ? jsonObject.getLong("size") : 0);
            long timestamp = 0;
            Date date;
            try {
                // A missing, null or non-matching date leaves the timestamp at 0; isNull is also
                // true for absent keys.
                if (!jsonObject.isNull("date") && (date = dateFormat.parse(jsonObject.getString("date"))) != null) {
                    timestamp = date.getTime();
                }
            } catch (JSONException | ParseException ignored) {
            }
            homeItem.setTimestamp(timestamp);
            homeItem.setLikes(!jsonObject.isNull("like") ? jsonObject.getInt("like") : 0);
            homeItem.setHeaders(!jsonObject.isNull("headers") ? jsonObject.getString("headers") : "");
            // The runnable is -1 when that field is missing or null.
            homeItem.setRunnable(!jsonObject.isNull("runnable") ? jsonObject.getInt("runnable") : -1);
            homeItem.setHash(jsonObject.getString("_id").hashCode());
            result.add(homeItem);
        }
    }
}
