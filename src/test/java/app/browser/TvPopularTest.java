package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.dialog.PopularItemOptionsDialog;
import app.ui.dialog.PopularOptionsDialog;
import app.ui.dialog.PopularReportDialog;
import app.ui.dialog.PopularSortDialog;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import model.PopularItem;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The TV popular screen: the list the app's server gives (a local server here), shared, re-sorted and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvPopularTest {
    private final MockWebServer server = new MockWebServer();
    /** The popular screen a test leaves open, closed after it: the list's live data hands each result to one observer. */
    private TVActivity open;

    @Before
    public void setUp() throws Exception {
        String list = "["
                + "{\"_id\":\"a1\",\"origin\":\"https://example.org/older\",\"value\":900,\"like\":1,"
                + "\"name\":\"older.mp4\",\"mime\":\"video/mp4\",\"size\":10,\"date\":\"2024-01-01T03:04:05.000Z\"},"
                + "{\"_id\":\"b2\",\"origin\":\"https://example.org/newer\",\"value\":10,\"like\":50,"
                + "\"name\":\"newer.mp3\",\"mime\":\"audio/mpeg\",\"size\":20,\"date\":\"2024-01-02T03:04:05.000Z\"}]";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/popular/report") || path.equals("/api/popular/like")) {
                    return new MockResponse();
                }
                return path.equals("/api/popular/get") ? new MockResponse().setBody(list) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("firedown.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        if (open != null) {
            Tv.menu(open, 0);
        }
        System.clearProperty("firedown.server");
        server.shutdown();
    }

    private static String first(PopularFragment popular) {
        return ((PopularItem) popular.adapter.getCurrentList().get(0)).getTitle();
    }

    @Test
    public void serversListIsSharedSortedAndOpened() throws Exception {
        TVActivity activity = Tv.start();
        PopularFragment popular = (PopularFragment) Tv.menu(activity, 2);
        Tv.until(() -> popular.adapter.getItemCount() == 2);
        Tv.idle(500);
        Tv.png(activity, "popular");

        Tv.click(popular.focusRecyclerView, 0, R.id.item_more);
        Tv.shown(activity, PopularOptionsDialog.class).requireView().findViewById(R.id.item_popular_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((PopularItem) popular.adapter.getCurrentList().get(0)).url, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.sorting_expand_button).performClick();
        Tv.idle(500);
        Tv.shown(activity, PopularItemOptionsDialog.class).requireView().findViewById(R.id.item_popular_options_sort_holder).performClick();
        Tv.idle(500);
        Tv.shown(activity, PopularSortDialog.class).requireView().findViewById(R.id.button_sort_filedate).performClick();
        Tv.until(() -> "newer.mp3".equals(first(popular)));

        Tv.click(popular.focusRecyclerView, 0, R.id.item);
        BrowserFragment browser = (BrowserFragment) Tv.top(activity);
        assertEquals("https://example.org/newer", shadowOf(browser.webView).getLastLoadedUrl());
    }

    /** The popular screen with the server's list shown. */
    private PopularFragment popular() {
        open = Tv.start();
        PopularFragment popular = (PopularFragment) Tv.menu(open, 2);
        Tv.until(() -> popular.adapter.getItemCount() == 2);
        return popular;
    }

    /** The body of the next request the app sent to the path (the list's are passed over). */
    private String sent(String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request.getBody().readUtf8();
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    private String snackbar() {
        return ((TextView) open.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void reportSendsTheRowsIdAndReasonToTheServer() throws Exception {
        PopularFragment popular = popular();
        Tv.click(popular.focusRecyclerView, 1, R.id.item_more);
        Tv.shown(open, PopularOptionsDialog.class).requireView().findViewById(R.id.item_popular_report).performClick();
        Tv.idle(500);
        PopularReportDialog report = Tv.shown(open, PopularReportDialog.class);
        ((RadioButton) report.requireView().findViewById(R.id.button_report_link)).setChecked(true);
        report.requireView().findViewById(R.id.button_report_send).performClick();
        Tv.idle(500);
        String id = ((PopularItem) popular.adapter.getCurrentList().get(1)).id;
        assertEquals("id=" + id + "&category=LINK", sent("/api/popular/report"));
        assertEquals(open.getString(R.string.popular_list_report_message), snackbar());
    }

    @Test
    public void likeSendsTheRowsIdToTheServer() throws Exception {
        PopularFragment popular = popular();
        Tv.click(popular.focusRecyclerView, 1, R.id.item_more);
        Tv.shown(open, PopularOptionsDialog.class).requireView().findViewById(R.id.item_popular_like).performClick();
        Tv.idle(500);
        assertEquals("id=" + ((PopularItem) popular.adapter.getCurrentList().get(1)).id, sent("/api/popular/like"));
        assertEquals(open.getString(R.string.popular_list_like_message), snackbar());
    }
}
