/*
 * Exercises BrowserFragment on a TV through Tv's helpers and Robolectric's WebView shadow. open
 * types into the home screen's field and submits it. The tests then read what the shadow loaded,
 * feed it downloads, intercepted requests and history entries, and check the pointer layer, the
 * download panels and the service intents the app starts. Each test starts its own TVActivity. The
 * suggestion and media tests also run local servers.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.nio.file.Files;

import app.media.TestMedia;
import app.ui.dialog.BrowserOptionsDialog;
import app.ui.dialog.DownloadDialogFragment;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.ui.AddressBarInlineSuggestion;

import okhttp3.mockwebserver.MockWebServer;
import stubs.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import video.sites.UrlType;


/** The TV browser: the address bar loads pages and searches, the D-pad drives a pointer that taps the page, BACK goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvBrowserTest {
    private static BrowserFragment open(TVActivity activity, String text) {
        EditText home = activity.findViewById(R.id.text_input_edit_text);
        home.setText(text);
        home.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The half-second idle lets the fragment transaction run, so the browser is on top before
        // the cast.
        Tv.idle(500);
        BrowserFragment browser = (BrowserFragment) Tv.top(activity);
        // Robolectric's WebView takes no focus: the pointer layer over it takes it instead.
        browser.pointerLayout.setFocusableInTouchMode(true);
        // Tv.hold and Tv.key deliver keys to the focused view, so the pointer layer must hold
        // focus for the D-pad tests.
        browser.pointerLayout.requestFocus();
        return browser;
    }

    @Test
    public void addressBarLoadsUrlsAndSearchesWords() throws Exception {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        // A typed URL is loaded as it is.
        assertEquals("https://example.org/", shadowOf(browser.webView).getLastLoadedUrl());
        browser.addressBar.setText("cats");
        browser.addressBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Text that is not a URL becomes a query in the search engine's URL.
        assertEquals("https://duckduckgo.com/?q=cats&ia=web", shadowOf(browser.webView).getLastLoadedUrl());
        Tv.png(activity, "browser");
    }

    @Test
    public void typedWordIsCompletedWithTheEnginesFirstSuggestion() throws Exception {
        AppServer server = new AppServer(); // the suggestion host goes to the stand-in
        server.before();
        try {
            // The reply to the suggestion path is written as a file in the usual suggestion JSON:
            // the typed word, then its list; "cat videos" is the first entry.
            Files.write(server.page("https://duckduckgo.com/ac/").toPath(), "[\"cat\",[\"cat videos\",\"cat food\"]]".getBytes());
            TVActivity activity = Tv.start();
            BrowserFragment browser = open(activity, "https://example.org/");
            browser.addressBar.setText("cat");
            // Suggestions come back asynchronously, so the test polls until the bar holds the
            // first one.
            Tv.until(() -> "cat videos".equals(browser.addressBar.suggestedText));
            browser.addressBar.setText("cat");
            // With the suggestion already kept, setting the same prefix again shows the whole
            // suggestion in the field itself.
            assertEquals("cat videos", browser.addressBar.getText().toString());

            // A saved engine that matches no entry falls back to a suggestion URL for the typed text.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("com.belvetia.firedown.preferences.searchengine", "Other").commit();
            AddressBarInlineSuggestion other = new AddressBarInlineSuggestion(activity, null);
            // The new bar reads the saved engine when built; replacing %s in its searchUrl with
            // "cat" gives the fallback suggestion URL.
            assertEquals("https://duckduckgo.com/ac/?q=cat&type=list", android.webkit.URLUtil.composeSearchUrl("cat", other.searchUrl, "%s"));
        } finally {
            server.after();
        }
    }

    @Test
    public void bookmarkButtonBeforeThePageHasAUrlDoesNothing() {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        // as before the first page commits: the WebView reports no URL
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(browser.webView), "originalUrl", null);
        // With no URL reported, the button opens nothing and the browser stays on top.
        browser.bookmarkButton.performClick();
        Tv.idle(500);
        assertEquals(browser, Tv.top(activity));
    }

    @Test
    public void pageDownloadIsConfirmedInThePanelAndStarted() {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        // Simulates the WebView's download callback: URL, user agent, a Content-Disposition naming
        // the file, MIME type and a length of 2048 bytes.
        shadowOf(browser.webView).getDownloadListener().onDownloadStart("https://example.org/files/clip.mp4", "agent",
                "attachment; filename=\"clip.mp4\"", "video/mp4", 2048);
        Tv.idle(1000);
        View panel = Tv.shown(activity, DownloadDialogFragment.class).requireView();
        // The name comes from the header, and the size is in decimal units: 2048 bytes is 2.048
        // kB, shown as 2.05 kB.
        assertEquals("clip.mp4 (2.05 kB)", ((TextView) panel.findViewById(R.id.name)).getText().toString());
        panel.findViewById(R.id.download_button).performClick();
        // The panel's button starts the download service. The last started intent carries the URL,
        // name and MIME from the callback.
        Intent start = Tv.lastService();
        assertEquals("com.mom.firedown.download.start", start.getAction());
        assertEquals("https://example.org/files/clip.mp4", start.getStringExtra("download_url"));
        assertEquals("clip.mp4", start.getStringExtra("download_name"));
        assertEquals("video/mp4", start.getStringExtra("download_mime"));
    }

    @Test
    public void streamThePageRequestsIsProbedListedInThePanelAndDownloaded() throws Exception {
        MockWebServer media = TestMedia.serve(TestMedia.make());
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/watch");
        String stream = media.url("/stream.m3u8").toString();
        // An m3u8 request seen by the WebView client is taken as a stream of the page. Probing it
        // against the local server takes time, so the test polls until the session tracker's
        // pending store holds it.
        shadowOf(browser.webView).getWebViewClient().shouldInterceptRequest(browser.webView, TestMedia.pageRequest(stream));
        Tv.until(() -> !browser.sessionTracker.store.pending.isEmpty());
        browser.downloadButton.performClick();
        Tv.idle(500);
        BrowserOptionsDialog panel = Tv.shown(activity, BrowserOptionsDialog.class);
        Tv.png(activity, "browser-found");
        // The first row names the stream by the last segment of its URL.
        assertEquals("stream.m3u8", ((TextView) panel.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name)).getText().toString());
        Tv.click(panel.recyclerView, 0, R.id.item);
        Intent start = Tv.lastService();
        assertEquals("com.mom.firedown.download.start", start.getAction());
        assertEquals(stream, start.getStringExtra("download_url"));
        // The intent also carries the page the stream was found on and the MEDIA code as
        // download_type.
        assertEquals("https://example.org/watch", start.getStringExtra("download_origin"));
        assertEquals(UrlType.MEDIA.code, start.getIntExtra("download_type", -1));
        // another address typed in the address bar: the last page's stream is listed no more
        browser.addressBar.setText("https://example.org/about");
        browser.addressBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        browser.downloadButton.performClick();
        Tv.idle(500);
        // Loading another address drops the earlier page's pending streams, so the panel lists
        // nothing.
        assertEquals(0, Tv.shown(activity, BrowserOptionsDialog.class).listAdapter.getItemCount());
        media.shutdown();
    }

    @Test
    public void dpadMovesThePointerAndCenterTapsThePage() {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        // The start position is taken before either key is held.
        float x = browser.pointerLayout.pointerPosition.x, y = browser.pointerLayout.pointerPosition.y;
        // Each 300 ms hold moves the pointer frame by frame in the key's direction; the idle
        // afterwards lets the last step land.
        Tv.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 300);
        Tv.hold(activity, KeyEvent.KEYCODE_DPAD_DOWN, 300);
        Tv.idle(100);
        assertTrue(browser.pointerLayout.pointerPosition.x > x);
        assertTrue(browser.pointerLayout.pointerPosition.y > y);
        Tv.rest(100); // the pointer counts as resting after a short still time
        // DPAD_CENTER on a resting pointer taps the page at the pointer's position.
        Tv.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The layer passes the tap to the page and keeps it as the last touch the page got.
        assertEquals(MotionEvent.ACTION_DOWN, browser.motionEvent.getAction());
        // Matched within half a pixel of the pointer.
        assertEquals(browser.pointerLayout.pointerPosition.x, browser.motionEvent.getX(), 0.5);
        assertEquals(browser.pointerLayout.pointerPosition.y, browser.motionEvent.getY(), 0.5);
    }

    @Test
    public void backGoesBackInThePageThenHome() {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        browser.loadUrlOrSearch("https://example.org/next");
        // The two pages as the WebView's history has them.
        shadowOf(browser.webView).pushEntryToHistory("https://example.org/");
        shadowOf(browser.webView).pushEntryToHistory("https://example.org/next");
        Tv.key(activity, KeyEvent.KEYCODE_BACK);
        // With two history entries the WebView can go back, so BACK goes back in the page and the
        // browser stays on top.
        assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
        assertTrue(Tv.top(activity) instanceof BrowserFragment);
        // Now at the first entry there is nothing to go back to, so BACK leaves the browser for
        // the home fragment.
        Tv.key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(Tv.top(activity) instanceof BrowserHomeFragment);
    }
}
