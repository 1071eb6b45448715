/*
 * Runs one small job per instance, picked by kind: Room inserts, a popular-items search over HTTP,
 * progress and error text on install screens, address-bar and bookmark updates, a login error
 * view, and, by default, the address bar's inline search suggestion. The constructor only stores
 * target, kind and payload. Each case casts them to the types it expects, so a mismatched pair
 * fails with ClassCastException when run. The database and network cases block the calling thread,
 * while the view cases change widgets, which Android allows only on the thread that owns them.
 */
package app.task;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.InstallActivity;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBarInlineSuggestion;

import auth.AuthTokenHolder;
import app.auth.AuthTokenStore;
import app.browser.BrowserFragment;
import app.browser.CloudLoginFragment;
import app.browser.UrlChangeBridge;
import app.database.FileSearchDao;
import app.database.OnBoardingMerger;
import app.model.BookmarkEntry;
import model.DownloadItem2;
import entity.FileSearchEntity;
import entity.FileSeenEntity;
import interceptor.AuthInterceptor;
import interceptor.TokenAuthenticator;
import app.media.UserAgent;
import app.media.WebPageUtils;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.browser.phone.BrowserWebClient;
import app.browser.phone.IncognitoUrlBridge;
import app.browser.phone.PhoneUrlBridge;
import app.browser.phone.TokenPollTask;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.database.repository.DownloadDao;
import app.database.repository.OnBoardingRepository;
import app.database.repository.PopularRepository;
import app.database.repository.SearchRepository;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import app.sheet.MultiHolder;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several small tasks, chosen by {@code kind}, on {@code target} with {@code payload}.
 * These are the app's kinds (10-24 and the default, 25: the address bar's inline suggestion); the
 * library kinds R8 had merged in with them (0-8) are app.task.LibraryTask.
 */
