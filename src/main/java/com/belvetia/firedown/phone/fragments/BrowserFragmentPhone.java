/*
 * Runs a phone browser screen around one WebView. The WebView and its clients are set up when the
 * view is built. Typed text is loaded as an address, turned into a search from the chosen engine's
 * template, or, for MAGNET and GDRIVE link types, handed to the download service. Address-bar taps
 * and popup-menu taps go to navigation, sharing, bookmarks, clipboard, desktop-mode and ad-block
 * toggles, and WebView downloads become a bundle for a download destination. The overridden
 * methods pair up: B gathers holders and view models, C builds the WebView, O loads the first URL
 * and attaches observers, N detaches the clients that K reattaches, and E and D tear the WebView
 * down.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import runnables.AppRunnable;
import runnables.AppUiRunnable;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ShareCompat;
import androidx.emoji2.text.n_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.FragmentManager;

import androidx.core.content.res.ResourcesCompat;

import download.AppBootstrap;

import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import app.ui.SearchEngines;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belvetia.firedown.phone.ui.BrowserAddressBar;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBar;

import app.media.AdBlocker;
import app.media.AdBlockerHolder;
import app.media.ResourceCollector;
import app.media.UserAgent;
import app.media.UserAgentHolder;

import androidx.navigation.NavDestination;

import app.model.BookmarkEntry;
import entity.FileSearchEntity;

import app.viewmodel2.ActionViewModel;
import app.viewmodel2.DownloadViewModel;
import app.viewmodel2.HistoryViewModel;
import app.viewmodel2.PreferencesViewModel;
import app.viewmodel2.ResultViewModel;

import app.database.repository.DownloadTracker;
import app.database.repository.TrackerHolder;

import app.media2.UrlClassifier;

import video.sites.UrlType;

import app.browser.phone.BrowserChromeClient;
import app.browser.phone.BrowserObserver;
import app.browser.phone.BrowserWebClient;
import app.browser.phone.PhoneNavFragment;
import app.browser.phone.PhoneUrlBridge;
import app.browser.phone.PopupDismissListener;
import app.browser.phone.SearchFragment;

import androidx.core.content.ContextCompat;

import utils.CursorUtils;

import tint.SystemBarTint;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * One instance is the click target for every button wired in C and in the popup, the focus
 * listener of the address bar, and the WebView's download listener.
 */
