/*
 * Drives the phone UI of PhoneActivity, BrowserFragmentPhone and its bottom sheets through the
 * Phone helpers, while AppServer answers the app's network requests from pages the tests write.
 * The tests check the URLs that the WebView shadow records, the intents started for
 * RunnableManager, the contents of the sheets and the database rows. Media reaches the options
 * sheet in two ways: from requests passed through the WebViewClient and probed against a
 * MockWebServer from TestMedia, or from items put straight into stateTimer. Several tests then run
 * RunnableManager with the started intent and poll the download table for the finished row.
 */
package com.belvetia.firedown.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.phone.SearchFragment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.DownloadDatabaseHolder;
import app.database.WebSearchDatabaseHolder;
import app.database.repository.TrackerHolder;
import app.media.TestMedia;
import model.SearchItem;
import entity.FileSearchEntity;
import stream.FileVariant;

import model.DownloadItem;
import video.sites.UrlType;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;
import com.belvetia.firedown.phone.ui.BrowserDownloadBottomDialogFragment;
import com.belvetia.firedown.phone.ui.BrowserOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.BrowserOptionVariantsBottomDialogFragment;
import com.belvetia.firedown.pro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/**
 * Each test opens the activity with Phone.start and reaches the browser screen through its
 * navigation destination.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPhoneTest {
    /**
     * server.page(url) returns the file whose contents are served for that URL, so a test writes a
     * file to set what a page returns.
     */
    @Rule
    public final AppServer server = new AppServer();

    /** The search engine's suggestions, as the stand-in serves a run's own page for its host. */
    @Before
    public void setUp() throws IOException {
        // Runs before every test and writes the search engine's suggestion reply: the query first,
        // then the list of suggestions for it.
        Files.write(server.page("https://duckduckgo.com/ac/").toPath(), "[\"cat\",[\"cat videos\",\"cat food\"]]".getBytes());
    }

    @Test
    public void addressBarLoadsUrlsAndSearchesText() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        // With nothing entered yet, the browser loads its start page.
        assertEquals("https://www.duckduckgo.com", shadowOf(browser.webView).getLastLoadedUrl());

        // Focusing the browser's address bar opens SearchFragment as an overlay, which is found by
        // its class-name tag.
        browser.addressBar.requestFocus();
        Phone.idle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        assertNotNull(search);
        search.addressBar.setText("https://example.org/page");
        // IME_ACTION_GO submits the text as the keyboard would.
        search.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        Phone.idle();
        assertEquals("https://example.org/page", shadowOf(browser.webView).getLastLoadedUrl());
        // The entry is pushed onto the shadow's history so that the back press and the forward
        // item below have pages to move between.
        shadowOf(browser.webView).pushEntryToHistory("https://example.org/page");

        browser.addressBar.requestFocus();
        Phone.idle();
        search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        // The reserved characters must be escaped in the search URL: a space becomes "+", "&"
        // becomes "%26" and "#1" becomes "%231".
        search.addressBar.setText("salt & pepper #1");
        search.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        Phone.idle();
        String searched = "https://duckduckgo.com/?q=salt+%26+pepper+%231&ia=web";
        assertEquals(searched, shadowOf(browser.webView).getLastLoadedUrl());
        shadowOf(browser.webView).pushEntryToHistory(searched);

        // Going back returns to the previous page and keeps the browser as the current destination
        // instead of leaving the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("https://example.org/page", browser.webView.getUrl());
        assertEquals(R.id.browser, activity.navController.getCurrentDestination().getId());
        browser.browserAddressBar.findViewById(R.id.more_button).performClick();
        // Forward is reached through the more-menu popup and must return to the search result.
        browser.moreMenuPopup.getContentView().findViewById(R.id.popup_go_forward).performClick();
        assertEquals(searched, browser.webView.getUrl());
    }

    /**
     * Builds a minimal sub-frame GET request with no headers, so that the client's
     * shouldInterceptRequest can be called directly.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void adBlockerSwitchedOnBlocksAdHostsAndPassesThePagesOwnRequests() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/news");
        browser.browserAddressBar.findViewById(R.id.more_button).performClick();
        // The ads item in the more menu switches the blocker on.
        browser.moreMenuPopup.getContentView().findViewById(R.id.popup_ads).performClick();
        Phone.idle();
        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        // The ad host is polled until the client returns a response for it; returning null would
        // let the WebView load the request.
        Phone.waitFor(() -> client.shouldInterceptRequest(browser.webView, request("https://pagead2.googlesyndication.com/pagead/show_ads.js")) != null);
        // The page's own stylesheet must get null, so the WebView loads it normally.
        assertNull(client.shouldInterceptRequest(browser.webView, request("https://example.org/news/style.css")));
    }

    @Test
    public void pageDownloadStartsFromTheDownloadSheet() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/files");
        // Called as the WebView's download listener would call it: URL, user agent, content
        // disposition, MIME type and length in bytes.
        browser.onDownloadStart("https://example.org/files/report.pdf", "agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        Phone.idle();
        assertEquals(R.id.browser_download, activity.navController.getCurrentDestination().getId());
        BrowserDownloadBottomDialogFragment sheet = (BrowserDownloadBottomDialogFragment) Phone.current(activity);
        // The size uses decimal units: 2048 bytes / 1000 = 2.048, rounded to 2.05 kB.
        assertEquals("report.pdf (2.05 kB)", ((TextView) sheet.contentView.findViewById(R.id.name)).getText().toString());

        sheet.contentView.findViewById(R.id.download_button).performClick();
        Phone.idle();
        // Phone.startedService returns the started intent with this action; the sheet never runs
        // the service itself.
        Intent start = Phone.startedService("com.mom.firedown.download.start");
        assertEquals(RunnableManager.class.getName(), start.getComponent().getClassName());
        assertEquals("https://example.org/files/report.pdf", start.getStringExtra("download_url"));
        // The origin is the page that was loaded when the download started.
        assertEquals("https://example.org/files", start.getStringExtra("download_origin"));
        assertEquals("report.pdf", start.getStringExtra("download_name"));
        assertEquals("application/pdf", start.getStringExtra("download_mime"));
        // Starting the download closes the sheet and returns to the browser destination.
        assertEquals(R.id.browser, activity.navController.getCurrentDestination().getId());

        // another tab and back: the sheet's action is not handed to the new browser screen again
        Phone.open(activity, R.id.downloads, null);
        Phone.open(activity, R.id.browser, null);
        // Coming back to the browser must not start anything further, so no started service is
        // left to take.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void plusInTheServersFileNameIsKept() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/files");
        browser.onDownloadStart("https://example.org/files/get", "agent",
                "attachment; filename=\"day+night.pdf\"", "application/pdf", 2048);
        Phone.idle();
        BrowserDownloadBottomDialogFragment sheet = (BrowserDownloadBottomDialogFragment) Phone.current(activity);
        assertEquals("day+night.pdf (2.05 kB)", ((TextView) sheet.contentView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void videoSavedFromAPageWithoutPosterGetsItsFrameAsImage() throws Exception {
        // the page's <video> has no poster and its og:image is empty: neither names an image
        File folder = TestMedia.make();
        // The page's empty og:image and its poster-less video give the app no image, so the
        // thumbnail has to come from the downloaded file.
        Files.write(new File(folder, "watch.html").toPath(), ("<html><head><meta property=\"og:image\" content=\"\"></head>"
                + "<body><video src=\"clip.mp4\"></video></body></html>").getBytes());
        MockWebServer media = TestMedia.serve(folder);
        String page = media.url("/watch.html").toString();
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl(page);
        // A length of 0 is passed, so the sheet has no size from the listener.
        browser.onDownloadStart(media.url("/clip.mp4").toString(), "agent", "attachment; filename=\"clip.mp4\"", "video/mp4", 0);
        Phone.idle();
        ((BrowserDownloadBottomDialogFragment) Phone.current(activity)).contentView.findViewById(R.id.download_button).performClick();
        Phone.idle();
        // The sheet only records a started intent, so the test runs RunnableManager with that
        // intent itself.
        Robolectric.buildService(RunnableManager.class).create().withIntent(Phone.startedService("com.mom.firedown.download.start")).startCommand(0, 1);
        String[] image = new String[1];
        // Polls the table for a finished row with a non-empty image; the assignment inside the
        // condition keeps the value for the assertions below.
        Phone.waitFor(() -> {
            try (Cursor done = DownloadDatabaseHolder.instance.getOpenHelper().getReadableDatabase()
                    .query("SELECT file_img FROM download WHERE file_status = 1 AND file_img <> ''")) {
                return done.moveToFirst() && (image[0] = done.getString(0)) != null;
            }
        });
        // not the page itself, but the frame thumbnail made of the saved file
        assertNotEquals(page, image[0]);
        assertTrue(image[0], new File(image[0]).length() > 0);
        // This MockWebServer is not a rule, so the test shuts it down itself.
        media.shutdown();
    }

    @Test
    public void mediaThePageRequestsIsProbedOfferedAndDownloadedFromTheOptionsSheet() throws Exception {
        MockWebServer media = TestMedia.serve(TestMedia.make());
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/watch");
        // Both requests go through the client's interceptor as the page's own requests would,
        // which hands them to the media probe.
        for (String name : new String[]{"clip.mp4", "stream.m3u8"}) {
            shadowOf(browser.webView).getWebViewClient().shouldInterceptRequest(browser.webView,
                    TestMedia.pageRequest(media.url("/" + name).toString()));
        }
        // Both requests must be held as pending media before the sheet is opened.
        Phone.waitFor(() -> TrackerHolder.instance.pending.size() == 2);
        // the probe asks for the media as the page did
        assertEquals("https://example.org/watch", media.takeRequest().getHeader("Referer"));
        // An orange button shows that the page has media to offer.
        assertEquals(ContextCompat.getColor(activity, R.color.orange),
                browser.downloadButton.getBackgroundTintList().getDefaultColor());

        browser.downloadButton.performClick();
        Phone.idle();
        BrowserOptionBottomDialogFragment sheet = (BrowserOptionBottomDialogFragment) Phone.current(activity);
        List<String> offered = new ArrayList<>();
        Set<String> frames = new HashSet<>();
        // Every offered item must have a duration of about one second (within 0.1 s) and a
        // thumbnail file that is not empty.
        for (int i = 0; i < 2; i++) {
            offered.add(((TextView) Phone.itemView(sheet.recyclerView, i).findViewById(R.id.file_name)).getText().toString());
            DownloadItem item = (DownloadItem) sheet.adapter.getCurrentList().get(i);
            assertEquals(1.0, item.duration / 1000.0, 0.1);
            assertTrue(item.thumbnailUrl, new File(Uri.parse(item.thumbnailUrl).getPath()).length() > 0);
            frames.add(item.thumbnailUrl);
        }
        // Two distinct thumbnail URLs prove that the two streams did not share one frame.
        assertEquals("each stream keeps its own frame", 2, frames.size());
        // The order of the two rows is not fixed, so 1 - stream picks the other row: if the stream
        // is at 0, the clip must be at 1.
        int stream = offered.indexOf("stream.m3u8");
        assertEquals("clip.mp4", offered.get(1 - stream));
        // Clicking a row starts its download straight away, with the media type and the page as
        // its origin.
        Phone.itemView(sheet.recyclerView, stream).findViewById(R.id.item).performClick();
        Phone.idle();
        Intent start = Phone.startedService("com.mom.firedown.download.start");
        assertEquals(media.url("/stream.m3u8").toString(), start.getStringExtra("download_url"));
        assertEquals("https://example.org/watch", start.getStringExtra("download_origin"));
        assertEquals("stream.m3u8", start.getStringExtra("download_name"));
        assertEquals(UrlType.MEDIA.code, start.getIntExtra("download_type", -1));
        assertEquals(R.id.browser, activity.navController.getCurrentDestination().getId());

        // another address typed in the address bar: the last page's media is offered no more
        SearchFragment search = searchOverlay(activity, browser);
        search.addressBar.setText("https://example.org/about");
        search.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        Phone.idle();
        browser.downloadButton.performClick();
        Phone.idle();
        // After a new address is loaded, the options sheet for the new page must list no items.
        assertEquals(0, ((BrowserOptionBottomDialogFragment) Phone.current(activity)).adapter.getItemCount());
        media.shutdown();
    }

    /**
     * Focus is cleared first, so that requesting it again fires a focus change and reopens the
     * overlay even if the bar was already focused.
     */
    private static SearchFragment searchOverlay(PhoneActivity activity, BrowserFragmentPhone browser) {
        browser.addressBar.clearFocus();
        browser.addressBar.requestFocus();
        Phone.idle();
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
    }

    /**
     * Returns the index of the first suggestion row whose type and text both match, or -1 if there
     * is none.
     */
    private static int row(SearchFragment search, int type, String text) {
        List<?> rows = search.suggestionAdapter.getCurrentList();
        for (int i = 0; i < rows.size(); i++) {
            SearchItem item = (SearchItem) rows.get(i);
            if (item.type == type && item.text.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void engineSuggestionPickedIsSearchedAndKeptAmongRecentSearches() throws InterruptedException {
        PhoneActivity activity = Phone.start();
        // The search table is emptied first, so only the rows this test inserts, plus what it
        // searches, can show.
        Phone.clear(WebSearchDatabaseHolder.instance);
        // Three older searches: the overlay lists the newest three, so the picked one still shows.
        Thread older = new Thread(() -> {
            for (int i = 1; i <= 3; i++) {
                FileSearchEntity old = new FileSearchEntity("old" + i);
                // The dates 1 to 3 order the rows, so "old3" is the newest.
                old.date = i;
                WebSearchDatabaseHolder.instance.webSearchDao().insert(old);
            }
        });
        older.start();
        older.join();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        SearchFragment search = searchOverlay(activity, browser);
        search.addressBar.setText("cat");
        // Typing starts the suggestion request, and the test polls until a matching row appears.
        Phone.waitFor(() -> row(search, 3, "cat videos") >= 0);
        // takeRequest blocks for the next recorded request, and the loop skips those for other
        // paths until the suggestion request comes.
        RecordedRequest asked = server.server.takeRequest();
        while (!asked.getPath().startsWith("/ac/")) {
            asked = server.server.takeRequest();
        }
        assertEquals("duckduckgo.com", asked.getHeader("Host"));
        assertEquals("cat", asked.getRequestUrl().queryParameter("q"));
        // The request must carry the typed query and the list type.
        assertEquals("list", asked.getRequestUrl().queryParameter("type"));

        Phone.itemView(search.recyclerView, row(search, 3, "cat videos")).findViewById(R.id.item_search).performClick();
        Phone.idle();
        // A picked suggestion is searched exactly as if it had been typed.
        assertEquals("https://duckduckgo.com/?q=cat+videos&ia=web", shadowOf(browser.webView).getLastLoadedUrl());

        SearchFragment again = searchOverlay(activity, browser);
        // Reopening the overlay must list the picked text again among the recent searches.
        Phone.waitFor(() -> row(again, 3, "cat videos") >= 0);
    }

    @Test
    public void magnetLinkGoesToTheServiceAndPrivateTabOpensThePageWithoutCookies() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/torrents");
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=linux.iso";
        SearchFragment search = searchOverlay(activity, browser);
        // A magnet link typed into the address bar goes to the download service instead of the
        // WebView, so the loaded page stays the same.
        search.addressBar.setText(magnet);
        search.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        Phone.idle();
        assertEquals(magnet, Phone.startedService("com.mom.firedown.download.start").getStringExtra("download_url"));
        assertEquals("https://example.org/torrents", shadowOf(browser.webView).getLastLoadedUrl());

        browser.browserAddressBar.findViewById(R.id.more_button).performClick();
        // The incognito item opens a private tab on the current page, with cookies switched off.
        browser.moreMenuPopup.getContentView().findViewById(R.id.popup_incognito).performClick();
        Phone.idle();
        BrowserIncognitoFragmentPhone incognito = (BrowserIncognitoFragmentPhone) Phone.current(activity);
        assertEquals("https://example.org/torrents", shadowOf(incognito.webView).getLastLoadedUrl());
        assertEquals(false, CookieManager.getInstance().acceptCookie());

        // A private page is not stored as the browser's last page, and an intent link opens its
        // fallback URL.
        incognito.webViewClient.onPageFinished(incognito.webView, "https://example.org/private");
        // The private page must not be saved under the last-URL preference.
        assertNotEquals("https://example.org/private", incognito.preferences.getString("com.belvetia.firedown.preferences.browser.lasturl", null));
        // An intent link with a browser fallback URL is opened by loading that fallback in the
        // WebView.
        incognito.webViewClient.shouldOverrideUrlLoading(incognito.webView, "intent://watch/?v=1#Intent;scheme=fb;S.browser_fallback_url=https://m.facebook.com/watch/?v=1;end");
        assertEquals("https://m.facebook.com/watch/?v=1", shadowOf(incognito.webView).getLastLoadedUrl());
    }

    @Test
    public void streamQualityChosenInTheVariantsSheetIsDownloaded() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/watch");
        // An item with two quality variants, put straight into stateTimer, so no probing is
        // needed.
        DownloadItem stream = new DownloadItem();
        stream.title = "Stream";
        stream.setUrl("https://example.org/media/master.m3u8");
        stream.thumbnailUrl = server.server.url("/stream.jpg").toString();
        stream.fileName = "stream.mp4";
        stream.mimeType = "application/x-mpegURL";
        stream.variants.add(new FileVariant("https://example.org/media/720.m3u8", "720p", "video/mp4", 1280, 720));
        stream.variants.add(new FileVariant("https://example.org/media/1080.m3u8", "1080p", "video/mp4", 1920, 1080));
        browser.stateTimer.addItem(UrlType.MEDIA, stream);
        browser.downloadButton.performClick();
        Phone.idle();
        BrowserOptionBottomDialogFragment options = (BrowserOptionBottomDialogFragment) Phone.current(activity);
        // The item's more button opens the variants sheet.
        Phone.itemView(options.recyclerView, 0).findViewById(R.id.item_download_more).performClick();
        Phone.idle();

        BrowserOptionVariantsBottomDialogFragment variants = (BrowserOptionVariantsBottomDialogFragment) Phone.current(activity);
        RecyclerView list = variants.contentView.findViewById(R.id.recycler_view);
        // The list shows one row before the variants, so 720p sits at position 1 if it is the
        // first variant and at position 2 otherwise.
        int row = variants.variantsAdapter.variants.get(0).name.equals("720p") ? 1 : 2;
        Phone.itemView(list, row).findViewById(R.id.file_variants_item).performClick();
        // The button confirms the chosen variant, and the download starts with that variant's URL
        // and width.
        variants.contentView.findViewById(R.id.button).performClick();
        Phone.idle();
        Intent start = Phone.startedService("com.mom.firedown.download.start");
        assertEquals("https://example.org/media/720.m3u8", start.getStringExtra("download_url"));
        assertEquals(1280, start.getIntExtra("download_map_video", -1));
    }

    @Test
    public void itemWithNoStreamListIsOfferedWithoutTheMoreButton() {
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl("https://example.org/watch");
        DownloadItem item = new DownloadItem();
        item.title = "Clip";
        item.setUrl("https://example.org/media/clip.mp4");
        item.thumbnailUrl = server.server.url("/clip.jpg").toString();
        item.fileName = "clip.mp4";
        item.mimeType = "video/mp4";
        // With no stream info, the options row must hide its more button.
        item.setStreamInfo(null);
        browser.stateTimer.addItem(UrlType.MEDIA, item);
        browser.downloadButton.performClick();
        Phone.idle();
        BrowserOptionBottomDialogFragment options = (BrowserOptionBottomDialogFragment) Phone.current(activity);
        assertEquals(View.GONE, Phone.itemView(options.recyclerView, 0).findViewById(R.id.item_download_more).getVisibility());
    }

    @Test
    public void redditPostsVideoIsFoundOfferedAndDownloaded() throws IOException {
        // a post page of the site and its video, served through the server setting by the stand-in
        String post = "https://www.reddit.com/r/videos/comments/abc123/a_clip/";
        byte[] video = "a progressive MP4 file".getBytes();
        // The video file is served at the address named by the post's JSON fallback URL, which
        // differs only by its query.
        Files.write(server.page("https://v.redd.it/abc123/DASH_720.mp4").toPath(), video);
        // The post gives its title and image through Open Graph tags and its video through an
        // embedded reddit_video JSON object.
        Files.write(server.page(post).toPath(), ("<html><head><meta property=\"og:title\" content=\"A clip\">"
                + "<meta property=\"og:image\" content=\"https://preview.redd.it/abc123.jpg\"></head><body><script>{\"reddit_video\":"
                + "{\"fallback_url\": \"https://v.redd.it/abc123/DASH_720.mp4?source=fallback\"}}</script></body></html>").getBytes());
        PhoneActivity activity = Phone.start();
        BrowserFragmentPhone browser = Phone.open(activity, R.id.browser, null);
        browser.loadUrl(post);
        // The resource load is reported by hand, as the WebView would report it when the page
        // loads, which makes the app look the page over for media.
        shadowOf(browser.webView).getWebViewClient().onLoadResource(browser.webView, post); // as the WebView loads the page
        // The orange tint shows that the post's video was found.
        Phone.waitFor(() -> browser.downloadButton.getBackgroundTintList().getDefaultColor() == ContextCompat.getColor(activity, R.color.orange));

        browser.downloadButton.performClick();
        Phone.idle();
        View row = ((BrowserOptionBottomDialogFragment) Phone.current(activity)).recyclerView.getLayoutManager().findViewByPosition(0);
        // the post's JSON media is offered under the post's Open Graph title and image
        assertEquals("A clip", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        row.findViewById(R.id.item).performClick();
        Phone.idle();
        Intent start = Phone.startedService("com.mom.firedown.download.start");
        // The download keeps the fallback URL with its query string.
        assertEquals("https://v.redd.it/abc123/DASH_720.mp4?source=fallback", start.getStringExtra("download_url"));
        assertEquals("https://preview.redd.it/abc123.jpg", start.getStringExtra("download_img"));
        // The started intent is run through RunnableManager, so the file is really downloaded.
        Robolectric.buildService(RunnableManager.class).create().withIntent(start).startCommand(0, 1);
        String[] saved = new String[1];
        Phone.waitFor(() -> {
            try (Cursor done = DownloadDatabaseHolder.instance.getOpenHelper().getReadableDatabase()
                    .query("SELECT file_path FROM download WHERE file_status = 1")) {
                return done.moveToFirst() && (saved[0] = done.getString(0)) != null;
            }
        });
        // The saved file must hold exactly the served bytes.
        assertArrayEquals(video, Files.readAllBytes(new File(saved[0]).toPath()));
        // The saved name is built from the Open Graph title plus the ".mp4" extension.
        assertEquals("A clip.mp4", new File(saved[0]).getName());
    }
}