public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public RunnableTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The unchecked generic cast lets any Throwable, checked ones included, leave run(), which
     * cannot declare them. The exception is thrown unchanged; the RuntimeException return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final void run() {
        try {
            // Declared outside the cases so the network branches can close it on every exit path.
            // It stays null when no call was made.
            Response response = null;
            // Loop index used by the suggestion parsers. Only one parser runs per call, so
            // starting at 0 holds.
            int i = 0;
            switch (this.kind) {
                case 10: {
                    DownloadDao downloadDao = (DownloadDao) this.target;
                    DownloadItem2 item = (DownloadItem2) this.payload;
                    // The insert goes straight to the DAO reached through the repository's
                    // database, with no transaction or thread check here.
                    downloadDao.database.downloadDao().insert(item);
                    return;
                }
                case 11: {
                    OnBoardingRepository onBoardingRepository = (OnBoardingRepository) this.target;
                    FileSeenEntity fileSeen = (FileSeenEntity) this.payload;
                    // assertNotMainThread makes Room refuse to run on the main thread. The begin,
                    // setTransactionSuccessful, end order commits only when insert returns
                    // normally. If insert throws, endTransaction in finally runs without the
                    // success mark and the transaction rolls back.
                    OnBoardingMerger fileSeenDao = onBoardingRepository.database.onBoardingDao();
                    ((RoomDatabase) fileSeenDao.database).assertNotMainThread();
                    ((RoomDatabase) fileSeenDao.database).beginTransaction();
                    try {
                        ((EntityInsertionAdapter) fileSeenDao.sourceB).insert(fileSeen);
                        ((RoomDatabase) fileSeenDao.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) fileSeenDao.database).endTransaction();
                    }
                    return;
                }
                case 12: {
                    PopularRepository popularRepository = (PopularRepository) this.target;
                    String query = (String) this.payload;
                    ArrayList results = new ArrayList();
                    try {
                        try {
                            MultiHolder holder = MultiHolder.getInstance();
                            Object tokenLock = AuthTokenStore.LOCK;
                            AuthTokenStore tokenStore = AuthTokenHolder.store;
                            OkHttpClient sharedClient = (OkHttpClient) holder.client;
                            // A per-call client is derived from the shared one, reusing its
                            // configuration and connection pool. The token authenticator, which
                            // OkHttp calls when a response demands authentication, and the auth
                            // interceptor are added on top, and the shared client itself is left
                            // unchanged.
                            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(sharedClient);
                            clientBuilder.authenticator(new TokenAuthenticator(tokenStore));
                            clientBuilder.addInterceptor(new AuthInterceptor(tokenStore));
                            OkHttpClient client = new OkHttpClient(clientBuilder);
                            HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
                            httpUrlBuilder.scheme("https");
                            httpUrlBuilder.host("popular.example");
                            httpUrlBuilder.addPathSegment("api");
                            httpUrlBuilder.addPathSegment("popular");
                            httpUrlBuilder.addPathSegment("search");
                            HttpUrl httpUrl = httpUrlBuilder.build();
                            FormBody.Builder formBuilder = new FormBody.Builder();
                            formBuilder.add("search", query);
                            formBuilder.add("filtered", popularRepository.filterSettings.getFiltered());
                            // The language comes from the default locale's language code, for
                            // example en for an English locale. It is sent alongside the query,
                            // the repository's filter setting and a fixed package name.
                            formBuilder.add("language", Locale.getDefault().getLanguage());
                            formBuilder.add("package", "com.belvetia.firedown.pro");
                            FormBody formBody = formBuilder.build();
                            Request.Builder requestBuilder = new Request.Builder();
                            requestBuilder.post(formBody);
                            requestBuilder.addHeader("X-Requested-With", App.getAppPackage() + "," + App.getVersionName());
                            boolean desktopMode = UserAgent.desktopMode;
                            requestBuilder.addHeader("User-Agent", UserAgent.getUserAgent());
                            requestBuilder.addHeader("Referer", App.getProcessName());
                            requestBuilder.url(httpUrl);
                            // execute() is synchronous and blocks until the response headers
                            // arrive, so this case has to run off the main thread.
                            response = client.newCall(requestBuilder.build()).execute();
                            ResponseBody body = response.body();
                            if (body != null) {
                                // body.string() reads the whole body into memory. With a null
                                // body, results stays empty and onSuccess is still called with the
                                // empty list.
                                popularRepository.parsePopularItems(body.string(), results);
                            }
                            popularRepository.callback.onSuccess(results);
                        } catch (IOException e) {
                            e.toString();
                            // Network and JSON parse failures are reported through onError instead
                            // of onSuccess, and the response is still closed below.
                            popularRepository.callback.onError(e);
                        } catch (JSONException e) {
                            e.toString();
                            popularRepository.callback.onError(e);
                        }
                    } catch (Throwable th) {
                        // Any other throwable closes the response before propagating, so the
                        // connection is released on that path too.
                        if (response != null) {
                            response.close();
                        }
                        throw th;
                    }
                    if (response != null) {
                        response.close();
                    }
                    return;
                }
                case 13: {
                    SearchRepository searchRepository = (SearchRepository) this.target;
                    FileSearchEntity fileSearch = (FileSearchEntity) this.payload;
                    // Uses the same transaction pattern as the file-seen insert above, applied to
                    // the search entity.
                    FileSearchDao fileSearchDao = searchRepository.database.webSearchDao();
                    ((RoomDatabase) fileSearchDao.database).assertNotMainThread();
                    ((RoomDatabase) fileSearchDao.database).beginTransaction();
                    try {
                        ((EntityInsertionAdapter) fileSearchDao.insertAdapter).insert(fileSearch);
                        ((RoomDatabase) fileSearchDao.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) fileSearchDao.database).endTransaction();
                    }
                    return;
                }
                case 14: {
                    InstallActivity installActivity = (InstallActivity) this.target;
                    String name = (String) this.payload;
                    TextView textView = installActivity.messageView;
                    if (textView != null) {
                        // Shows the extraction message with the entry name filled in. Nothing
                        // happens if the message view is absent.
                        textView.setText(String.format(installActivity.getString(R.string.install_message_extract), name));
                        return;
                    }
                    return;
                }
                case 15: {
                    InstallActivity installActivity = (InstallActivity) this.target;
                    File file = (File) this.payload;
                    // The parse message is skipped once the install is cancelled, so a cancelled
                    // install keeps its current text.
                    if (installActivity.messageView != null && !installActivity.cancelled) {
                        installActivity.messageView.setText(String.format(installActivity.getString(R.string.install_message_parse), file.getName()));
                        return;
                    }
                    return;
                }
                case 16: {
                    InstallActivity installActivity = (InstallActivity) this.target;
                    Exception error = (Exception) this.payload;
                    LinearProgressIndicator progressIndicator;
                    // Both widgets must exist. The bar leaves indeterminate mode and drops to 0,
                    // and the message shows error.getMessage(), which String.format writes as null
                    // when the exception carries no message.
                    if (installActivity.messageView != null && (progressIndicator = installActivity.progressBar) != null) {
                        progressIndicator.setIndeterminate(false);
                        installActivity.progressBar.setProgress(0);
                        installActivity.messageView.setText(String.format(installActivity.getString(R.string.install_message_error), error.getMessage()));
                        return;
                    }
                    return;
                }
                case 17: {
                    BrowserWebClient browserWebClient = (BrowserWebClient) this.target;
                    String url = (String) this.payload;
                    // The site name and favicon URL are derived from the page URL and recorded
                    // together with it as one visit.
                    String siteName = WebPageUtils.findSiteName(url);
                    String faviconUrl = WebPageUtils.buildFaviconUrl(url);
                    ((BrowserFragmentPhone) browserWebClient.fragment).configViewModel.recordVisit(siteName, url, faviconUrl);
                    return;
                }
                case 18: {
                    PhoneUrlBridge phoneUrlBridge = (PhoneUrlBridge) this.target;
                    String url = (String) this.payload;
                    BrowserFragmentPhone browserFragmentPhone = phoneUrlBridge.phone;
                    // A paused fragment ignores URL changes, so its address bar keeps its previous
                    // text.
                    if (!browserFragmentPhone.isPaused) {
                        browserFragmentPhone.browserAddressBar.setUrl(url);
                        return;
                    }
                    return;
                }
                case 19: {
                    IncognitoUrlBridge incognitoUrlBridge = (IncognitoUrlBridge) this.target;
                    String url = (String) this.payload;
                    BrowserIncognitoFragmentPhone browserIncognitoFragmentPhone = incognitoUrlBridge.phone;
                    if (!browserIncognitoFragmentPhone.isPaused) {
                        browserIncognitoFragmentPhone.incognitoAddressBar.setUrl(url);
                        return;
                    }
                    return;
                }
                case 20: {
                    // Shows the same messages as the phone install cases above, for the TV install
                    // screen and its message field.
                    com.belvetia.firedown.tv.InstallActivity installActivity = (com.belvetia.firedown.tv.InstallActivity) this.target;
                    File file = (File) this.payload;
                    if (installActivity.message != null && !installActivity.cancelled) {
                        installActivity.message.setText(String.format(installActivity.getString(R.string.install_message_parse), file.getName()));
                        return;
                    }
                    return;
                }
                case 21: {
                    com.belvetia.firedown.tv.InstallActivity installActivity = (com.belvetia.firedown.tv.InstallActivity) this.target;
                    Exception error = (Exception) this.payload;
                    ProgressBar progressBar;
                    if (installActivity.message != null && (progressBar = installActivity.progressBar) != null) {
                        progressBar.setIndeterminate(false);
                        installActivity.progressBar.setProgress(0);
                        installActivity.message.setText(String.format(installActivity.getString(R.string.install_message_error), error.getMessage()));
                        return;
                    }
                    return;
                }
                case 22: {
                    com.belvetia.firedown.tv.InstallActivity installActivity = (com.belvetia.firedown.tv.InstallActivity) this.target;
                    String name = (String) this.payload;
                    TextView textView = installActivity.message;
                    if (textView != null) {
                        textView.setText(String.format(installActivity.getString(R.string.install_message_extract), name));
                        return;
                    }
                    return;
                }
                case 23: {
                    UrlChangeBridge urlChangeBridge = (UrlChangeBridge) this.target;
                    String url = (String) this.payload;
                    BrowserFragment browserFragment = urlChangeBridge.browser;
                    if (!browserFragment.paused) {
                        // The shown URL is replaced only while the bar lacks focus, so text the
                        // user is typing is not overwritten.
                        if (!browserFragment.addressBar.hasFocus()) {
                            browserFragment.addressBar.setUrl(url);
                        }
                        SharedPreferences.Editor edit = browserFragment.preferences.edit();
                        edit.putString("com.belvetia.firedown.preferences.browser.lasturl", url);
                        // apply() writes the last URL asynchronously, so this case does not wait
                        // on disk.
                        edit.apply();
                        // Bookmarks are matched by comparing their id with url.hashCode(). The
                        // first match shows the filled icon and ends the loop. Running out of
                        // entries, including with an empty list or a null url, shows the outline
                        // icon. For url a, hashCode is 97, so a bookmark with id 97 matches.
                        Iterator it = browserFragment.bookmarks.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                BookmarkEntry next = (BookmarkEntry) it.next();
                                if (url != null && next.id == url.hashCode()) {
                                    browserFragment.bookmarkButton.setImageResource(R.drawable.ic_bookmark_24);
                                    break;
                                }
                            } else {
                                browserFragment.bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_24);
                                break;
                            }
                        }
                        return;
                    }
                    return;
                }
                case 24: {
                    TokenPollTask tokenPollTask = (TokenPollTask) this.target;
                    Exception error = (Exception) this.payload;
                    CloudLoginFragment cloudLoginFragment = (CloudLoginFragment) tokenPollTask.fragment;
                    // The user code and progress views are hidden (8 is View.GONE) and the error
                    // view is shown (0 is View.VISIBLE) with the formatted error text.
                    cloudLoginFragment.userCodeView.setVisibility(8);
                    cloudLoginFragment.progressView.setVisibility(8);
                    cloudLoginFragment.errorCodeView.setVisibility(0);
                    cloudLoginFragment.errorCodeView.setText(String.format(cloudLoginFragment.getString(R.string.error_general_format), error.getMessage()));
                    return;
                }
                default: {
                    AddressBarInlineSuggestion addressBarInlineSuggestion = (AddressBarInlineSuggestion) this.target;
                    String input = (String) this.payload;
                    Pattern pattern = AddressBarInlineSuggestion.PLACEHOLDER_PATTERN;
                    String suggestedText = null;
                    // Only input that is not already a valid URL is looked up. For a valid URL,
                    // suggestedText stays null and is stored below.
                    if (!URLUtil.isValidUrl(input)) {
                        try {
                            // composeSearchUrl puts the encoded input where the template has %s. A
                            // malformed result makes new URL throw MalformedURLException, an
                            // IOException, which ends in no suggestion.
                            URL url = new URL(URLUtil.composeSearchUrl(input, addressBarInlineSuggestion.searchUrl, "%s"));
                            OkHttpClient client = (OkHttpClient) MultiHolder.getInstance().client;
                            HashMap headers = new HashMap();
                            boolean desktopMode = UserAgent.desktopMode;
                            headers.put("User-Agent", UserAgent.getUserAgent());
                            Request.Builder requestBuilder = new Request.Builder();
                            requestBuilder.headers(Headers.of(headers));
                            requestBuilder.url(url);
                            // Sends a plain GET through the shared client with only a User-Agent
                            // header, run synchronously on the calling thread.
                            response = client.newCall(requestBuilder.build()).execute();
                            ResponseBody body = response.body();
                            if (body != null) {
                                String content = body.string();
                                // Each engine answers in its own suggestion format; take the first non-empty entry.
                                // An OpenSearch list ["query", ["a", "b"]] (Google's, and DuckDuckGo's and Baidu's
                                // with their format parameters) is read as Google's.
                                switch (content.startsWith("[\"") ? "Google" : addressBarInlineSuggestion.searchEngine) {
                                    case "Google": {
                                        // Index 1 holds the suggestion list, and empty strings are
                                        // skipped. For ["cat", ["cats", "cat food"]] the result is
                                        // cats.
                                        JSONArray array = new JSONArray(content).optJSONArray(1);
                                        for (; i < array.length(); i++) {
                                            String candidate = array.optString(i);
                                            if (candidate != null && !candidate.isEmpty()) {
                                                suggestedText = candidate;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case "DuckDuckGo": {
                                        // The response is a top-level array of objects, each read
                                        // for its phrase field. For [{"phrase":"cats"}] the result
                                        // is cats.
                                        JSONArray array = new JSONArray(content);
                                        for (; i < array.length(); i++) {
                                            String phrase = array.optJSONObject(i).optString("phrase");
                                            if (!phrase.isEmpty()) {
                                                suggestedText = phrase;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case "Baidu": {
                                        // When PLACEHOLDER_PATTERN matches, its first group is
                                        // taken as the JSON object; otherwise the whole response
                                        // is parsed. The object's s array supplies the first
                                        // non-empty candidate.
                                        Matcher matcher = AddressBarInlineSuggestion.PLACEHOLDER_PATTERN.matcher(content);
                                        if (matcher.find()) {
                                            content = matcher.group(1);
                                        }
                                        if (content != null) {
                                            // getJSONArray throws JSONException when s is missing,
                                            // which the catch below turns into no suggestion.
                                            JSONArray array = new JSONObject(content).getJSONArray("s");
                                            for (; i < array.length(); i++) {
                                                String candidate = array.getString(i);
                                                if (!TextUtils.isEmpty(candidate)) {
                                                    suggestedText = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (IOException | JSONException e) {
                            // No suggestion when the request or the parsing fails.
                        } catch (Throwable th) {
                            if (response != null) {
                                response.close();
                            }
                            throw th;
                        }
                        if (response != null) {
                            response.close();
                        }
                    }
                    // Written on every normal exit. A valid URL, an engine name matching no case,
                    // an empty body or a failed request each replace any earlier suggestion with
                    // null.
                    addressBarInlineSuggestion.suggestedText = suggestedText;
                    return;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
