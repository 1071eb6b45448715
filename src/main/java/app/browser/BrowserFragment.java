/*
 * Runs the in-app WebView browser for the TV interface. onCreate fetches shared executors,
 * trackers, preferences and activity-scoped view models. Building the view picks the search format
 * and home URL for the preferred engine, wires the controls to this fragment and configures the
 * WebView. The first page is the argument URL, else a stored preference URL, else the home URL.
 * loadUrlOrSearch sends magnet and Google Drive links to the download service and turns non-URL
 * text into a search. WebView downloads open a DownloadDialogFragment, and two LiveDataObservers
 * keep the download button and the bookmark list current.
 */
package app.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import runnables.AppRunnable;
import runnables.AppUiRunnable;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.emoji2.text.n_2;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.ui.PointerLayout;
import com.belvetia.firedown.ui.AddressBarInlineSuggestion;

import androidx.core.content.res.ResourcesCompat;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import app.ui.SearchEngines;
import app.ui.dialog.BrowserOptionsDialog;
import app.ui.dialog.DownloadDialogFragment;
import app.ui.dialog.PointerCallback;
import app.media.AdBlocker;
import app.media.AdBlockerHolder;
import app.media.UserAgent;
import app.media.MimeTypes;
import app.media.ResourceCollector;
import app.database.repository.DownloadTracker;
import app.database.repository.TrackerHolder;
import app.viewmodel2.PreferencesViewModel;
import app.viewmodel2.DownloadViewModel;
import app.viewmodel2.HistoryViewModel;
import app.browser.phone.BrowserChromeClient;
import app.browser.phone.BrowserWebClient;
import app.media2.UrlClassifier;
import video.sites.UrlType;
import app.model.BookmarkEntry;
import androidx.core.content.ContextCompat;
import util.AppBootstrap;
import preference.PreferenceUtils;
import widget.ProgressIndicatorDrawable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;

public class BrowserFragment extends BaseTvFragment implements DownloadListener, View.OnClickListener, TextView.OnEditorActionListener, PointerCallback {

    public static final int DEFAULT_MODE;
    /**
     * Handles the delayed download runnable and the posts from the JavaScript bridge; N empties
     * its whole queue.
     */
    public final Handler handler;
    public AppExecutors appExecutors;
    public AppCompatImageButton homeButton;
    public AddressBarInlineSuggestion addressBar;
    public AppCompatImageButton forwardButton;
    public AppCompatImageButton backButton;
    public AppCompatImageButton bookmarkButton;
    public ExtendedFloatingActionButton downloadButton;
    /**
     * Created in onCreate and stopped on pause and in N. On resume it is unstopped by clearing its
     * stopped flag, and D sets it to null.
     */
    public ResourceCollector sessionTracker;
    public ProgressIndicatorDrawable indicator;
    public Drawable appIcon;
    public SharedPreferences preferences;
    public DownloadViewModel bookmarkViewModel;
    public DownloadTracker downloadCleaner;
    public PreferencesViewModel downloadViewModel;
    /**
     * Readers check for null before taking the Referer value and use an empty string in that case.
     */
    public Map headers;
    public AdBlocker formatter;
    public HistoryViewModel historyViewModel;
    public FrameLayout fullScreenContainer;
    /**
     * Home URL of the preferred engine. It stays null when no pair in SearchEngines.homeUrls
     * carries the engine's name.
     */
    public String defaultUrl;
    /**
     * Search format of the preferred engine, with %s where the query goes. It stays null when no
     * pair in SearchEngines.searchUrls matches.
     */
    public String searchUrlFormat;
    public WebView webView;
    /**
     * True between onPause and onResume; while it is set, DeferredTask skips page collection.
     */
    public boolean paused;
    public PointerLayout pointerLayout;
    public ProgressBar progressBar;
    public final BrowserWebClient webViewClient;
    public final BrowserChromeClient chromeClient;
    public int pendingState;
    public final ByteArrayInputStream empty;
    public MotionEvent motionEvent;
    /**
     * Bookmark entries copied in by the type-1 LiveDataObserver. onClick scans this list to decide
     * whether the bookmark button adds or removes a bookmark.
     */
    public final ArrayList bookmarks;
    public View editLayout;
    /**
     * Posted 500 ms after each download start. Any earlier post is removed first, so only the last
     * one of a quick burst runs.
     */
    public final AppUiRunnable runnable2;

