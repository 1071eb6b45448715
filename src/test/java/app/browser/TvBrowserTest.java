package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** The TV browser: the address bar loads pages and searches, the D-pad drives a pointer that taps the page, BACK goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvBrowserTest {
    private static BrowserFragment open(TVActivity activity, String text) {
        EditText home = activity.findViewById(R.id.text_input_edit_text);
        home.setText(text);
        home.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Tv.idle(500);
        BrowserFragment browser = (BrowserFragment) Tv.top(activity);
        // Robolectric's WebView takes no focus: the pointer layer over it takes it instead.
        browser.pointerLayout.setFocusableInTouchMode(true);
        browser.pointerLayout.requestFocus();
        // Page loads go into the WebView's history and reach the app's WebViewClient.
        shadowOf(browser.webView).performSuccessfulPageLoadClientCallbacks();
        return browser;
    }

    @Test
    public void addressBarLoadsUrlsAndSearchesWords() throws Exception {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(browser.webView).getLastLoadedUrl());
        browser.addressBar.setText("cats");
        browser.addressBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://duckduckgo.com/?q=cats&ia=web", shadowOf(browser.webView).getLastLoadedUrl());
        Tv.png(activity, "browser");
    }

    @Test
    public void dpadMovesThePointerAndCenterTapsThePage() {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        float x = browser.pointerLayout.pointerPosition.x, y = browser.pointerLayout.pointerPosition.y;
        Tv.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 300);
        Tv.hold(activity, KeyEvent.KEYCODE_DPAD_DOWN, 300);
        Tv.idle(100);
        assertTrue(browser.pointerLayout.pointerPosition.x > x);
        assertTrue(browser.pointerLayout.pointerPosition.y > y);
        Tv.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The layer passes the tap to the page and keeps it as the last touch the page got.
        assertEquals(MotionEvent.ACTION_DOWN, browser.motionEvent.getAction());
        assertEquals(browser.pointerLayout.pointerPosition.x, browser.motionEvent.getX(), 0.5);
        assertEquals(browser.pointerLayout.pointerPosition.y, browser.motionEvent.getY(), 0.5);
    }

    @Test
    public void backGoesBackInThePageThenHome() {
        TVActivity activity = Tv.start();
        BrowserFragment browser = open(activity, "https://example.org/");
        browser.loadUrlOrSearch("https://example.org/next");
        Tv.key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("https://example.org/", browser.webView.getUrl());
        assertTrue(Tv.top(activity) instanceof BrowserFragment);
        Tv.key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(Tv.top(activity) instanceof BrowserHomeFragment);
    }
}
