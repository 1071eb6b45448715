/*
 * Runs a private-browsing WebView: cookies off, no cache, no saved form data, no file access and
 * no mixed content. Text from the address bar goes through loadUrl, which sends magnet and Drive
 * links to the download service, turns anything that is not a URL into a search on the engine
 * chosen in preferences, and records the query before loading the page. Downloads the WebView
 * reports arrive in onDownloadStart and become a bundle for the download screen. The overflow
 * popup built in onClick reloads, goes forward, shares, copies, opens the page elsewhere and
 * toggles desktop mode and ad blocking. The lifecycle overrides pause, resume and tear down the
 * WebView and the resource collector, and K reattaches the web clients that N detaches.
 */
package com.belvetia.firedown.phone.fragments;

import androidx.lifecycle.ViewModelProvider;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bootstrap.AppBootstrap;

import app.browser.phone.BrowserChromeClient;
import app.browser.phone.BrowserWebClient;
import app.browser.phone.IncognitoObserver;
import app.browser.phone.IncognitoUrlBridge;
import app.browser.phone.PhoneNavFragment;
import app.browser.phone.PopupDismissListener;
import app.browser.phone.SearchFragment;

import app.media2.UrlClassifier;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belvetia.firedown.phone.ui.BrowserIncognitoAddressBar;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBar;

import compat.WebSettingsHelper;

import androidx.core.content.res.ResourcesCompat;

import entity.FileSearchEntity;

import java.io.ByteArrayInputStream;

import app.media.AdBlocker;
import app.media.AdBlockerHolder;
import app.media.ResourceCollector;
import app.media.UserAgent;
import app.media.UserAgentHolder;

import androidx.navigation.NavDestination;

import androidx.preference.PreferenceManager;

import app.database.repository.DownloadTracker;
import app.database.repository.TrackerHolder;

import video.sites.UrlType;

import toolbar.ToolbarColorizer;

import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import app.ui.SearchEngines;

import app.viewmodel2.ActionViewModel;
import app.viewmodel2.PreferencesViewModel;
import app.viewmodel2.ResultViewModel;