    static {
        DEFAULT_MODE = 0;
    }

    public BrowserFragment() {
        // A Handler made without arguments binds to the looper of the thread that builds the
        // fragment, so its posts run on that thread.
        handler = new Handler();
        empty = new ByteArrayInputStream("".getBytes());
        bookmarks = new ArrayList<>();
        // Both clients are built once here. onResume installs them on the WebView and N detaches
        // them again.
        runnable2 = new AppUiRunnable(26, this);
        chromeClient = new BrowserChromeClient(2, this);
        webViewClient = new BrowserWebClient(2, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These shared holders are read here, so they must be filled before the fragment is
        // created.
        appExecutors = ExecutorsHolder.executors;
        formatter = AdBlockerHolder.adBlocker;
        appIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_firedown, null);
        downloadCleaner = TrackerHolder.instance;
        // activity comes from onAttach, which runs before onCreate. The view models are scoped to
        // the activity, so they outlive this fragment and are shared with the activity's other
        // fragments.
        preferences = PreferenceUtils.getPreferences(activity);
        downloadViewModel = (PreferencesViewModel) new ViewModelProvider(activity).get(PreferencesViewModel.class);
        bookmarkViewModel = (DownloadViewModel) new ViewModelProvider(activity).get(DownloadViewModel.class);
        historyViewModel = (HistoryViewModel) new ViewModelProvider(activity).get(HistoryViewModel.class);
        sessionTracker = new ResourceCollector();
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        downloadButton = view.findViewById(R.id.download_button);
        homeButton = view.findViewById(R.id.home_button);
        fullScreenContainer = view.findViewById(R.id.full_screen_webview);
        webView = view.findViewById(R.id.webview);
        pointerLayout = view.findViewById(R.id.pointer_webview);
        progressBar = view.findViewById(R.id.text_input_edit_progressbar);
        bookmarkButton = view.findViewById(R.id.bookmark_button);
        addressBar = view.findViewById(R.id.text_input_edit_text);
        editLayout = view.findViewById(R.id.edit_layout);
        indicator = new ProgressIndicatorDrawable(activity);
        indicator.applyStyle();
        indicator.setColor(ContextCompat.getColor(activity, R.color.grey_normal));
        // Without a stored choice, the literal shown is the engine name. Each loop stops at the
        // first pair whose name matches.
        String preSetEngine = preferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        int length = SearchEngines.searchUrls.length;
        for (int i = 0; i < length; i++) {
            Pair<String, String> pair = SearchEngines.searchUrls[i];
            if (pair.first.equals(preSetEngine)) {
                searchUrlFormat = pair.second;
                break;
            }
        }
        for (Pair<String, String> pair : SearchEngines.homeUrls) {
            if (pair.first.equals(preSetEngine)) {
                defaultUrl = pair.second;
                break;
            }
        }
        homeButton.setOnClickListener(this);
        addressBar.setOnEditorActionListener(this);
        backButton = view.findViewById(R.id.back_button);
        forwardButton = view.findViewById(R.id.forward_button);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        // Zoom works without on-screen controls and wide pages fit the viewport. JavaScript and
        // DOM storage are on; file access, multiple windows and script-opened windows are off.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportMultipleWindows(false);
        // Text is drawn at 80 percent of normal size, and LOAD_NO_CACHE fetches resources from the
        // network instead of the cache.
        webView.getSettings().setTextZoom(80);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // Compatibility mode lets some insecure content load inside secure pages. Media playback
        // waits for a user gesture.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setUserAgentString(UserAgent.getUserAgent());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach the bridge's annotated methods through the global name android.
        webView.addJavascriptInterface(new UrlChangeBridge(this), "android");
        webView.setDownloadListener(this);
        // This setter is static, so remote debugging is turned off for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);
        CookieManager.getInstance().setAcceptCookie(true);
        // Long presses are consumed and long-clicking is turned off, so the WebView's own
        // long-press handling does not start.
        webView.setOnLongClickListener(new LongClickBlocker());
        webView.setLongClickable(false);
        return view;
    }