public class BrowserFragmentPhone extends PhoneNavFragment implements
        DownloadListener, View.OnClickListener,
        View.OnFocusChangeListener {

    public static final int DEFAULT_FLAGS = 0;


    public AppExecutors backgroundExecutors;

    public DownloadTracker cacheManager;

    public UserAgent userAgentHelper;

    /**
     * Filled by updateSearchEngine from the home URL list, and used by O as the fallback when no
     * last URL is stored.
     */
    public String searchHomeUrl;

    /**
     * Search template for the chosen engine; loadUrl puts typed text where its %s placeholder
     * sits.
     */
    public String searchQueryTemplate;

    public AddressBar addressBar;

    public FrameLayout fullScreenContainer;

    public WebView webView;

    public BrowserAddressBar browserAddressBar;

    public SystemBarTint systemBarTint;

    public AdBlocker adBlockSettings;

    public Drawable defaultFavicon;

    public PreferencesViewModel browserViewModel;

    public ResultViewModel downloadViewModel;

    public ActionViewModel historyViewModel;

    public DownloadViewModel bookmarkViewModel;

    public PopupWindow moreMenuPopup;

    public HistoryViewModel configViewModel;

    public ResourceCollector stateTimer;

    /**
     * Searched by findBookmarkByUrl; B makes it a fresh empty list and D sets it to null.
     */
    public ArrayList<BookmarkEntry> bookmarks;

    public int pendingState;

    public SharedPreferences preferences;

    /**
     * Created without a Looper, so it posts to the thread that built the fragment; N removes
     * everything pending here.
     */
    public final Handler handler = new Handler();

    public ExtendedFloatingActionButton downloadButton;

    public boolean isPaused;

    public final ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());

    /**
     * Kept final so K can reattach the same client instances after N has detached them.
     */
    public final BrowserWebClient webViewClient = new BrowserWebClient(0, this);

    public final BrowserChromeClient webChromeClient = new BrowserChromeClient(0, this);

    /**
     * Posted 500 ms after each download hand-off in onDownloadStart.
     */
    public final AppUiRunnable downloadCleanupTask = new AppUiRunnable(21, this);

    /**
     * True while a page plays video in fullscreen (set by the chrome client). The bottom
     * navigation is hidden meanwhile, and back first leaves fullscreen.
     */
    public boolean fullscreen;

    /**
     * Going through here keeps the bottom navigation hidden or shown to match the flag.
     */
    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        setBottomNavHidden(fullscreen);
    }

    // The views and state under the names the page-load reset task (b_2 kind 20) reads: the
    // fragment's view, the address bar's progress, the download button and its spinning icon.
    public View rootView;

    public boolean viewDestroyed;

    public com.google.android.material.progressindicator.LinearProgressIndicator progressBar;

    /**
     * Assigned in C to the same button as downloadButton.
     */
    public ExtendedFloatingActionButton logoButton;

    /**
     * Assigned in B to the same SystemBarTint object as systemBarTint.
     */
    public SystemBarTint loadingAnimation;

    @Override
    public final void E() {
        P = true;
        viewDestroyed = true;
        rootView = null;
        // The clients are detached before destroy so no page callback reaches this fragment during
        // teardown; webView is then nulled so later code sees no WebView.
        if(webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public final void B(Bundle bundle) {
        super.B(bundle);
        // Shared objects are read from static holders here, so those holders must be filled before
        // this runs.
        userAgentHelper = UserAgentHolder.userAgent;
        bookmarks = new ArrayList<>();
        backgroundExecutors = ExecutorsHolder.executors;
        Resources resources = q();
        defaultFavicon = ResourcesCompat.getDrawable(resources, R.drawable.ic_firedown, null);
        cacheManager = TrackerHolder.instance;
        this.adBlockSettings = AdBlockerHolder.adBlocker;
        this.preferences = CursorUtils.getDefaultSharedPreferences(phoneActivity);
        // The first three models come from the activity's provider and are shared with anything
        // else using that activity; the last two are scoped to this fragment.
        this.browserViewModel = (PreferencesViewModel) new ViewModelProvider(phoneActivity).get(PreferencesViewModel.class);
        this.downloadViewModel = (ResultViewModel) new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
        this.historyViewModel = (ActionViewModel) new ViewModelProvider(phoneActivity).get(ActionViewModel.class);
        this.bookmarkViewModel = (DownloadViewModel) new ViewModelProvider(this).get(DownloadViewModel.class);
        this.configViewModel = (HistoryViewModel) new ViewModelProvider(this).get(HistoryViewModel.class);
        this.stateTimer = new ResourceCollector();
        this.systemBarTint = new SystemBarTint(phoneActivity);
        // The tint is applied first and then set to grey; the same object later serves as
        // loadingAnimation.
        systemBarTint.apply();
        systemBarTint.setTint(ContextCompat.getColor(phoneActivity, R.color.grey_normal));
        loadingAnimation = systemBarTint;
        // Search fields must be set before O falls back to searchHomeUrl.
        updateSearchEngine();
        // Register the back-press callback with the activity's dispatcher
        f0_2 callback = new f0_2(this, true, 2);
        R().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final View C(LayoutInflater inflater,
                             ViewGroup container) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        fullScreenContainer = view.findViewById(R.id.full_screen_webview);
        webView = view.findViewById(R.id.webview);
        browserAddressBar = view.findViewById(R.id.webview_bar);
        // The address field sits inside the bar view, so it is found through the bar and not the
        // root view.
        addressBar = browserAddressBar.findViewById(R.id.address_bar);
        addressBar.setOnFocusChangeListener(this);
        View homeButton = browserAddressBar.findViewById(R.id.home_button);
        View moreButton = browserAddressBar.findViewById(R.id.more_button);
        homeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        downloadButton = view.findViewById(R.id.download_button);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        downloadButton.setOnClickListener(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed only for this WebView instance; the first-party setting
        // covers the whole process.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages get JavaScript and DOM storage but no file access and no extra windows, so links
        // that open windows stay in this view.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The user agent comes from UserAgent and is set again whenever desktop mode is toggled.
        webView.getSettings().setUserAgentString(UserAgent.getUserAgent());
        webView.setLongClickable(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts can call the bridge's JavaScript-interface methods as window.android.
        webView.addJavascriptInterface(new PhoneUrlBridge(this), "android");
        webView.setDownloadListener(this);
        WebView.setWebContentsDebuggingEnabled(false);
        rootView = view;
        viewDestroyed = false;
        // These fields hold the progress bar from the address bar and the download button under
        // the names the reset task reads.
        progressBar = browserAddressBar.progressBar;
        logoButton = downloadButton;
        return view;
    }

    @Override
    public final void D() {
        P = true;
        defaultFavicon = null;
        moreMenuPopup = null;
        bookmarks = null;
        systemBarTint = null;
        // The focus listener is removed so the address bar no longer refers back to this fragment.
        if(addressBar!=null){
            addressBar.setOnFocusChangeListener(null);
        }
        if(webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public final void I() {
        P = true;
        stateTimer.stop();
        isPaused = true;
        // WebView.pauseTimers pauses JavaScript timers for every WebView in the process, not only
        // this one; K and M resume them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public final void K() {
        P = true;
        isPaused = false;
        stateTimer.stopped = false;
        // The reset task of kind 20 runs on the main executor, as it does before each load in
        // loadUrl.
        backgroundExecutors.mainExecutor.execute(new AppRunnable(20, this));
        selectBottomNavItem(3);
        // N detached both clients, so they are attached again here before the WebView resumes.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public final void M() {
        P = true;
        selectBottomNavItem(3);
        isPaused = false;
        // Unlike K, this does not reattach the clients, so it relies on them still being set.
        webView.onResume();
        webView.resumeTimers();

    }

    @Override
    public final void N() {
        P = true;
        // The download tracker is reset and all pending handler work is removed, including a
        // queued downloadCleanupTask.
        cacheManager.reset();
        stateTimer.stop();
        // Remove any pending scheduled tasks
        handler.removeCallbacksAndMessages(null);
        // The clients are detached before stopLoading so callbacks from the stopped page do not
        // reach the fragment.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.stopLoading();
    }

    @Override
    public final void O(View view) {
        setPhoneIndex(R.color.flare_green);
        // Reread here so a search engine changed in settings applies to the fallback URL.
        updateSearchEngine();
        // The last URL wins over the engine's home page; if neither exists, loadUrl returns
        // without loading.
        String url = preferences.getString("com.belvetia.firedown.preferences.browser.lasturl", searchHomeUrl);
        // A URL passed in the fragment arguments takes precedence over the last one
        Bundle bundle = this.r_2;
        if(bundle!=null) {
            url = bundle.getString("com.mom.firedown.open.url", url);
            // The argument is removed once used, so recreating the view loads the last URL and not
            // this one again.
            bundle.remove("com.mom.firedown.open.url");
        }
        loadUrl(url);
        // Observers of kinds 0, 1 and 2 watch the settings dispatcher, the result data and the
        // bookmark list.
        browserViewModel.settings.dispatcher.e(
                s(), new BrowserObserver(this, 0));
        downloadViewModel.resultLiveData.e(
                s(), new BrowserObserver(this, 1));
        bookmarkViewModel.downloadRepository.database.webBookmarkDao().getBookmarks(-1).observe(
                s(), new BrowserObserver(this, 2));
    }

    /**
     * Bookmarks are matched by id equal to the URL's hashCode, not by comparing strings; empty or
     * null URLs give null, as does no match.
     */
    public final BookmarkEntry findBookmarkByUrl(String url){
        BookmarkEntry bookmarkEntry = null;
        if(TextUtils.isEmpty(url))
            return null;
        for(BookmarkEntry bookmarkEntry1 : bookmarks) {
            if (bookmarkEntry1.id == url.hashCode()) {
                return bookmarkEntry1;
            }
        }
        return bookmarkEntry;
    }

    public void loadUrl(String url){
        String eval = url;
        if(TextUtils.isEmpty(url))
            return;
        // Only MAGNET and GDRIVE types leave this method early; every other type goes on to be
        // loaded in the page.
        UrlType urlType = UrlClassifier.classify(url, null);
        if(urlType == UrlType.MAGNET || urlType == UrlType.GDRIVE) {
            String originalUrl = webView.getOriginalUrl();
            startDownloadService(
                    urlType.value,
                    url, originalUrl, null, null, null, null, null, false, -1, -1);
            // The link is handed to the download service and is not opened in the page.
            return;
        }else if(!URLUtil.isValidUrl(url)) {
            FileSearchEntity fileSearchEntity = new FileSearchEntity();
            fileSearchEntity.search = url;
            fileSearchEntity.date = System.currentTimeMillis();
            // The uid is the text's hashCode, so repeating the same search gives the same uid.
            fileSearchEntity.uid = url.hashCode();
            historyViewModel.insertItem(fileSearchEntity);
            // composeSearchUrl URL-encodes the text into the placeholder: with a template ending
            // in q=%s, the input red fox becomes ...q=red+fox.
            eval = URLUtil.composeSearchUrl(url, searchQueryTemplate, "%s");
        }
        AppExecutors.INSTANCE.reset();
        backgroundExecutors.mainExecutor.execute(new AppRunnable(20, this));
        browserAddressBar.setUrl(eval);
        downloadButton.setVisibility(View.VISIBLE);
        webView.onResume();
        webView.resumeTimers();
        webView.loadUrl(eval);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_button) {
            NavDestination navDestination = navHostFragment.getNavController().getCurrentDestination();
            // NavController only accepts an action from a destination that defines it, so home is
            // ignored unless the browser is the current destination.
            if (navDestination == null || navDestination.getId() != R.id.browser) {
                return;
            }
            navHostFragment.getNavController().navigate(R.id.action_browser_to_home, null, null);
        } else if (id == R.id.more_button) {
            // The popup is built anew on every tap, so its switches and the bookmark icon show the
            // current preference, ad-block flag and page.
            View popupView = LayoutInflater.from(n()).inflate(R.layout.fragment_browser_popup, null);
            View popupReload = popupView.findViewById(R.id.popup_reload);
            View popupForward = popupView.findViewById(R.id.popup_go_forward);
            View popupHistory = popupView.findViewById(R.id.popup_history);
            View popupShare = popupView.findViewById(R.id.popup_share);
            View popupBrowser = popupView.findViewById(R.id.popup_browser);
            View popupBookmarks = popupView.findViewById(R.id.popup_bookmarks);
            AppCompatImageButton popupBookmarksAdd = popupView.findViewById(R.id.popup_bookmarks_add);
            View popupClipboard = popupView.findViewById(R.id.popup_clibboard);
            View popupSettings = popupView.findViewById(R.id.popup_settings);
            View popupDesktop = popupView.findViewById(R.id.popup_desktop);
            View popupAds = popupView.findViewById(R.id.popup_ads);
            View popupIncognito = popupView.findViewById(R.id.popup_incognito);
            AppCompatCheckBox popupAdsSwitch = popupView.findViewById(R.id.popup_ads_switch);
            AppCompatCheckBox popupSwitch = popupView.findViewById(R.id.popup_desktop_switch);
            popupSwitch.setChecked(userAgentHelper.preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false));
            popupAdsSwitch.setChecked(adBlockSettings.enabled);
            popupForward.setEnabled(webView.canGoForward());
            popupHistory.setOnClickListener(this);
            popupReload.setOnClickListener(this);
            popupAdsSwitch.setOnClickListener(this);
            popupSwitch.setOnClickListener(this);
            popupBookmarks.setOnClickListener(this);
            popupAds.setOnClickListener(this);
            popupIncognito.setOnClickListener(this);
            BookmarkEntry bookmarkEntry = findBookmarkByUrl(webView.getUrl());
            popupDesktop.setOnClickListener(this);
            // A filled icon means the current page is already bookmarked; tapping it then removes
            // the bookmark.
            popupBookmarksAdd.setImageResource(bookmarkEntry != null ? R.drawable.ic_bookmark_24 : R.drawable.ic_bookmark_border_24);
            popupBookmarksAdd.setOnClickListener(this);
            popupShare.setOnClickListener(this);
            popupForward.setOnClickListener(this);
            popupClipboard.setOnClickListener(this);
            popupSettings.setOnClickListener(this);
            popupBrowser.setOnClickListener(this);
            moreMenuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setFocusable(true);
            moreMenuPopup.setOutsideTouchable(true);
            int offsetY = q().getDimensionPixelSize(R.dimen.browser_popup_offset_y);
            int offsetX = q().getDimensionPixelSize(R.dimen.browser_popup_offset_x);
            // Both offsets are negated, moving the popup left and up from the more button.
            moreMenuPopup.showAsDropDown(browserAddressBar.findViewById(R.id.more_button), -offsetX, -offsetY);
            moreMenuPopup.setOnDismissListener(new PopupDismissListener(this, 0));
        } else if (id == R.id.download_button) {
            navHostFragment.getNavController().navigate(R.id.action_browser_options, null, null);
        } else if (id == R.id.show_history_button) {
            navHostFragment.getNavController().navigate(R.id.action_browser_to_history, null, null);
        } else if (id == R.id.popup_go_forward) {
            // Each popup item closes and forgets the popup first, then acts.
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            webView.goForward();
        } else if (id == R.id.popup_share) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(phoneActivity);
            shareBuilder.setType("text/plain");
            shareBuilder.setChooserTitle(r(R.string.share_url));
            shareBuilder.setText(webView.getUrl());
            shareBuilder.startChooser();
        } else if (id == R.id.popup_bookmarks) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            navHostFragment.getNavController().navigate(R.id.action_browser_to_bookmark, null, null);
        } else if (id == R.id.popup_history) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            navHostFragment.getNavController().navigate(R.id.action_browser_to_history, null, null);
        } else if (id == R.id.popup_settings) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            navHostFragment.getNavController().navigate(R.id.action_browser_to_settings, null, null);
        } else if (id == R.id.popup_browser) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            String url = webView.getUrl();
            if(!TextUtils.isEmpty(url)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                X(intent);
            } else {
                showSnackbar(R.string.error_general, 0, R.color.pink);
            }
        } else if (id == R.id.popup_bookmarks_add) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            String title = webView.getTitle();
            String url = webView.getUrl();
            int message;
            BookmarkEntry bookmarkEntry = findBookmarkByUrl(url);
            // The bookmark toggles: an existing one is removed, otherwise a task with the page's
            // title and URL runs on the disk executor; the snackbar shows at once in both cases.
            if (bookmarkEntry != null) {
                bookmarkViewModel.remove(bookmarkEntry);
                message = R.string.browser_bookmark_deleted;
            } else {
                ExecutorsHolder.executors.diskExecutor.execute(new n_2(bookmarkViewModel, title, url, 1));
                message = R.string.browser_bookmark_added;
            }
            showSnackbar(message, 0, R.color.green);
        } else if (id == R.id.popup_reload) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            webView.reload();
        } else if (id == R.id.popup_clibboard) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            ClipboardManager clipboard = (ClipboardManager) phoneActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("download_url", webView.getUrl());
            clipboard.setPrimaryClip(clip);
            showSnackbar(R.string.clipboard, 0, R.color.green);
        } else if (id == R.id.popup_desktop || id == R.id.popup_desktop_switch) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            boolean isDesktopMode = userAgentHelper.preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false);
            // The stored flag is flipped and the UA string applied again; the reload fetches the
            // page with the new agent.
            userAgentHelper.setDesktopMode(!isDesktopMode);
            webView.getSettings().setUserAgentString(UserAgent.getUserAgent());
            webView.reload();
        } else if (id == R.id.popup_ads || id == R.id.popup_ads_switch) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            // The page reloads so the new ad-block setting takes effect on it.
            adBlockSettings.setEnabled(!adBlockSettings.enabled);
            webView.reload();
        } else if (id == R.id.popup_incognito) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
            Bundle bundle = new Bundle();
            // The current URL goes under the same key that O reads from its arguments.
            bundle.putString("com.mom.firedown.open.url", webView.getUrl());
            navHostFragment.getNavController().navigate(R.id.action_browser_to_incognito, bundle, null);
        }
    }

    @Override
    public void onDownloadStart(String sourceUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A blob: URL is put in a VIEW intent and given to X, so it never reaches the download
        // bundle.
        if(!TextUtils.isEmpty(sourceUrl) && sourceUrl.startsWith("blob:")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl));
            X(intent);
        }else {
            // The value from buildHeaders goes under the headers key and the guessMimeType result
            // under the mimetype key, whatever their local names.
            String cookie = AppBootstrap.buildHeaders(null);
            String pageUrl = webView.getOriginalUrl();
            String name = AppBootstrap.guessFileName(contentDisposition, sourceUrl);
            String referer = AppBootstrap.guessMimeType(mimetype, sourceUrl, name);
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.name", name);
            bundle.putLong("com.mom.firedown.length", contentLength);
            bundle.putString("com.mom.firedown.origin.url", pageUrl);
            bundle.putString("com.mom.firedown.url", sourceUrl);
            bundle.putString("com.mom.firedown.mimetype", referer);
            bundle.putString("com.mom.firedown.headers", cookie);
            bundle.putBoolean("com.mom.firedown.keys.mapper", true);
            // Removing before posting leaves only one cleanup pending, so downloads that follow
            // each other quickly push it back to 500 ms after the last.
            handler.removeCallbacks(downloadCleanupTask);
            handler.postDelayed(downloadCleanupTask, 500);
            navHostFragment.getNavController().navigate(R.id.action_browser_download, bundle, null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        q().getResourceEntryName(id);
        if (id == R.id.address_bar) {
            if (hasFocus) {
                FragmentManager fragmentManager = phoneActivity.getSupportFragmentManager();
                // An existing SearchFragment is looked up by its class-name tag and reused, so
                // focus does not stack copies.
                SearchFragment fragment = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
                if(fragment == null){
                    fragment = new SearchFragment();
                }
                // The transaction runs only when y() is false; it replaces the search frame and
                // goes on the back stack so back removes the search screen.
                if(!fragment.y()) {
                    fragment.searchEngineUrl = addressBar.getUrl();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame_search, fragment, SearchFragment.class.getName());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }
    }

    public void updateSearchEngine(){
        // The engine name defaults to DuckDuckGo. Each list is scanned on its own and the first
        // pair whose name matches wins.
        String searchEngine = preferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        for (Pair<String, String> pair : SearchEngines.searchUrls) {
            if (pair.first.equals(searchEngine)) {
                searchQueryTemplate = pair.second;
                break;
            }
        }
        // If no pair matches, the field keeps its old value, which is null on the first call.
        for (Pair<String, String> pair : SearchEngines.homeUrls) {
            if (pair.first.equals(searchEngine)) {
                searchHomeUrl = pair.second;
                break;
            }
        }
    }

}
