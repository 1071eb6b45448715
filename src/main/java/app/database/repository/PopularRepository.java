package app.database.repository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.ResultLiveData;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import model.PopularItem;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

public final class PopularRepository {

    public static final int version = 0;

    public final AppExecutors executors;

    public final ResultLiveData popularLiveData;

    public final ResultLiveData searchLiveData;

    public final SortSettings sortSettings;

    public final SimpleDateFormat dateFormat;

    /**
     * The sort settings under the names the fetches read them by (b_2 kind 16 the time, type and
     * adult filter of the list; RunnableTask kind 12 the filter of a search), and the search
     * result under the name RunnableTask kind 12 reports to.
     */
    public final SortSettings filter;
    public final SortSettings filterSettings;
    public final ResultLiveData callback;

    public PopularRepository() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        // The server's dates end in Z: they are UTC, not the device's zone.
        this.dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        this.sortSettings = SortSettingsHolder.settings;
        this.executors = ExecutorsHolder.executors;
        this.popularLiveData = new ResultLiveData(1);
        this.searchLiveData = new ResultLiveData(1);
        this.filter = this.sortSettings;
        this.filterSettings = this.sortSettings;
        this.callback = this.searchLiveData;
    }

    /**
     * Returns the LiveData at once. Results arrive later from the thread pool.
     */
    public ResultLiveData fetchPopularItems() {
        executors.threadPool.execute(this::fetchFromNetwork);
        return popularLiveData;
    }

    private void fetchFromNetwork() {
        // The request to the app's server, the parse (parsePopularItems) and the post are b_2 kind 16.
        new runnables.AppRunnable(16, this).run();

    }

    /**
     * Appends one item per array element. A missing "value" or "_id" throws and stops the parse,
     * and earlier items stay in result.
     */
    public void parsePopularItems(String body, ArrayList<PopularItem> result) throws JSONException {
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            PopularItem popularItem = new PopularItem();
            boolean hasOrigin = jsonObject.has("origin");
            // With "origin", the id comes from "_id" and the url from "origin". Without it, "_id"
            // becomes the url and "url" the id.
            if (hasOrigin) {
                popularItem.setId(jsonObject.getString("_id"));
                popularItem.setUrl(!jsonObject.isNull("origin") ? jsonObject.getString("origin") : "");
            } else {
                popularItem.setUrl(!jsonObject.isNull("_id") ? jsonObject.getString("_id") : jsonObject.getString("url"));
                popularItem.setId(!jsonObject.isNull("url") ? jsonObject.getString("url") : "");
            }
            // Positions are 0-based here, unlike the home items.
            popularItem.setPosition(i);
            popularItem.setValue(jsonObject.getInt("value"));
            popularItem.setMimeType(!jsonObject.isNull("mime") ? jsonObject.getString("mime") : "");
            popularItem.setName(!jsonObject.isNull("name") ? jsonObject.getString("name") : "");
            popularItem.setImage(!jsonObject.isNull("img") ? jsonObject.getString("img") : "");
            // The referer is read but not stored
            if (!jsonObject.isNull("referer")) {
                jsonObject.getString("referer");
            }
            popularItem.setSize(!jsonObject.isNull("size") ? jsonObject.getLong("size") : 0);
            long timestamp = 0;
            Date date;
            try {
                // A missing or unparseable date leaves the timestamp at 0.
                if (!jsonObject.isNull("date") && (date = dateFormat.parse(jsonObject.getString("date"))) != null) {
                    timestamp = date.getTime();
                }
            } catch (JSONException | ParseException ignored) {
            }
            popularItem.setTimestamp(timestamp);
            popularItem.setLikes(!jsonObject.isNull("like") ? jsonObject.getInt("like") : 0);
            // The headers are read but not stored
            if (!jsonObject.isNull("headers")) {
                jsonObject.getString("headers");
            }
            popularItem.setHash(jsonObject.getString("_id").hashCode());
            result.add(popularItem);
        }
    }
}
