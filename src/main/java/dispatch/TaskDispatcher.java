package dispatch;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.appcompat.widget.k4_2;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.database.DownloadDatabase;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;
import com.belvetia.firedown.phone.fragments.CloudUploadFragmentPhone;
import com.belvetia.firedown.phone.fragments.FileSelectFragmentPhone;
import com.belvetia.firedown.phone.fragments.FolderSelectFragmentPhone;
import com.belvetia.firedown.phone.ui.BrowserOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.LCEERecyclerView;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import analytics.CrashlyticsInstance;
import analytics.Handler;
import analytics.Signals;

import app.auth.holder.LazyTokenProvider;
import app.auth.holder.TokenDelegate;

import backend.RequestResponse;
import backend.ResponseResult;
import backend.TransportBackend;

import bridge.AnalyticsBridge;

import callables.LogRecordCallable;

import callbacks.SnackbarDismissCallback;

import common.SettingsFetcher;
import common.TaskUtils;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import core.CoreApp;

import crash.CompletionListener;
import crash.CrashCore;
import crash.CrashExecutors;
import crash.CrashSession;
import crash.DataManager;
import crash.Key;
import crash.Reporter;
import crash.Settings;
import crash.Task;
import crash.UncaughtHandler;
import crash.Utils;

import database.BookmarkListQuery;
import database.DownloadDao;
import app.database.FileQueryTask;
import app.database.HistoryListQuery;
import app.database.ListResult;
import app.database.Resource;
import database.WebBookmarkDao;
import app.database.WebHistoryDao;

import androidx.core.graphics.drawable.DrawableCompat;

import encoding.SerializationException;

import events.LogRecord;

import functions.Resolver;

import app.sheet.MultiHolder;

import init.InitTask;

import inject.EventBusListener;
import inject.Provider;
import inject.ProviderHolder;

import input.LogCallback;

import inputcontent.ContentSource;

import installations.InstallationsApi;

import items.CloudHeader;
import items.CloudHeaders;
import items.FileSearchEntity;
import items.SearchItem;

import jobs.TaskJob;

import keys.LogKeys;

import app.log.UserLogger;

import logging.LogUtils;

import logwriters.NoOpLogWriter;

import markers.Marker;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import app.media.SortSettings;

import com.google.android.material.snackbar.Snackbar;

import files.FileResolverHolder;

import parsing.JsonParser;

import payload.ContentPayload;

import policy.Policy;

import readers.DroppedEventsReader;

import app.database.repository.BookmarkRepository;
import app.database.repository.HistoryRepository;

import retries.RetryListener;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import scheduling.LogSender;
import scheduling.LogWriterSink;

import app.browser.phone.SearchFragment;

import settings.SettingResult;
import settings.SettingsData;

import state.LoadStateHelper;

import stats.LogStats;

import store.ElapsedCallable;
import store.EventStore;
import store.LogDatabase;
import store.LogDatabaseReader;
import store.LogEntry;
import store.LogStoreListener;

import strings.StringHelper;

import support.CrashPrefs;
import androidx.core.content.res.ResourcesCompat;

import sync.ItemCallback;

import tasks.TaskCompletion;
import tasks.TaskRunner;
import tasks.TaskRunnerListener;
import tasks.TaskSource;

import time.Clock;

import token.TokenResult;

import tvui.BrowserHome;
import app.browser.CloudFileSelectFragment;
import app.browser.CloudFragment;
import app.browser.CloudUploadFragment;
import app.browser.FolderSelectFragment;
import tvui.TvEntriesFragment;
import tvui.TvItemsFragment;

import ui.BaseActivity;

import app.viewmodel2.QueryViewModel;

import work.Holder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * One class serves many callback interfaces. kind picks the branch that runs in each method, and
 * target holds the object that branch casts and works on. A kind paired with a target of the wrong
 * type fails with ClassCastException only when the callback fires.
 */
public final class TaskDispatcher implements ConsentUtils, RetryListener, ItemCallback, LogStoreListener, LogCallback, EventBusListener, TaskRunnerListener, Observer, Resolver {

    private final int kind;

    private final Object target;