    @Override
    public void D() {
        super.D();
        appIcon = null;
        indicator = null;
        AddressBarInlineSuggestion addressBarInlineSuggestion = addressBar;
        addressBarInlineSuggestion.setOnKeyListener(null);
        addressBarInlineSuggestion.removeTextChangedListener(addressBarInlineSuggestion);
        sessionTracker = null;
        headers = null;
        webView.removeAllViews();
        webView.destroy();
        headers = null;
        webView = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Collection stops and paused is set before the WebView pauses. pauseTimers is global and
        // halts JavaScript timers in every WebView of the process.
        sessionTracker.stop();
        paused = true;
        webView.onPause();
        webView.pauseTimers();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reverses onPause. The clients and the pointer callback are installed again because N
        // removes the clients, and timers resume for all WebViews.
        paused = false;
        sessionTracker.stopped = false;
        appExecutors.mainExecutor.execute(new AppRunnable(24, this));
        addressBar.reloadSearchEngine();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        pointerLayout.setCallback(this);
        webView.onResume();
        webView.resumeTimers();
    }


    @Override
    public void N() {
        // Cancels the page's work: the tracker is reset, the collector is stopped, and every
        // pending handler post is removed, including the delayed download runnable. Then the
        // clients are detached and loading stops.
        super.N();
        downloadCleaner.reset();
        sessionTracker.stop();
        handler.removeCallbacksAndMessages(null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.stopLoading();
    }


    @Override
    public void O(View view) {
        // Both observers are tied to the view lifecycle owner, so they stop with the view. Type 0
        // drives the download button, and type 1 fills the bookmark list from getBookmarks(-1).
        setActivityTitle(R.color.flare_green);
        downloadViewModel.settings.dispatcher.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));
        bookmarkViewModel.downloadRepository.database.webBookmarkDao().getBookmarks(-1).observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));
        unblockFocus();
        // Start URL order: argument URL, then the stored URL, then defaultUrl. The argument is
        // removed after it is read, so a later run of this method opens the stored URL instead of
        // the argument again.
        String url = preferences.getString("com.belvetia.firedown.preferences.browser.lasturl", defaultUrl);
        Bundle bundle = getArguments();
        String openURL = url;
        if (bundle != null) {
            openURL = bundle.getString("com.mom.firedown.open.url", url);
            bundle.remove("com.mom.firedown.open.url");
        }
        loadUrlOrSearch(openURL);
    }

    @Override
    public void unblockFocus() {
        setFocusBlocked(false);
        // Unlike the base version, focus moves to the WebView once the block is lifted.
        webView.requestFocus();
    }

    public void loadUrlOrSearch(String url) {
        // The classifier gets null as its second argument, and its result alone decides whether
        // the download service is called.
        UrlType urlType = UrlClassifier.classify(url, null);
        String _url = url;
        // Magnet and Google Drive links go to the download service
        if (urlType == UrlType.MAGNET || urlType == UrlType.GDRIVE) {
            // Origin and Referer describe the page on screen, not the link itself; Referer is
            // empty when no headers are held.
            String origin = webView.getOriginalUrl();
            String referer = headers != null ? (String) headers.get("Referer") : "";
            String headerString = AppBootstrap.headersToString(headers);
            Intent service = new Intent(activity, RunnableManager.class);
            service.setAction("com.mom.firedown.download.start");
            service.putExtra("download_type", urlType.code);
            service.putExtra("download_url", url);
            // Name, MIME type and image go to the service as null, and the mapper flag is false.
            service.putExtra("download_mime", (String) null);
            service.putExtra("download_name", (String) null);
            service.putExtra("download_origin", origin);
            service.putExtra("download_referer", referer);
            service.putExtra("download_headers", headerString);
            service.putExtra("download_mapper", false);
            service.putExtra("download_img", (String) null);
            activity.startService(service);
            // Notification permission is requested after the service has started.
            activity.requestNotificationPermission();
        } else {
            if (!URLUtil.isValidUrl(url)) {
                // Non-URL text becomes a search; for example, the text cats is put where %s sits
                // in searchUrlFormat.
                _url = URLUtil.composeSearchUrl(url, searchUrlFormat, "%s");
            }
        }
        // Every path, the download one included, resets the shared executors, resumes the WebView
        // and loads _url. The address bar shows the raw input, not the composed search URL.
        AppExecutors.INSTANCE.reset();
        appExecutors.mainExecutor.execute(new AppRunnable(24, this));
        addressBar.setUrl(url);
        webView.onResume();
        webView.resumeTimers();
        webView.loadUrl(_url);
        webView.setVisibility(View.VISIBLE);
        pointerLayout.setVisibility(View.VISIBLE);
        webView.requestFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            // Back and forward do nothing at the ends of the history.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.forward_button) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.home_button) {
            // The home button swaps in a HomeFragment at menu index 0; it does not load
            // defaultUrl.
            HomeFragment fragment = new HomeFragment();
            activity.selectMenuItem(fragment, 0);
        } else if(id == R.id.download_button) {
            showScreen(new BrowserOptionsDialog(), true);
        } else if (id  == R.id.bookmark_button) {
            String title = webView.getTitle();
            String url = webView.getUrl();
            // No bookmark is made when the WebView has no URL or shows a blank page.
            if (url == null || url.equals("about:blank")) {
                return;
            }
            // Bookmark ids are the URL's hashCode. A match toggles the bookmark off: the entry
            // is removed and the deleted message shows.
            for (BookmarkEntry entry : (ArrayList<BookmarkEntry>) bookmarks) {
                if(entry.id == webView.getUrl().hashCode()) {
                    bookmarkViewModel.remove(entry);
                    bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_24);
                    showSnackbar(R.string.browser_bookmark_deleted, 0, R.color.green);
                    return;
                }
            }
            // The add task runs on the disk executor with the title and URL. The icon and message
            // change at once, and the list catches up when the type-1 observer fires.
            ExecutorsHolder.executors.diskExecutor.execute(new n_2(bookmarkViewModel, title, url, 1));
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_24);
            showSnackbar(R.string.browser_bookmark_added, 0, R.color.green);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Gathers the arguments for the download dialog. The filename is guessed from
        // Content-Disposition and the URL, and the MIME type from the reported type, the URL and
        // that filename.
        String headersString = AppBootstrap.headersToString(headers);
        String origin = webView.getOriginalUrl();
        String referer = headers != null ? (String) headers.get("Referer") : "";
        String filename = AppBootstrap.guessFileName(contentDisposition, url);
        String mimeType = AppBootstrap.guessMimeType(mimetype,url,filename);
        boolean genericMimeType = false;
        // A guessed type that matches a generic entry, ignoring case, is swapped for one taken
        // from the URL before it goes into the bundle.
        for (Object type : MimeTypes.genericMimeTypes) {
            if (mimeType.equalsIgnoreCase((String) type)) {
                genericMimeType = true;
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("com.mom.firedown.name", filename);
        bundle.putLong("com.mom.firedown.length", contentLength);
        bundle.putString("com.mom.firedown.origin.url", origin);
        bundle.putString("com.mom.firedown.url", url);
        bundle.putString("com.mom.firedown.mimetype", genericMimeType ? MimeTypes.getMimeTypeFromUrl(url) : mimeType);
        bundle.putString("com.mom.firedown.headers", headersString);
        bundle.putString("com.mom.firedown.referer.url", referer != null ? referer : "");
        bundle.putBoolean("com.mom.firedown.keys.mapper", true);
        handler.removeCallbacks(runnable2);
        handler.postDelayed(runnable2, 500);
        // The dialog opens only when p() finds no fragment tagged with the dialog's class name.
        // The delayed runnable is rescheduled either way.
        if (p().findFragmentByTag(DownloadDialogFragment.class.getName()) == null) {
            DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
            downloadDialogFragment.setArguments(bundle);
            showScreen(downloadDialogFragment, true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, done, next, or an Enter key-down submit unless Shift is held; for example,
        // Shift+Enter returns false and the view handles the key.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                && (event == null || !event.isShiftPressed())) {
            // Returning true marks the action as handled.
            loadUrlOrSearch(addressBar.getUrl());
            return true;
        } else {
            return false;
        }
    }
}
