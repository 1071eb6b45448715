package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.HomePopularDatabaseHolder;
import app.database.repository.HomeHolder;
import app.model.HomeRow;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserHomeFragmentPhone;
import com.belvetia.firedown.phone.ui.PopularOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.PopularReportBottomDialogFragment;
import com.belvetia.firedown.pro.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's popular rows (the app's server's home list, a local server here): opened, reported, liked, shared. */
@RunWith(RobolectricTestRunner.class)
public class HomePhoneTest {
    private final MockWebServer server = new MockWebServer();
    private PhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/popular/report") || path.equals("/api/popular/like")) {
                    return new MockResponse();
                }
                return !path.equals("/api/popular/home/get") ? new MockResponse().setResponseCode(404) : new MockResponse().setBody("["
                        + "{\"_id\":\"h1\",\"origin\":\"https://example.org/first\",\"value\":9,\"name\":\"first.mp4\",\"mime\":\"video/mp4\"},"
                        + "{\"_id\":\"h2\",\"origin\":\"https://example.org/second\",\"value\":3,\"name\":\"second.mp3\",\"mime\":\"audio/mpeg\"}]");
            }
        });
        server.start();
        System.setProperty("firedown.server", server.url("/").toString());
        Phone.clear(HomePopularDatabaseHolder.instance);
        // the home list was fetched long ago: the home screen asks the server again
        HomeHolder.instance.prefs.edit().remove("com.belvetia.firedown.preferences.cached.home").commit();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("firedown.server");
        server.shutdown();
    }

    /** The home screen with the server's popular rows shown; returns the popular row's inner list. */
    private RecyclerView popularRows() {
        activity = Phone.start();
        BrowserHomeFragmentPhone home = (BrowserHomeFragmentPhone) Phone.current(activity);
        int[] at = {-1};
        Phone.waitFor(() -> {
            at[0] = -1;
            for (int i = 0; i < home.adapter.getItemCount(); i++) {
                HomeRow row = home.adapter.getCurrentList().get(i);
                if (row.type == 4 && row.popularLiveData.size() == 2) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        return Phone.itemView(home.recyclerView, at[0]).findViewById(R.id.recycler_view);
    }

    /** Row 1's "more" sheet, opened from the home screen, with the option clicked. */
    private void option(int id) {
        Phone.itemView(popularRows(), 1).findViewById(R.id.item_more).performClick();
        Phone.idle();
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(id).performClick();
        Phone.idle();
    }

    /** The body of the next request the app sent to the path (the home list's are passed over). */
    private String sent(String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                assertEquals("POST", request.getMethod());
                return request.getBody().readUtf8();
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    private String snackbar() {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void popularRowOpensItsPageInTheBrowser() {
        Phone.itemView(popularRows(), 1).findViewById(R.id.item).performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/second", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void reportSendsTheRowsIdAndReasonToTheServer() throws InterruptedException {
        option(R.id.item_popular_report);
        PopularReportBottomDialogFragment report = (PopularReportBottomDialogFragment) Phone.current(activity);
        ((RadioButton) report.contentView.findViewById(R.id.button_report_violence)).setChecked(true);
        report.contentView.findViewById(R.id.button_report_send).performClick();
        Phone.idle();
        assertEquals("id=h2&category=VIOLENCE", sent("/api/popular/report"));
        assertEquals(activity.getString(R.string.popular_list_report_message), snackbar());
    }

    @Test
    public void likeSendsTheRowsIdToTheServer() throws InterruptedException {
        option(R.id.item_popular_like);
        assertEquals("id=h2", sent("/api/popular/like"));
        assertEquals(activity.getString(R.string.popular_list_like_message), snackbar());
    }

    @Test
    public void shareOffersTheRowsPage() {
        option(R.id.item_popular_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/second", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