    /**
     * Observer callback that updates one screen per kind from the emitted value. Kinds not listed
     * fall to the default branch, which expects a TvEntriesFragment target.
     */
    @Override
    public void onChanged(Object object) {
        switch (this.kind) {
            case 27: {
                FolderSelectFragment folderSelectFragment = (FolderSelectFragment) target;
                Resource resource = (Resource) object;
                int i = FolderSelectFragment.DEFAULT_VALUE;
                List list = (List) resource.data;
                // Null data is treated as a permission failure. The error panel with its settings
                // button is shown only when listAdapter.getCurrentList().isEmpty() holds, but the message is
                // shown every time.
                if (list == null) {
                    if (folderSelectFragment.listAdapter.getCurrentList().isEmpty()) {
                        folderSelectFragment.loading.setErrorButtonText(R.string.settings_permissions);
                        folderSelectFragment.loading.setErrorText(R.string.permission_denied);
                        folderSelectFragment.loading.showError();
                    }
                    folderSelectFragment.showMessage(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                } else {
                    // A non-null empty list leaves the current view state as it is; the adapter
                    // still receives it.
                    if (!list.isEmpty()) {
                        folderSelectFragment.loading.showContent();
                    }
                    folderSelectFragment.listAdapter.l(list);
                }
                return;
            }
            // Same handling as kind 27, for the cloud file picker.
            case 26: {
                CloudFileSelectFragment cloudFileSelectFragment = (CloudFileSelectFragment) target;
                Resource resource = (Resource) object;
                int i = CloudFileSelectFragment.NO_POSITION;
                List list = (List) resource.data;
                if (list == null) {
                    if (cloudFileSelectFragment.listAdapter.getCurrentList().isEmpty()) {
                        cloudFileSelectFragment.loading.setErrorButtonText(R.string.settings_permissions);
                        cloudFileSelectFragment.loading.setErrorText(R.string.permission_denied);
                        cloudFileSelectFragment.loading.showError();
                    }
                    cloudFileSelectFragment.showMessage(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                } else {
                    if (!list.isEmpty()) {
                        cloudFileSelectFragment.loading.showContent();
                    }
                    cloudFileSelectFragment.listAdapter.l(list);
                }
                return;
            }
            case 25: {
                CloudUploadFragment cloudUploadFragment = (CloudUploadFragment) target;
                List listItems = (List) object;
                int i = CloudUploadFragment.DEFAULT_VALUE;
                // The header is added to the emitted list itself, so the list must be mutable. The
                // contains check keeps a re-emitted list from getting a second header. Null or
                // empty lists are left untouched.
                if (listItems != null && !listItems.isEmpty()) {
                    CloudHeader header = CloudHeaders.HEADER;
                    if (!listItems.contains(header)) {
                        listItems.add(header);
                    }
                }

                // Null or empty shows the empty state with its text. The adapter is given the list
                // even when it is null.
                if (listItems != null && !listItems.isEmpty()) {
                    cloudUploadFragment.loading.showContent();
                } else {
                    cloudUploadFragment.loading.showEmpty();
                    cloudUploadFragment.loading.setEmptyText(R.string.empty_list_uploads);
                    cloudUploadFragment.loading.setEmptyTextColor(R.color.grey_dark);
                }
                cloudUploadFragment.uploadAdapter.submitList(listItems);
                return;
            }
            case 24: {
                CloudFragment cloudFragment = (CloudFragment) target;
                Resource resource = (Resource) object;
                int i = CloudFragment.NO_POSITION;
                List items = (List) resource.data;
                Throwable t;
                int iconId;
                int color = R.color.pink;
                // Status 1 delivers data, 2 reports an error and 3 shows the loader. Any other
                // value changes nothing.
                switch (LoadStateHelper.ordinal(resource.status)) {
                    case 1:
                        if (items != null && !items.isEmpty()) {
                            cloudFragment.loading.showContent();
                        }
                        cloudFragment.driveAdapter.l(items);
                        break;
                    case 2:
                        t = resource.error;
                        String statusError = cloudFragment.r(R.string.error_unknown);
                        // Without a throwable the text stays the generic unknown-error string. A
                        // throwable's own message replaces it, and that message may be null. A
                        // missing host is shown as a connection hint instead.
                        boolean isNetwork = false;
                        if (t != null) {
                            statusError = t.getMessage();
                            isNetwork = t instanceof UnknownHostException;
                            if (isNetwork) {
                                statusError = cloudFragment.r(R.string.error_check_internet_connection);
                            }
                        }
                        if (isNetwork) {
                            iconId = R.drawable.ic_info_24;
                        } else {
                            iconId = R.drawable.baseline_error_24;
                        }
                        // The message bar needs the fragment's activity and is skipped without
                        // one. The error panel below is updated either way.
                        TVActivity activity = cloudFragment.activity;
                        if (activity != null) {
                            Snackbar snackbar = Snackbar.make(activity.rootView, statusError, Snackbar.LENGTH_LONG);
                            int bgrColor = ResourcesCompat.getColor(activity.getResources(), color, null);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(bgrColor);
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if (iconId != 0) {
                                Drawable icon = ResourcesCompat.getDrawable(activity.getResources(), iconId, null);
                                if (icon != null) {
                                    DrawableCompat.setTint(icon, ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
                                    textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                                    textView.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
                                }
                            }
                            snackbar.addCallback(new SnackbarDismissCallback(activity, 0));
                            snackbar.show();
                        }
                        // The error panel is brought forward only when driveAdapter.getCurrentList().isEmpty()
                        // holds; otherwise only its text changes.
                        cloudFragment.loading.setErrorText(R.string.error_general);
                        if (cloudFragment.driveAdapter.getCurrentList().isEmpty()) {
                            cloudFragment.loading.showError();
                        }
                        break;
                    case 3:
                        cloudFragment.loading.showLoading();
                        break;
                }

                return;
            }
            case 23: {
                BrowserHome browserHome = (BrowserHome) target;
                List listItems = (List) object;
                browserHome.resultsAdapter.l(listItems);
                return;
            }
            case 22: {
                BrowserOptionBottomDialogFragment browserOptionBottomDialogFragment = (BrowserOptionBottomDialogFragment) target;
                ListResult optionResult = (ListResult) object;
                if (optionResult != null) {
                    int i = BrowserOptionBottomDialogFragment.DEFAULT_POSITION;
                    CircularFifoQueue downloadList = (CircularFifoQueue) optionResult.data;
                    // A non-empty download list switches the sheet to the orange background and
                    // the downloads adapter, which gets a copy of the list. The return is what
                    // skips the fallback below.
                    if (downloadList != null && !downloadList.isEmpty()) {
                        browserOptionBottomDialogFragment.holderView.setBackgroundResource(R.drawable.background_rounded_orange);
                        browserOptionBottomDialogFragment.recyclerView.setAdapter(browserOptionBottomDialogFragment.adapter);
                        browserOptionBottomDialogFragment.adapter.l(new ArrayList<>(downloadList));
                        return;
                    }
                }
                // A null result, null data or an empty list shows the options list and clears the
                // downloads adapter.
                browserOptionBottomDialogFragment.holderView.setBackgroundResource(R.drawable.background_rounded_black);
                browserOptionBottomDialogFragment.recyclerView.setAdapter(browserOptionBottomDialogFragment.optionsList);
                browserOptionBottomDialogFragment.adapter.l(null);
                return;
            }
            case 21: {
                SearchFragment searchFragment = (SearchFragment) target;
                List<FileSearchEntity> fileSearchEntities = (List<FileSearchEntity>) object;
                int i = SearchFragment.NO_POSITION;
                List<SearchItem> searchItems = new ArrayList<>();
                int type;
                // A switch on a String throws NullPointerException when searchEngine is null. The
                // types are "Baidu" 6, "DuckDuckGo" 3 and anything else 4.
                switch (searchFragment.searchEngine) {
                    default:
                        type = 4;
                        break;
                    case "Baidu":
                        type = 6;
                        break;
                    case "DuckDuckGo":
                        type = 3;
                        break;
                }
                // Non-empty clipboard text is listed first with type 0. Its id comes from the
                // text's hash, so equal text always yields the same id.
                if (searchFragment.clipboardManager.hasPrimaryClip()) {
                    CharSequence text = searchFragment.clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    if (!TextUtils.isEmpty(text)) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.type = 0;
                        searchItem.text = text.toString();
                        searchItem.subtitle = "";
                        searchItem.id = text.hashCode();
                        searchItems.add(searchItem);
                    }
                }
                // fileSearchEntities must not be null; the loop would throw on it.
                for (FileSearchEntity entity : fileSearchEntities) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.type = type;
                    searchItem.text = entity.query;
                    searchItem.subtitle = "";
                    searchItem.id = searchItem.id;
                    searchItems.add(searchItem);
                }
                searchFragment.suggestionAdapter.l(searchItems);
                return;
            }
            case 20: {
                FolderSelectFragmentPhone folderSelectFragmentPhone = (FolderSelectFragmentPhone) target;
                Resource resource = (Resource) object;
                int i = FolderSelectFragmentPhone.defaultIndex;
                List uploadList = (List) resource.data;
                // Null data with an error shows the error panel when folderAdapter.getCurrentList().isEmpty()
                // holds, and a message otherwise. With that same check true, showEmpty then runs
                // whether or not there was an error.
                if (uploadList == null) {
                    if (resource.error != null) {
                        if (folderSelectFragmentPhone.folderAdapter.getCurrentList().isEmpty()) {
                            folderSelectFragmentPhone.loading.showError();
                        } else {
                            folderSelectFragmentPhone.showSnackbar(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                        }
                    }
                    if (folderSelectFragmentPhone.folderAdapter.getCurrentList().isEmpty()) {
                        folderSelectFragmentPhone.loading.showEmpty();
                    }
                } else {
                    if (!uploadList.isEmpty()) {
                        folderSelectFragmentPhone.loading.showContent();
                    }
                    folderSelectFragmentPhone.folderAdapter.l(uploadList);
                    folderSelectFragmentPhone.breadcrumbAdapter.m();
                }
                return;
            }
            case 19: {
                FileSelectFragmentPhone fileSelectFragmentPhone = (FileSelectFragmentPhone) target;
                Resource resource = (Resource) object;
                int i = FileSelectFragmentPhone.defaultOption;
                List uploadList = (List) resource.data;
                // Same null-data handling as kind 20, for the file picker.
                if (uploadList == null) {
                    if (resource.error != null) {
                        if (fileSelectFragmentPhone.fileAdapter.getCurrentList().isEmpty()) {
                            fileSelectFragmentPhone.loading.showError();
                        } else {
                            fileSelectFragmentPhone.showSnackbar(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                        }
                    }
                    if (fileSelectFragmentPhone.fileAdapter.getCurrentList().isEmpty()) {
                        fileSelectFragmentPhone.loading.showEmpty();
                    }
                } else {
                    if (!uploadList.isEmpty()) {
                        fileSelectFragmentPhone.loading.showContent();
                    }
                    fileSelectFragmentPhone.fileAdapter.submitList(uploadList);
                    fileSelectFragmentPhone.breadcrumbAdapter.m();
                }
                return;
            }
            case 18: {
                CloudUploadFragmentPhone cloudUploadFragmentPhone = (CloudUploadFragmentPhone) target;
                List uploadList = (List) object;
                int i = CloudUploadFragmentPhone.DEFAULT_VALUE;
                // Null and empty lists both show the empty state. The adapter receives the value
                // as it is, null included.
                if (uploadList != null) {
                    if (!uploadList.isEmpty()) {
                        cloudUploadFragmentPhone.loading.showContent();
                    } else {
                        cloudUploadFragmentPhone.loading.showEmpty();
                    }
                } else {
                    cloudUploadFragmentPhone.loading.showEmpty();
                }
                cloudUploadFragmentPhone.uploadAdapter.l(uploadList);
                return;
            }
            case 17: {
                CloudStorageFragmentPhone cloudStorageFragmentPhone = (CloudStorageFragmentPhone) target;
                Resource resource = (Resource) object;
                int i = CloudStorageFragmentPhone.DEFAULT_VALUE;
                List driveList = (List) resource.data;
                // Same status values as kind 24. Status 1 updates the adapter first and shows the
                // content only for non-null data.
                switch (LoadStateHelper.ordinal(resource.status)) {
                    case 1:
                        cloudStorageFragmentPhone.driveAdapter.l(driveList);
                        if (driveList != null) {
                            cloudStorageFragmentPhone.loading.showContent();
                        }
                        break;
                    case 2:
                        Throwable t = resource.error;
                        String error = cloudStorageFragmentPhone.r(R.string.error_unknown);
                        boolean isNetwork = false;
                        if (t != null) {
                            error = t.getMessage();
                            isNetwork = t instanceof UnknownHostException;
                            if (isNetwork) {
                                error = cloudStorageFragmentPhone.r(R.string.error_check_internet_connection);
                            }
                        }
                        int iconId = isNetwork ? R.drawable.ic_info_24 : R.drawable.baseline_error_24;
                        // The message bar always shows the generic error string, while the panel
                        // shows the specific message.
                        cloudStorageFragmentPhone.showSnackbar(R.string.error_general, iconId, R.color.pink);
                        LCEERecyclerView errorView = cloudStorageFragmentPhone.loading;
                        int defaultValue = StringHelper.DEFAULT_VALUE;
                        // capitalize passes null through, so the panel text can be null when the
                        // throwable has no message.
                        String errorString = capitalize(error);
                        errorView.setErrorText(errorString);
                        if (cloudStorageFragmentPhone.driveAdapter.getCurrentList().isEmpty()) {
                            cloudStorageFragmentPhone.loading.showError();
                        }
                        break;
                    case 3:
                        cloudStorageFragmentPhone.loading.showLoading();
                        return;
                    default:
                        return;
                }
                // Only the data and error branches reach this line. Loading and unknown statuses
                // return without clearing the loading flag.
                cloudStorageFragmentPhone.setLoading(false);
                return;
            }
            case 13: {
                BaseActivity context = (BaseActivity) target;
                Boolean inProgress = (Boolean) object;
                int state = BaseActivity.STATE_DEFAULT;
                // Only true starts the service with the unfinished-downloads action; false does
                // nothing. Unboxing a null emission throws NullPointerException.
                if (inProgress) {
                    Intent ret = new Intent(context, RunnableManager.class);
                    ret.setAction("com.mom.firedown.download.start.unfinished");
                    context.startService(ret);
                }
                return;
            }
            case 28: {
                TvItemsFragment itemsFragment = (TvItemsFragment) target;
                List list = (List) object;
                int i = TvItemsFragment.DEFAULT_VALUE;
                // Null and empty both show the empty state, and the adapter still gets the value.
                if (list != null) {
                    if (!list.isEmpty()) {
                        itemsFragment.loading.showContent();
                    } else {
                        itemsFragment.loading.showEmpty();
                    }
                } else {
                    itemsFragment.loading.showEmpty();
                }
                itemsFragment.listAdapter.l(list);
                return;
            }
            default: {
                TvEntriesFragment entriesFragment = (TvEntriesFragment) target;
                List list = (List) object;
                int i = TvEntriesFragment.DEFAULT_VALUE;
                if (list != null) {
                    if (!list.isEmpty()) {
                        entriesFragment.loading.showContent();
                    } else {
                        entriesFragment.loading.showEmpty();
                    }
                } else {
                    entriesFragment.loading.showEmpty();
                }
                entriesFragment.listAdapter.l(list);
                return;
            }
        }
    }

    /**
     * kind must match a branch of the interface method that will be called, and target must have
     * the type that branch casts to.
     */
    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Upper-cases the first code point, leaving null or empty text unchanged.
    private static String capitalize(String message) {
        int len = message == null ? 0 : message.length();
        if (len != 0) {
            int cp = message.codePointAt(0);
            int tcp = Character.toTitleCase(cp);
            // Title case is not always upper case. For the digraph U+01C6 the result is U+01C5.
            // When the first code point does not change, the same String instance is returned.
            if (cp != tcp) {
                // The length in chars bounds the number of code points, so this array never
                // overflows.
                int[] codePoints = new int[len];
                codePoints[0] = tcp;
                int count = 1;
                // The first code point may take two chars as a surrogate pair, so copying resumes
                // after its real width. For example, "élan" becomes "Élan".
                int offset = Character.charCount(cp);
                while (offset < len) {
                    int next = message.codePointAt(offset);
                    codePoints[count] = next;
                    offset += Character.charCount(next);
                    count++;
                }
                return new String(codePoints, 0, count);
            }
        }
        return message;
    }

    /**
     * Function applied per kind. The branches that build live queries return LiveData objects
     * that re-run when their table changes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object o) {
        try {
            switch (this.kind) {
                case 2: {
                    TransportBackend backend = (TransportBackend) target;
                    RequestResponse requestResponse = (RequestResponse) o;
                    LogUtils.debug(requestResponse.url, "CctTransportBackend", "Making request to: %s");
                    HttpURLConnection connection = (HttpURLConnection) requestResponse.url.openConnection();
                    // The connect timeout is fixed at 30 s; the read timeout comes from the
                    // backend.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 is returned with its
                    // Location URL so the caller decides what to do next.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String value = requestResponse.apiKey;
                    if (value != null) {
                        // The API key header is sent only when a key is present.
                        connection.setRequestProperty("X-Goog-Api-Key", value);
                    }
                    // Closing the gzip stream at the end of this block writes the gzip trailer
                    // before the response code is requested. The body must be complete before
                    // getResponseCode is called.
                    try (OutputStream os = connection.getOutputStream();
                         OutputStream gzipped = new GZIPOutputStream(os)) {
                        backend.dataEncoder.encode(requestResponse.requestBody, new BufferedWriter(new OutputStreamWriter(gzipped)));
                    } catch (ConnectException | UnknownHostException e) {
                        return new ResponseResult(500, null, 0L);
                    } catch (SerializationException | IOException e) {
                        return new ResponseResult(400, null, 0L);
                    }
                    // Failures from here on are not mapped to a status code. They propagate to the
                    // caller.
                    int responseCode = connection.getResponseCode();
                    connection.getHeaderField("Content-Type");
                    connection.getHeaderField("Content-Encoding");
                    // Only a 200 response has its body read; the wait time comes from the parsed
                    // JSON. Every other status returns a zero wait.
                    if (responseCode == 200) {
                        try (InputStream inputStream = connection.getInputStream();
                             InputStream input = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                     ? new GZIPInputStream(inputStream) : inputStream) {
                            long waitMillis = JsonParser.parse(new BufferedReader(new InputStreamReader(input))).waitMillis;
                            return new ResponseResult(responseCode, null, waitMillis);
                        }
                    } else if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        return new ResponseResult(responseCode, null, 0L);
                    } else {
                        // A redirect with no Location header makes new URL throw, and that
                        // exception leaves through sneakyThrow rather than as a result.
                        String location = connection.getHeaderField("Location");
                        return new ResponseResult(responseCode, new URL(location), 0L);
                    }
                }
                // Rows are grouped by the timestamp in column 0. Each group is a set of entries
                // built from columns 1 and 2. The target map must be mutable, and its keys are
                // boxed Long values.
                case 8: {
                    Map logs = (Map) target;
                    Cursor cursor = (Cursor) o;
                    LogKeys logKeys = LogDatabase.KEYS;
                    while (cursor.moveToNext()) {
                        long timestamp = cursor.getLong(0);
                        Set logEvents = (Set) logs.get(timestamp);
                        if (logEvents == null) {
                            logEvents = new HashSet();
                            logs.put(timestamp, logEvents);
                        }
                        logEvents.add(new LogEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return (Void) null;
                }
                case 14: {
                    QueryViewModel queryViewModel = (QueryViewModel) target;
                    String search = (String) o;
                    SortSettings preferences = queryViewModel.preferences;
                    String filter = preferences.defaultFilter;
                    int sort = preferences.getLocalMode();
                    DownloadDatabase database = queryViewModel.repository.database;
                    LiveData ret;
                    // A switch on a String throws NullPointerException when filter is null. Any
                    // value not listed falls to the default branch, which filters on name only.
                    switch (filter) {
                        case "images": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            // The raw search text is wrapped in % on both sides, with nothing
                            // escaped. A % or _ typed by the user therefore acts as a LIKE
                            // wildcard too. An empty or null search becomes "%%", which matches
                            // every file name.
                            String pattern = "%" + text + "%";
                            // The 4 matches the four ? placeholders in the SQL: the name pattern
                            // plus the sort mode three times. Keep it in step with the query text.
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%image%' ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            // The sort mode is bound to all three CASE placeholders. Only the CASE
                            // whose constant equals the mode produces values; the other two are
                            // NULL for every row and do not affect the order. For example, mode 1
                            // orders by file_size descending. A mode outside 0 to 2 makes every
                            // key NULL, so the row order is not defined by this query.
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            // Only the download table is observed. Changes to other tables do not
                            // re-run this query.
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 3));
                            break;
                        }
                        case "torrent": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%torrent%' ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 0));
                            break;
                        }
                        case "apk": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND (file_mime_type LIKE '%package-archive%' OR file_mime_type LIKE '%apkm%')  ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 7));
                            break;
                        }
                        case "zip": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND (file_mime_type LIKE '%compressed%' OR file_mime_type LIKE '%zip%' OR file_mime_type LIKE '%rar%'OR file_mime_type LIKE '%gzip%' OR file_mime_type LIKE '%application/x-xz%' OR file_mime_type LIKE '%application/tar%') ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 1));
                            break;
                        }
                        case "audio": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%audio%'  ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 6));
                            break;
                        }
                        case "video": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%video%'  ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 5));
                            break;
                        }
                        case "documents": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND (file_mime_type LIKE '%text%' OR file_mime_type LIKE '%csv%' OR file_mime_type LIKE '%pdf%'OR file_mime_type LIKE '%msword%' OR file_mime_type LIKE '%html%' OR file_mime_type LIKE '%openxmlformats%' OR file_mime_type LIKE '%officedocument%' OR file_mime_type LIKE '%vnd.ms%' OR file_mime_type LIKE '%xml%') ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 2));
                            break;
                        }
                        default: {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 4));
                            break;
                        }
                    }
                    return ret;
                }
                case 15: {
                    BookmarkRepository bookmarkRepository = (BookmarkRepository) target;
                    String search = (String) o;
                    boolean empty = TextUtils.isEmpty(search);
                    WebBookmarkDao dao = bookmarkRepository.database.webBookmarkDao();
                    LiveData bookmarks;
                    // An empty or null search uses the unfiltered DAO query; otherwise bookmarks
                    // whose file_url contains the text are matched.
                    if (empty) {
                        bookmarks = dao.getBookmarks(-1);
                    } else {
                        String pattern = "%" + search + "%";
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webbookmark WHERE file_url LIKE ?", 1);
                        if (pattern == null) {
                            query.bindNull(1);
                        } else {
                            query.bindString(1, pattern);
                        }
                        bookmarks = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"webbookmark"}, new BookmarkListQuery(dao, query, 1));
                    }
                    return bookmarks;
                }
                // This is the fallback for every kind not listed above, so any unknown kind
                // expects a HistoryRepository target.
                default: {
                    HistoryRepository historyRepository = (HistoryRepository) target;
                    String search = (String) o;
                    boolean empty = TextUtils.isEmpty(search);
                    WebHistoryDao dao = historyRepository.database.webHistoryDao();
                    LiveData history;
                    if (empty) {
                        history = dao.queryHistory(-1);
                    } else {
                        String pattern = "%" + search + "%";
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webhistory WHERE file_url LIKE ?", 1);
                        if (pattern == null) {
                            query.bindNull(1);
                        } else {
                            query.bindString(1, pattern);
                        }
                        history = ((RoomDatabase) dao.database).getInvalidationTracker().createLiveData(new String[]{"webhistory"}, new HistoryListQuery(dao, query, 1));
                    }
                    return history;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable from a branch leaves unchanged through sneakyThrow. Checked exceptions
            // such as IOException or MalformedURLException therefore reach the caller even though
            // apply declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object onResult(TaskRunner task) {
        switch (this.kind) {
            // On success the key's report file is deleted. The delete result is ignored, so a file
            // that could not be removed still counts as success. On failure false is returned and
            // the exception is not rethrown.
            case 11: {
                boolean status;
                if (task.isSuccessful()) {
                    Key key = (Key) task.getResult();
                    String sessionId = key.sessionId;
                    File logFile = key.reportFile;
                    logFile.delete();
                    logFile.getPath();
                    status = true;
                } else {
                    task.getException();
                    status = false;
                }
                return status;
            }
            default: {
                // Counting down releases a thread waiting on this latch.
                CountDownLatch countDownLatch = (CountDownLatch) target;
                ExecutorService backgroundExecutor = CrashExecutors.executor;
                countDownLatch.countDown();
                return null;
            }
        }

    }

    @Override
    public void bindProvider(ProviderHolder providerHolder) {
        switch (this.kind) {
            default:
                // Once the provider is available, its delegate replaces whatever the lazy provider
                // held.
                LazyTokenProvider lazyTokenProvider = (LazyTokenProvider) target;
                TokenDelegate tokenDelegate = (TokenDelegate) providerHolder.get();
                lazyTokenProvider.delegate.set(tokenDelegate);
                return;
        }
    }

    @Override
    public Object collectStats() {
        switch (this.kind) {
            case 3: {
                LogDatabase logDatabase = (LogDatabase) (EventStore) this.target;
                // The cutoff is the clock time minus the configured maximum age, in the clock's
                // own units. For example, a time of 10,000,000 and a maxAge of 3,600,000 give a
                // cutoff of 6,400,000.
                long cutoff = ((Clock) logDatabase.clock).getTime() - logDatabase.config.maxAge;
                return ((Integer) logDatabase.inTransaction(new ElapsedCallable(logDatabase, cutoff))).intValue();
            }
            case 4: {
                LogDatabase logDatabase = (LogDatabase) (LogDatabaseReader) this.target;
                int dropEventsCount = LogStats.DROPPED_COUNT;
                Holder holder = new Holder(6);
                HashMap builder = new HashMap<>();
                SQLiteDatabase db = logDatabase.getDatabase();
                // endTransaction runs in finally. If the reader throws, the transaction is not
                // marked successful and the exception propagates.
                db.beginTransaction();
                LogStats stats;
                try {
                    stats = (LogStats) LogDatabase.withCursor(db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new DroppedEventsReader(logDatabase, builder, holder, 2));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                return stats;
            }
            default: {
                LogSender sender = (LogSender) target;
                LogDatabase eventStore = (LogDatabase) sender.eventStore;
                // Records are read inside one transaction and then scheduled one by one after it
                // has finished.
                for (LogRecord record : (Iterable<LogRecord>) eventStore.inTransaction(new LogRecordCallable(2))) {
                    ((LogWriterSink) sender.sink).schedule(record, 1, false);
                }
                return null;
            }
        }
    }

    public boolean performReceiveContent(ContentPayload payload, int flags, Bundle extraArgs) {
        View target = (View) this.target;
        // Bit 1 of flags asks for read permission first, and only from API 25. If requesting it
        // throws, the content is refused with false.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((ContentSource) payload.content).requestPermission();
            } catch (Exception e1) {
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((ContentSource) payload.content).unwrap();
            // The caller's extras are copied rather than modified before the content info is
            // added.
            if (extraArgs == null) {
                extraArgs = new Bundle();
            } else {
                extraArgs = new Bundle(extraArgs);
            }

            extraArgs.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        ClipData clip = new ClipData(((ContentSource) payload.content).getDescription(), new ClipData.Item(((ContentSource) payload.content).getContentUri()));
        ContentInfoCompat.Builder finalClip = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);

        finalClip.setLinkUri(((ContentSource) payload.content).getLinkUri());
        finalClip.setExtras(extraArgs);
        // Only a null result from ViewCompat counts as success here.
        if (ViewCompat.performReceiveContent(target, finalClip.build()) == null) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public Object initialize(ComponentRegistry container) {
        switch (this.kind) {
            // Kinds 0 and 1 hand back the target unchanged. Every other kind builds the full crash
            // reporter.
            case 0:
            case 1:
                return target;
            default: {
                CoreApp app = (CoreApp) container.get(CoreApp.class);
                Provider tokenProvider = container.getProvider(TokenDelegate.class);
                Provider analyticsProvider = container.getProvider(AnalyticsBridge.class);
                InstallationsApi installations = (InstallationsApi) container.get(InstallationsApi.class);
                app.ensureActive();
                Context context = app.context;
                String packageName = context.getPackageName();
                FileResolverHolder fileStore = new FileResolverHolder(context);
                DataManager dataManager = new DataManager(app);
                Settings idManager = new Settings(context, packageName, installations, dataManager);
                LazyTokenProvider lazyTokenProvider = new LazyTokenProvider(tokenProvider);
                Signals signals = new Signals(analyticsProvider);
                ExecutorService handlerExecutor = TaskUtils.newExecutor("Crashlytics Exception Handler");
                Handler breadcrumbHandler = new Handler(signals);
                Handler eventHandler = new Handler(signals);
                CrashCore crashCore = new CrashCore(app, idManager, lazyTokenProvider, dataManager, breadcrumbHandler, eventHandler, fileStore, handlerExecutor);
                app.ensureActive();
                String googleAppId = app.options.applicationId;
                String buildId = Utils.getBuildId(context);
                Marker installerMarker = new Marker(9, context);
                CrashlyticsInstance instance = null;
                k4_2 appInfo;
                // If the app's own package info cannot be found, setup stops here and null is
                // returned.
                try {
                    String appPackageName = context.getPackageName();
                    String installerName = idManager.getInstallerName();
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
                    String versionCode = Integer.toString(packageInfo.versionCode);
                    String versionName = packageInfo.versionName;
                    // A null versionName is reported as "0.0".
                    String displayVersion = versionName == null ? "0.0" : versionName;
                    appInfo = new k4_2(googleAppId, buildId, installerName, appPackageName, versionCode, displayVersion, installerMarker);
                } catch (PackageManager.NameNotFoundException e) {
                    return instance;
                }

                Executor executor = TaskUtils.newExecutor("com.google.firebase.crashlytics.startup");
                NoOpLogWriter settingsWriter = new NoOpLogWriter(3);
                String versionCode = (String) appInfo.e;
                String versionName = (String) appInfo.f;
                String installerName = idManager.getInstallerName();
                NoOpLogWriter timeWriter = new NoOpLogWriter(1);
                com.google.android.material.datepicker.i_2 cachedSettings = new com.google.android.material.datepicker.i_2(13,
                        timeWriter);
                com.google.android.material.datepicker.i_2 settingsStore = new com.google.android.material.datepicker.i_2(fileStore);
                Locale locale = Locale.US;
                String settingsUrl = String.format(locale,
                        "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/%s/settings", googleAppId);
                androidx.activity.result.c_2 settingsCall = new androidx.activity.result.c_2(settingsUrl, settingsWriter);
                // ILLEGAL_CHARS is used as a regular expression by replaceAll. Every match is
                // removed from the device and OS strings.
                Object[] deviceParts = new Object[2];
                String manufacturer = Build.MANUFACTURER;
                String illegalChars = Settings.ILLEGAL_CHARS;
                deviceParts[0] = manufacturer.replaceAll(illegalChars, "");
                deviceParts[1] = Build.MODEL.replaceAll(illegalChars, "");
                String deviceModel = String.format(locale, "%s/%s", deviceParts);
                String osBuild = Build.VERSION.INCREMENTAL.replaceAll(illegalChars, "");
                String osVersion = Build.VERSION.RELEASE.replaceAll(illegalChars, "");
                // The build id, app id, version name and version code have dashes removed and are
                // lower-cased with Locale.US, so the result does not depend on the device locale.
                // They are then sorted and concatenated; null ids are skipped. For example, the
                // parts "ab12" and "1.2.3" sort to "1.2.3ab12", because '1' sorts before 'a'. The
                // joined string is then hashed.
                String[] ids = {Utils.getBuildId(context), googleAppId, versionName, versionCode};
                ArrayList<String> parts = new ArrayList<>();
                for (int index = 0; index < 4; index++) {
                    String id = ids[index];
                    if (id != null) {
                        parts.add(id.replace("-", "").toLowerCase(Locale.US));
                    }
                }
                Collections.sort(parts);
                StringBuilder builder = new StringBuilder();
                for (String part : parts) {
                    builder.append(part);
                }
                String joined = builder.toString();
                String instanceId;
                // When all four ids are null the joined text is empty, and the identifier is null
                // rather than a hash.
                if (joined.length() > 0) {
                    byte[] bytes = joined.getBytes();
                    // stays empty when SHA-1 is unavailable
                    instanceId = "";
                    MessageDigest digest = null;
                    try {
                        digest = MessageDigest.getInstance("SHA-1");
                    } catch (NoSuchAlgorithmException e) {
                        digest = null;
                    }
                    if (digest != null) {
                        digest.update(bytes);
                        instanceId = Utils.toHex(digest.digest());
                    }
                } else {
                    instanceId = null;
                }
                int deliveryMechanism = android.support.v4.media.b_2.a(installerName != null ? 4 : 1);
                SettingsData settingsData = new SettingsData(googleAppId, deviceModel, osBuild, osVersion, idManager, instanceId, versionName, versionCode, deliveryMechanism);
                SettingsFetcher settingsFetcher = new SettingsFetcher(context, settingsData, timeWriter, cachedSettings, settingsStore, settingsCall, dataManager);
                SettingResult cached;
                TaskCompletion settingsTask;
                // Cached settings are applied at once only when the stored instance identifier
                // equals the one just computed and a cache entry loads with argument 1. In that
                // case settingsTask is an already-completed task and the continuation below never
                // runs.
                if (((Context) settingsFetcher.context).getSharedPreferences("com.google.firebase.crashlytics", 0)
                        .getString("existing_instance_identifier", "").equals(((SettingsData) settingsFetcher.settingsData).instanceIdentifier)
                        && (cached = settingsFetcher.loadCached(1)) != null) {
                    ((AtomicReference) settingsFetcher.settings).set(cached);
                    ((TaskSource) ((AtomicReference) settingsFetcher.settingsTask).get()).setResult(cached.appSettings);
                    settingsTask = TaskUtils.forResult(null);
                } else {
                    // On a mismatch, or when no entry loads with argument 1, an entry loaded with
                    // argument 3 is still published first when present. The continuation then runs
                    // on the startup executor once the new source completes.
                    SettingResult expired = settingsFetcher.loadCached(3);
                    if (expired != null) {
                        ((AtomicReference) settingsFetcher.settings).set(expired);
                        ((TaskSource) ((AtomicReference) settingsFetcher.settingsTask).get()).setResult(expired.appSettings);
                    }
                    DataManager fetcherDataManager = (DataManager) settingsFetcher.dataManager;
                    TaskCompletion arbiterTask = fetcherDataManager.arbiterSource.task;
                    TaskCompletion enabledTask;
                    // The enabled task is read under the data manager's lock. The arbiter task
                    // above is read without it.
                    synchronized (fetcherDataManager.lock) {
                        enabledTask = fetcherDataManager.enabledSource.task;
                    }
                    ExecutorService crashExecutor = CrashExecutors.executor;
                    TaskSource source = new TaskSource();
                    CompletionListener listener = new CompletionListener(source, 0);
                    arbiterTask.addListener(executor, listener);
                    enabledTask.addListener(executor, listener);
                    MultiHolder continuation = new MultiHolder(10, settingsFetcher);
                    settingsTask = source.task.continueWith(executor, continuation);
                }
                settingsTask.addListener(executor, new TokenResult(28));
                FileResolverHolder coreFileStore = crashCore.fileStore;
                Context coreContext = crashCore.context;
                // The build-id flag is looked up as a bool resource first, then as a string
                // resource parsed with Boolean.parseBoolean. Any string other than "true",
                // ignoring case, gives false. The flag defaults to true when neither resource
                // exists or there is no context or resources.
                boolean requireBuildId;
                if (coreContext != null) {
                    Resources resources = coreContext.getResources();
                    if (resources != null) {
                        int boolId = Utils.getResourceId(coreContext, "com.crashlytics.RequireBuildId", "bool");
                        if (boolId > 0) {
                            requireBuildId = resources.getBoolean(boolId);
                        } else {
                            int stringId = Utils.getResourceId(coreContext, "com.crashlytics.RequireBuildId", "string");
                            if (stringId <= 0) {
                                requireBuildId = true;
                            } else {
                                requireBuildId = Boolean.parseBoolean(coreContext.getString(stringId));
                            }
                        }
                    } else {
                        requireBuildId = true;
                    }
                } else {
                    requireBuildId = true;
                }
                String appBuildId = (String) appInfo.b;
                // This IllegalStateException escapes initialize. A required but empty build id
                // stops setup entirely.
                if (requireBuildId && TextUtils.isEmpty(appBuildId)) {
                    throw new IllegalStateException("The Crashlytics build ID is missing. This occurs when Crashlytics tooling is absent from your app's build configuration. Please review Crashlytics onboarding instructions and ensure you have a valid Crashlytics account.");
                }
                // true when the remaining setup may finish in the background
                boolean finishInBackground;
                try {
                    crashCore.crashMarker = new Marker("crash_marker", coreFileStore, 14);
                    crashCore.initializationMarker = new Marker("initialization_marker", coreFileStore, 14);
                    androidx.activity.result.c_2 keysStore = new androidx.activity.result.c_2(21);
                    UserLogger userLogger = new UserLogger(coreFileStore);
                    Policy[] policies = {new androidx.leanback.widget.j_2(10, 3)};
                    CrashPrefs crashPrefs = new CrashPrefs(policies);
                    CrashSession session = CrashSession.create(crashCore.context, crashCore.idManager, crashCore.fileStore, appInfo, userLogger, keysStore, crashPrefs, settingsFetcher);
                    crashCore.controller = new Reporter(crashCore.context, crashCore.worker, crashCore.idManager, crashCore.dataManager,
                            crashCore.fileStore, crashCore.crashMarker, appInfo, userLogger, session, crashCore.tokenDelegate, crashCore.sessionConfig);
                    Marker initializationMarker = crashCore.initializationMarker;
                    FileResolverHolder markerStore = (FileResolverHolder) initializationMarker.fileStore;
                    String markerName = (String) initializationMarker.name;
                    File rootDir = (File) markerStore.rootDir;
                    // Whether the initialization marker file already existed is sampled before the
                    // new markers are used. This decides below whether startup blocks.
                    boolean markerExists = new File(rootDir, markerName).exists();
                    Task checkTask = new Task(crashCore, 1);
                    TaskCompletion checkResult = crashCore.worker.submit(checkTask);
                    try {
                        Boolean result = (Boolean) CrashExecutors.await(checkResult);
                        Boolean.TRUE.equals(result);
                    } catch (Exception e) {
                        // the check result is not needed to continue
                    }
                    Reporter controller = crashCore.controller;
                    // The previous default handler is captured before the replacement is
                    // installed, so the new UncaughtHandler holds on to it.
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    TaskJob job = new TaskJob(1, controller);
                    controller.worker.submit(job);
                    com.google.android.material.datepicker.i_2 crashListener = new com.google.android.material.datepicker.i_2(11,
                            controller);
                    TokenDelegate delegate = controller.tokenDelegate;
                    Thread.setDefaultUncaughtExceptionHandler(controller.uncaughtHandler = new UncaughtHandler(crashListener, settingsFetcher,
                            defaultHandler, delegate));
                    // With no marker, the rest of setup is left to the background. With a marker
                    // present and the network reachable, the finish task runs now and startup
                    // waits for it.
                    if (!markerExists) {
                        finishInBackground = true;
                    } else {
                        boolean connected;
                        // Without the ACCESS_NETWORK_STATE permission the device is treated as
                        // connected. The 0 compared here is PackageManager.PERMISSION_GRANTED.
                        if (coreContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                            NetworkInfo activeNetworkInfo = ((ConnectivityManager) coreContext.getSystemService("connectivity"))
                                    .getActiveNetworkInfo();
                            connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                        } else {
                            connected = true;
                        }
                        if (!connected) {
                            finishInBackground = true;
                        } else {
                            androidx.appcompat.widget.j_2 finishTask = new androidx.appcompat.widget.j_2(crashCore, 20,
                                    settingsFetcher);
                            Future<?> future = crashCore.executor.submit(finishTask);
                            try {
                                // Startup blocks for at most 4 seconds. After a timeout or failure
                                // the task is not cancelled, and finishInBackground is still
                                // false.
                                future.get(4L, TimeUnit.SECONDS);
                            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                                // continue without waiting any longer
                            }
                            finishInBackground = false;
                        }
                    }
                } catch (Exception e) {
                    crashCore.controller = null;
                    finishInBackground = false;
                }
                InitTask initTask = new InitTask(finishInBackground, crashCore, settingsFetcher, 1);
                if (executor == null) {
                    throw new NullPointerException("Executor must not be null");
                }
                TaskCompletion initResult = new TaskCompletion();
                // The init task runs on the startup executor. initResult is not returned, so
                // nothing here waits for it.
                executor.execute(new androidx.appcompat.widget.j_2(initResult, initTask, 19));
                instance = new CrashlyticsInstance(0, crashCore);
                return instance;
            }
        }

    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable is
        // thrown as is. The declared RuntimeException is never actually returned; it exists so
        // callers can write throw sneakyThrow(t) and the compiler accepts the path as ending.
        throw (T) thrown;
    }

}