public class BrowserIncognitoFragmentPhone extends PhoneNavFragment implements DownloadListener,
       View.OnClickListener, View.OnFocusChangeListener{


    public static final int DEFAULT_MODE = 0;

    public FrameLayout fullScreenContainer;

    public WebView webView;

    public PreferencesViewModel browserViewModel;

    public ResultViewModel downloadViewModel;

    public ActionViewModel historyViewModel;

    public DownloadTracker cacheManager;

    public AppExecutors appExecutors;

    public ResourceCollector resourceCollector;

    public Drawable defaultIcon;

    /**
     * Filled by loadSearchEngines: searchUrlFormat is a template with a "%s" placeholder for the
     * query, and defaultSearchUrl is the start page used when no last URL is stored. Either stays
     * as it was, null at first, if the chosen engine name is in neither list.
     */
    public String searchUrlFormat, defaultSearchUrl;

    public boolean isPaused;

    public BrowserIncognitoAddressBar incognitoAddressBar;

    public AddressBar addressBar;

    public ExtendedFloatingActionButton downloadFab;

    public SharedPreferences preferences;

    public UserAgent userAgentHelper;

    public AdBlocker adsSettings;

    public int lastState;

    /**
     * Built with no Looper argument, so it posts to the thread that constructs the fragment. N
     * clears everything pending on it.
     */
    public final Handler handler = new Handler();

    public ToolbarColorizer toolbarColorizer;

    public PopupWindow morePopup;

    public final ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());

    /**
     * Created once with the fragment, so K can reattach the same client after N sets the WebView's
     * client to null.
     */
    public final BrowserWebClient webViewClient = new BrowserWebClient(1, this);

    /**
     * Posted 500 ms after each download start. onDownloadStart removes it first, so at most one
     * post is pending.
     */
    public final AppUiRunnable downloadStartRunnable = new AppUiRunnable(22,this);

    public final BrowserChromeClient webChromeClient = new BrowserChromeClient(1, this);

    /** The download button's spinning icon, under the name the incognito observer reads. */
    public ToolbarColorizer loadingIcon;

    /**
     * True while a page plays video in fullscreen (set by the chrome client). The bottom
     * navigation is hidden meanwhile, and back first leaves fullscreen.
     */
    public boolean fullscreen;

    /**
     * Keeps the flag and the bottom navigation's visibility in step. Entering fullscreen hides the
     * bar and leaving shows it.
     */
    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        setBottomNavHidden(fullscreen);
    }

    // The views and state under the names the page-load reset task (b_2 kind 21) reads: the
    // fragment's view, the address bar's progress, the download button and its spinning icon.
    public View rootView;

    /**
     * False after C builds the view and true after E, so the reset task can tell whether the view
     * it reads is still current.
     */
    public boolean viewDestroyed;

    public com.google.android.material.progressindicator.LinearProgressIndicator progressBar;

    public ExtendedFloatingActionButton logoButton;

    public ToolbarColorizer loadingAnimation;

    /**
     * Drops the view reference and destroys the WebView. The clients are detached first so that no
     * page callback reaches this fragment during or after destroy. The field is then nulled, so
     * the null checks elsewhere skip a destroyed WebView.
     */
    @Override
    public final void E() {
        P = true;
        viewDestroyed = true;
        rootView = null;
        if(webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public BrowserIncognitoFragmentPhone() {
        super();
    }

    /**
     * Picks up the shared singletons from their holders. Its view models come from a
     * ViewModelProvider scoped to the activity, so other fragments of the same activity get the
     * same instances.
     */
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        userAgentHelper = UserAgentHolder.userAgent;
        appExecutors = ExecutorsHolder.executors;
        Resources resources = q();
        defaultIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_firedown, null);
        cacheManager = TrackerHolder.instance;
        adsSettings = AdBlockerHolder.adBlocker;
        preferences = PreferenceManager.getDefaultSharedPreferences(phoneActivity);
        browserViewModel = new ViewModelProvider(phoneActivity).get(PreferencesViewModel.class);
        downloadViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
        historyViewModel = new ViewModelProvider(phoneActivity).get(ActionViewModel.class);
        resourceCollector = new ResourceCollector();
        toolbarColorizer = new ToolbarColorizer(phoneActivity);
        toolbarColorizer.init();
        toolbarColorizer.setColor(ContextCompat.getColor(phoneActivity, R.color.grey_normal));
        // Both names refer to the one colorizer, so a change made through either one affects the
        // other.
        loadingIcon = toolbarColorizer;
        loadingAnimation = toolbarColorizer;
        // Run here so that defaultSearchUrl is set before O reads it as the fallback start page.
        loadSearchEngines();
        f0_2 callback = new f0_2(this, true, 3);
        // Registered with this fragment as the lifecycle owner, so the dispatcher removes the
        // callback when the fragment's lifecycle is destroyed.
        R().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        // Inflates the layout, wires the address bar, home, more and download buttons to this
        // fragment, then sets up the WebView for private use.
        View view = inflater.inflate(R.layout.fragment_browser_incognito, container, false);
        fullScreenContainer = (FrameLayout)view.findViewById(R.id.full_screen_webview);
        webView = (WebView)view.findViewById(R.id.webview);
        incognitoAddressBar = (BrowserIncognitoAddressBar)view.findViewById(R.id.webview_bar);
        addressBar = (AddressBar) incognitoAddressBar.findViewById(R.id.address_bar);
        addressBar.setOnFocusChangeListener(this);
        View homeButton = incognitoAddressBar.findViewById(R.id.home_button);
        View moreButton = incognitoAddressBar.findViewById(R.id.more_button);
        homeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        downloadFab = (ExtendedFloatingActionButton) view.findViewById(R.id.download_button);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        downloadFab.setOnClickListener(this);
        //Config
        final CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a single process-wide instance, so turning cookies off here affects
        // every WebView in the app, not only this one.
        cookieManager.setAcceptCookie(false);
        cookieManager.setAcceptThirdPartyCookies(webView, false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportMultipleWindows(false);
        // With LOAD_NO_CACHE every resource is fetched from the network and nothing is read from
        // the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);

        // WebSettingsHelper is applied only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebSettingsHelper.apply(webView.getSettings());
        }

        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The user agent reflects the stored desktop-mode choice. The desktop toggle in onClick
        // sets it again after flipping the choice.
        webView.getSettings().setUserAgentString(userAgentHelper.getUserAgent());
        webView.setLongClickable(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach the bridge through a global object named "android".
        webView.addJavascriptInterface(new IncognitoUrlBridge(BrowserIncognitoFragmentPhone.this), "android");
        // Downloads the page starts are routed to onDownloadStart.
        webView.setDownloadListener(this);

        // A static setting, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);
        // These aliases are what the page-load reset task reads. viewDestroyed is cleared so that
        // a rebuilt view is treated as live again.
        rootView = view;
        viewDestroyed = false;
        progressBar = incognitoAddressBar.progressBar;
        logoButton = downloadFab;
        return view;
    }

    @Override
    public final void D() {
        // Releases the icon, popup and colorizer and detaches the focus listener. It then detaches
        // the clients and destroys the WebView if one is still held.
        P = true;
        defaultIcon = null;
        morePopup = null;
        toolbarColorizer = null;
        if(addressBar != null){
            addressBar.setOnFocusChangeListener(null);
        }
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public final void I() {
        // Stops resource collection and pauses the WebView. pauseTimers pauses JavaScript timers
        // for every WebView in the process, not only this one.
        P = true;
        resourceCollector.stop();
        isPaused = true;
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public final void K() {
        // Clears the collector's stopped flag, queues reset task 21 on the main executor and marks
        // nav item 3. It reattaches both clients because N sets them to null, then resumes the
        // WebView and its timers.
        P = true;
        isPaused = false;
        resourceCollector.stopped = false;
        appExecutors.mainExecutor.execute(new AppRunnable(21, this));
        selectBottomNavItem(3);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public final void M() {
        // Resumes the WebView like K does but leaves the clients alone, so it relies on them still
        // being attached.
        P = true;
        selectBottomNavItem(3);
        isPaused = false;
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public final void N() {
        // Clears the download tracker, stops collection and drops every pending post on handler,
        // including downloadStartRunnable. It then detaches the clients and stops the current
        // load. K restores the clients.
        P = true;
        cacheManager.reset();
        resourceCollector.stop();
        handler.removeCallbacksAndMessages(null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.stopLoading();
    }

    @Override
    public final void O(View view) {
        setStatusBarColor(R.color.flare_green);
        loadSearchEngines();
        // The start URL is chosen in order: the open-URL argument if present, then the last URL
        // stored in preferences, then the engine's home page. For example, with no argument and no
        // stored URL, defaultSearchUrl is loaded.
        String url = preferences.getString("com.belvetia.firedown.preferences.browser.lasturl", defaultSearchUrl);
        Bundle bundle = r_2;
        if (bundle != null) {
            url = bundle.getString("com.mom.firedown.open.url", url);
            // The key is removed after it is read, so the same argument is not opened again the
            // next time O runs on this bundle.
            r_2.remove("com.mom.firedown.open.url");
        }
        loadUrl(url);
        // Both observers are bound to the lifecycle owner from s() and are told apart by kinds 0
        // and 1.
        browserViewModel.settings.dispatcher.e(s(), new IncognitoObserver(BrowserIncognitoFragmentPhone.this, 0));
        downloadViewModel.resultLiveData.e(s(), new IncognitoObserver(BrowserIncognitoFragmentPhone.this, 1));
    }

    public final void loadUrl(String url) {
        // Null or empty input does nothing.
        if (TextUtils.isEmpty(url))
            return;
        final UrlType type = UrlClassifier.classify(url, null);
        // Magnet and Drive links are never loaded in the page. Their type id and the current
        // page's original URL are passed to the download service instead.
        if (type == UrlType.MAGNET || type == UrlType.GDRIVE) {
            final String originalUrl = webView.getOriginalUrl();
            startDownloadService(type.typeId, url, originalUrl, null, null, null, null, null, false, -1, -1);
            // The link is handed to the download service and is not opened in the page.
            return;
        } else {
            // For text that is not a URL, such as "cats", a search-history entry is stored with
            // uid "cats".hashCode(). composeSearchUrl then URL-encodes the text and puts it in
            // place of "%s", so a format ending "?q=%s" gives "...?q=cats". Repeating the same
            // text always gives the same uid.
            if (!URLUtil.isValidUrl(url)) {
                FileSearchEntity historySearch = new FileSearchEntity();
                historySearch.search = url;
                historySearch.date = System.currentTimeMillis();
                historySearch.uid = url.hashCode();
                historyViewModel.insertItem(historySearch);
                url = URLUtil.composeSearchUrl(url, searchUrlFormat, "%s");
            }
        }
        AppExecutors.INSTANCE.reset();
        appExecutors.mainExecutor.execute(new AppRunnable(21, this));
        incognitoAddressBar.setUrl(url);
        downloadFab.setVisibility(View.VISIBLE);
        webView.onResume();
        webView.resumeTimers();
        webView.loadUrl(url);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_button) {
            // Home navigates only while the current destination is this screen, so a tap that
            // arrives after navigating away does nothing.
            NavDestination backStackEntry = navHostFragment.getNavController().getCurrentDestination();
            if (backStackEntry == null || backStackEntry.getId() != R.id.browser_incognito)
                return;
            navHostFragment.getNavController().navigate(R.id.action_browser_incognito_to_home, null, null);
        } else if (id == R.id.more_button) {
            // The popup is built anew on each tap. Its two checkboxes start from the stored
            // desktop-mode preference and the ad blocker's current enabled state.
            LayoutInflater inflater = LayoutInflater.from(n());
            View view_more = inflater.inflate(R.layout.fragment_browser_incognito_popup, null);
            View button_reload = view_more.findViewById(R.id.popup_reload);
            View button_forward = view_more.findViewById(R.id.popup_go_forward);
            View button_share = view_more.findViewById(R.id.popup_share);
            View button_browser = view_more.findViewById(R.id.popup_browser);
            View button_clipboard = view_more.findViewById(R.id.popup_clibboard);
            View button_downloads = view_more.findViewById(R.id.popup_settings);
            View button_desktop = view_more.findViewById(R.id.popup_desktop);
            View button_ads_title = view_more.findViewById(R.id.popup_ads);
            AppCompatCheckBox button_ads = view_more.findViewById(R.id.popup_ads_switch);
            AppCompatCheckBox button_desktop_switch = view_more.findViewById(R.id.popup_desktop_switch);
            button_desktop_switch.setChecked(userAgentHelper.preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false));
            button_ads.setChecked(adsSettings.enabled);
            // Forward is enabled only when the WebView has forward history.
            if (!webView.canGoForward())
                button_forward.setEnabled(false);
            else
                button_forward.setEnabled(true);
            button_reload.setOnClickListener(this);
            button_ads.setOnClickListener(this);
            button_desktop_switch.setOnClickListener(this);
            button_ads_title.setOnClickListener(this);
            button_desktop.setOnClickListener(this);
            button_share.setOnClickListener(this);
            button_forward.setOnClickListener(this);
            button_clipboard.setOnClickListener(this);
            button_downloads.setOnClickListener(this);
            button_browser.setOnClickListener(this);
            // Focusable and outside-touchable, so a touch outside the popup dismisses it.
            morePopup = new PopupWindow(view_more, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            int yOffset = q().getDimensionPixelSize(R.dimen.browser_popup_offset_y);
            int xOffset = q().getDimensionPixelSize(R.dimen.browser_popup_offset_x);
            // The negative offsets move the popup left and up from the more button by the two
            // dimension values.
            morePopup.showAsDropDown(incognitoAddressBar.findViewById(R.id.more_button), -xOffset, -yOffset);
            morePopup.setOnDismissListener(new PopupDismissListener(BrowserIncognitoFragmentPhone.this, 1));

        } else if (id == R.id.download_button) {
            navHostFragment.getNavController().navigate(R.id.action_browser_options, null, null);
        } else if (id == R.id.popup_go_forward) {
            // Each popup action dismisses the popup and clears morePopup before acting, so the
            // next more tap builds a fresh one.
            morePopup.dismiss();
            morePopup = null;
            webView.goForward();
        } else if (id == R.id.popup_share) {
            morePopup.dismiss();
            morePopup = null;
            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(phoneActivity);
            builder.setType("text/plain");
            builder.setChooserTitle(r(R.string.share_url));
            builder.setText(webView.getUrl());
            builder.startChooser();
        } else if (id == R.id.popup_history) {
            morePopup.dismiss();
            morePopup = null;
            navHostFragment.getNavController().navigate(R.id.action_browser_to_history, null, null);
        } else if (id == R.id.popup_settings) {
            morePopup.dismiss();
            morePopup = null;
            navHostFragment.getNavController().navigate(R.id.action_browser_to_settings, null, null);
        } else if (id == R.id.popup_browser) {
            morePopup.dismiss();
            morePopup = null;
            // Wraps the current URL in an ACTION_VIEW intent and passes it to X. With no URL
            // loaded it shows an error snackbar instead.
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                X(intent);
            }else{
                showSnackbar(R.string.error_general, 0, R.color.pink);
            }
        } else if (id == R.id.popup_reload) {
            morePopup.dismiss();
            morePopup = null;
            webView.reload();
            return;
        } else if (id == R.id.popup_clibboard) {
            morePopup.dismiss();
            morePopup = null;
            ClipboardManager clipboard = (ClipboardManager) phoneActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the current page URL with the clip label "download_url".
            ClipData clip = ClipData.newPlainText("download_url", webView.getUrl());
            clipboard.setPrimaryClip(clip);
            showSnackbar(R.string.clipboard, 0, R.color.green);
        } else if(id == R.id.popup_desktop || id == R.id.popup_desktop_switch){
            morePopup.dismiss();
            morePopup = null;
            // Flips the stored desktop-mode choice, applies the matching user agent and reloads so
            // the server sees the new agent.
            boolean desktop = userAgentHelper.preferences.getBoolean("com.belvetia.firedown.preferences.useragent", false);
            userAgentHelper.setDesktopMode(!desktop);
            webView.getSettings().setUserAgentString(userAgentHelper.getUserAgent());
            webView.reload();
        } else if(id == R.id.popup_ads || id == R.id.popup_ads_switch){
            morePopup.dismiss();
            morePopup = null;
            // Toggles the ad blocker, then reloads so the page is fetched again under the new
            // setting.
            adsSettings.setEnabled(!adsSettings.enabled);
            webView.reload();
        }
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Blob URLs are not sent to the download screen. They are wrapped in an ACTION_VIEW intent
        // and passed to X.
        if (!TextUtils.isEmpty(url) && url.startsWith("blob:")) {
            X(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        String headers = AppBootstrap.buildHeaders(null);
        String originalUrl = webView.getOriginalUrl();
        // The file name is guessed from the Content-Disposition header or the URL. The MIME type
        // is resolved from the reported type, the URL and that name. Both go into the bundle for
        // the download screen with the length, origin, URL and headers.
        String name = AppBootstrap.guessFileName(contentDisposition, url);
        String finalMimetype = AppBootstrap.resolveMimeType(mimetype, url, name);
        Bundle bundle = new Bundle();
        bundle.putString("com.mom.firedown.name", name);
        bundle.putLong("com.mom.firedown.length", contentLength);
        bundle.putString("com.mom.firedown.origin.url", originalUrl);
        bundle.putString("com.mom.firedown.url", url);
        bundle.putString("com.mom.firedown.mimetype", finalMimetype);
        bundle.putString("com.mom.firedown.headers", headers);
        bundle.putBoolean("com.mom.firedown.keys.mapper", true);
        // Removing the post before adding it means the runnable runs once, 500 ms after the latest
        // download start.
        handler.removeCallbacks(downloadStartRunnable);
        handler.postDelayed(downloadStartRunnable, 500L);
        navHostFragment.getNavController().navigate(R.id.action_browser_download, bundle, null);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        // Resource name lookup; the result is not used
        q().getResourceEntryName(id);
        // When the address bar gains focus, the search screen is shown in its frame. A
        // SearchFragment already registered under its class-name tag is reused, and a new one is
        // created otherwise.
        if (id == R.id.address_bar && hasFocus) {
            FragmentManager manager = phoneActivity.getSupportFragmentManager();
            SearchFragment searchFragment = (SearchFragment) manager.findFragmentByTag(SearchFragment.class.getName());
            if (searchFragment == null)
                searchFragment = new SearchFragment();
            // If y() returns true for that fragment, no transaction is made.
            if (searchFragment.y()) return;
            searchFragment.searchEngineUrl = addressBar.getUrl();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content_frame_search, searchFragment, SearchFragment.class.getName());
            // Added to the back stack, so back removes the search screen and returns to the page.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    /**
     * Looks up the stored engine name, falling back to a default name, in two lists. The first
     * pair with a matching name sets the search template and the home URL.
     */
    public final void loadSearchEngines() {
        String language = preferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        for (Pair<String, String> pair : SearchEngines.searchUrls)
            if (pair.first.equals(language)) {
                searchUrlFormat = pair.second;
                break;
            }
        for (Pair<String, String> pair : SearchEngines.homeUrls)
            if (pair.first.equals(language)) {
                defaultSearchUrl = pair.second;
                break;
            }
    }

}
