package com.belvetia.firedown.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import model.PopularItem;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;
import com.belvetia.firedown.phone.fragments.PopularSearchFragmentPhone;
import com.belvetia.firedown.phone.ui.PopularOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.PopularReportBottomDialogFragment;
import com.belvetia.firedown.phone.ui.PopularSortBottomDialogFragmentSort;
import com.belvetia.firedown.phone.ui.PopularSortBottomDialogFragmentTime;
import com.belvetia.firedown.pro.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.media.SortSettingsHolder;
import app.storage.DiskCacheManager;
import okio.Buffer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The popular tab: the list the app's server gives (a local server here), its row images, sorted, opened and shared. */
@RunWith(RobolectricTestRunner.class)
public class PopularPhoneTest {
    private final MockWebServer server = new MockWebServer();
    /** The popular screen a test leaves open, closed after it: the list's live data hands each result to one observer. */
    private PhoneActivity open;

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/popular/search")) {
                    return new MockResponse().setBody("[{\"_id\":\"c3\",\"origin\":\"https://example.org/linux\",\"value\":5,"
                            + "\"name\":\"linux.iso\",\"mime\":\"application/x-iso9660-image\"}]");
                }
                if (request.getPath().equals("/img/a1.png")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(8, 6)));
                }
                if (request.getPath().startsWith("/api/popular/report") || request.getPath().startsWith("/api/popular/like")) {
                    return new MockResponse();
                }
                if (!request.getPath().startsWith("/api/popular/get")) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody("["
                        + "{\"_id\":\"a1\",\"origin\":\"https://example.org/most-seen\",\"value\":900,\"like\":1,"
                        + "\"img\":\"" + server.url("/img/a1.png") + "\",\"name\":\"most-seen.mp4\",\"mime\":\"video/mp4\",\"size\":10,\"date\":\"2024-01-02T03:04:05.000Z\"},"
                        + "{\"_id\":\"b2\",\"origin\":\"https://example.org/most-liked\",\"value\":10,\"like\":50,"
                        + "\"img\":\"" + server.url("/img/missing.png") + "\",\"name\":\"most-liked.mp3\",\"mime\":\"audio/mpeg\",\"size\":20,\"date\":\"2024-01-01T03:04:05.000Z\"}]");
            }
        });
        server.start();
        System.setProperty("firedown.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        if (open != null) {
            open.navController.popBackStack(R.id.popular, true);
            Phone.idle();
        }
        // the sort chosen is kept in the settings object the app holds for the whole class
        SortSettingsHolder.settings.mPreferences.edit().remove("com.belvetia.firedown.preferences.sort.type").commit();
        System.clearProperty("firedown.server");
        server.shutdown();
    }

    private static String name(PopularFragmentPhone popular, int position) {
        return ((PopularItem) popular.popularAdapter.getCurrentList().get(position)).getTitle();
    }

    @Test
    public void serversListIsShownSortedOpenedAndShared() throws InterruptedException {
        PhoneActivity activity = Phone.start();
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 2);
        RecordedRequest request = server.takeRequest();
        assertEquals("downloads.example", request.getHeader("Host"));
        assertEquals("most-seen.mp4", ((TextView) Phone.itemView(popular.recyclerView, 0).findViewById(R.id.file_name)).getText().toString());
        ImageView fetched = Phone.itemView(popular.recyclerView, 0).findViewById(R.id.image);
        Phone.waitFor(() -> fetched.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) fetched.getDrawable()).getBitmap().getWidth());
        // the download service reads a finished download's image from the loader's disk cache
        ImageLoader loader = ImageLoaderProvider.INSTANCE;
        assertNotNull(((DiskCacheManager) loader.requestQueue.cache).get(server.url("/img/a1.png").toString()).data);

        ImageView missing = Phone.itemView(popular.recyclerView, 1).findViewById(R.id.image);
        Phone.waitFor(() -> missing.getDrawable() != null && shadowOf(missing.getDrawable()).getCreatedFromResId() != 0);
        assertEquals(popular.popularAdapter.placeholders.errorIcons[1], shadowOf(missing.getDrawable()).getCreatedFromResId());

        Phone.itemView(popular.recyclerView, 0).findViewById(R.id.item_more).performClick();
        Phone.idle();
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.item_popular_share).performClick();
        Phone.idle();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/most-seen", share.getStringExtra(Intent.EXTRA_TEXT));

        popular.onItemMoved(3, R.id.list_option_item);
        Phone.idle();
        ((PopularSortBottomDialogFragmentSort) Phone.current(activity)).contentView.findViewById(R.id.button_sort_likes).performClick();
        Phone.waitFor(() -> "most-liked.mp3".equals(name(popular, 0)));
        activity.navController.popBackStack();
        Phone.idle();

        Phone.itemView(popular.recyclerView, 0).performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/most-liked", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void sortChosenStaysWhenTheTimeRangeReloadsTheList() {
        PhoneActivity activity = open = Phone.start();
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 2);
        popular.onItemMoved(3, R.id.list_option_item);
        Phone.idle();
        ((PopularSortBottomDialogFragmentSort) Phone.current(activity)).contentView.findViewById(R.id.button_sort_filesize).performClick();
        Phone.waitFor(() -> "most-liked.mp3".equals(name(popular, 0)));
        activity.navController.popBackStack();
        popular.onItemMoved(2, R.id.list_option_item);
        Phone.idle();
        List<?> sorted = popular.popularAdapter.getCurrentList();
        ((PopularSortBottomDialogFragmentTime) Phone.current(activity)).contentView.findViewById(R.id.button_sort_week).performClick();
        Phone.waitFor(() -> popular.popularAdapter.getCurrentList() != sorted);
        assertEquals("most-liked.mp3", name(popular, 0));
    }

    private static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The search screen, opened from the popular list, with the server's one result for "linux" shown. */
    private static PopularSearchFragmentPhone search(PhoneActivity activity) {
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        popular.getView().findViewById(R.id.search_button).performClick();
        Phone.idle();
        PopularSearchFragmentPhone search = (PopularSearchFragmentPhone) Phone.current(activity);
        search.addressBar.setText("linux");
        Phone.waitFor(() -> search.searchAdapter.getItemCount() == 1);
        return search;
    }

    @Test
    public void searchScreenAsksTheServerAndOpensAResult() throws InterruptedException {
        PhoneActivity activity = Phone.start();
        PopularSearchFragmentPhone search = search(activity);
        RecordedRequest request;
        do {
            request = server.takeRequest();
        } while (!request.getPath().equals("/api/popular/search"));
        assertEquals("POST", request.getMethod());
        assertEquals(true, request.getBody().readUtf8().contains("search=linux"));

        Phone.itemView(search.recyclerView, 0).performClick();
        Phone.idle();
        BrowserFragmentPhone browser = (BrowserFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/linux", shadowOf(browser.webView).getLastLoadedUrl());
    }

    /** The popular list shown, with row 1's "more" sheet open; returns that row's server id. */
    private static String more(PhoneActivity activity) {
        PopularFragmentPhone popular = Phone.open(activity, R.id.popular, null);
        Phone.waitFor(() -> popular.popularAdapter.getItemCount() == 2);
        Phone.itemView(popular.recyclerView, 1).findViewById(R.id.item_more).performClick();
        Phone.idle();
        return ((PopularItem) popular.popularAdapter.getCurrentList().get(1)).id;
    }

    /** The next request the app sent to the path (others, like the list's, are passed over). */
    private RecordedRequest sent(String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    private static String snackbar(PhoneActivity activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void reportSendsTheRowsIdAndReasonToTheServer() throws InterruptedException {
        PhoneActivity activity = open = Phone.start();
        String id = more(activity);
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.item_popular_report).performClick();
        Phone.idle();
        PopularReportBottomDialogFragment report = (PopularReportBottomDialogFragment) Phone.current(activity);
        ((RadioButton) report.contentView.findViewById(R.id.button_report_copyright)).setChecked(true);
        report.contentView.findViewById(R.id.button_report_send).performClick();
        Phone.idle();
        RecordedRequest request = sent("/api/popular/report");
        assertEquals("POST", request.getMethod());
        assertEquals("id=" + id + "&category=COPYRIGHT", request.getBody().readUtf8());
        assertEquals(activity.getString(R.string.popular_list_report_message), snackbar(activity));
    }

    @Test
    public void likeSendsTheRowsIdToTheServer() throws InterruptedException {
        PhoneActivity activity = open = Phone.start();
        String id = more(activity);
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.item_popular_like).performClick();
        Phone.idle();
        RecordedRequest request = sent("/api/popular/like");
        assertEquals("POST", request.getMethod());
        assertEquals("id=" + id, request.getBody().readUtf8());
        assertEquals(activity.getString(R.string.popular_list_like_message), snackbar(activity));
    }

    /** The search result's "more" sheet with the option clicked. */
    private static void searchOption(PhoneActivity activity, int option) {
        Phone.itemView(search(activity).recyclerView, 0).findViewById(R.id.item_more).performClick();
        Phone.idle();
        ((PopularOptionBottomDialogFragment) Phone.current(activity)).contentView.findViewById(option).performClick();
        Phone.idle();
    }

    @Test
    public void searchResultsReportSendsItsIdAndReasonToTheServer() throws InterruptedException {
        PhoneActivity activity = open = Phone.start();
        searchOption(activity, R.id.item_popular_report);
        PopularReportBottomDialogFragment report = (PopularReportBottomDialogFragment) Phone.current(activity);
        ((RadioButton) report.contentView.findViewById(R.id.button_report_other)).setChecked(true);
        report.contentView.findViewById(R.id.button_report_send).performClick();
        Phone.idle();
        assertEquals("id=c3&category=OTHER", sent("/api/popular/report").getBody().readUtf8());
        assertEquals(activity.getString(R.string.popular_list_report_message), snackbar(activity));
    }

    @Test
    public void searchResultsLikeSendsItsIdToTheServer() throws InterruptedException {
        PhoneActivity activity = open = Phone.start();
        searchOption(activity, R.id.item_popular_like);
        assertEquals("id=c3", sent("/api/popular/like").getBody().readUtf8());
        assertEquals(activity.getString(R.string.popular_list_like_message), snackbar(activity));
    }
}
