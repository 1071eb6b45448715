/*
 * Implements many callback interfaces in one class: each method switches on kind and casts target
 * to what that branch needs. In apply, kind 2 posts a gzipped JSON request over HTTP and turns the
 * outcome into a ResponseResult, and kind 8 groups cursor rows by timestamp into the target map.
 * onResult, bindProvider and collectStats finish report deletions, count down a latch, plug in a
 * token delegate and run log-database work. performReceiveContent hands received content to a
 * View. initialize either returns target or builds the whole crash-reporting core and starts its
 * setup on a background executor.
 */
package dispatch;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.k4_2;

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

import common.SettingsFetcher;
import common.TaskUtils;

import compat.ContentCompat;
import compat.ContentInfoApi31;
import compat.ContentInfoBuilder;
import compat.LegacyContentInfo;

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

import jobs.TaskJob;

import keys.LogKeys;

import app.log.UserLogger;

import logging.LogUtils;

import logwriters.NoOpLogWriter;

import markers.Marker;

import files.FileResolverHolder;

import parsing.JsonParser;

import payload.ContentPayload;

import policy.Policy;

import readers.DroppedEventsReader;

import retries.RetryListener;

import room.LiveResult;

import scheduling.LogSender;
import scheduling.LogWriterSink;

import settings.SettingResult;
import settings.SettingsData;

import stats.LogStats;

import store.ElapsedCallable;
import store.EventStore;
import store.LogDatabase;
import store.LogDatabaseReader;
import store.LogEntry;
import store.LogStoreListener;

import support.CrashPrefs;

import sync.ItemCallback;

import tasks.TaskCompletion;
import tasks.TaskRunner;
import tasks.TaskRunnerListener;
import tasks.TaskSource;

import time.Clock;

import token.TokenResult;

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
 * Library code R8 merged into dispatch.TaskDispatcher: datatransport (apply 2: CctTransportBackend
 * send; apply 8 and collectStats: SQLiteEventStore), Crashlytics (initialize: the registrar;
 * onResult: report delete and latch; kind 10: LazyTokenProvider), Firebase components
 * (bindProvider: deferred provider) and core InputConnectionCompat (performReceiveContent). Left
 * out of the build: it needs the libraries' private members. The app's kinds stay in
 * TaskDispatcher.
 */
public final class LibraryDispatcher implements ConsentUtils, RetryListener, ItemCallback, LogStoreListener, LogCallback, EventBusListener, TaskRunnerListener, Resolver {

    /**
     * Values with their own branch here: apply 2 and 8, onResult 11, collectStats 3 and 4,
     * initialize 0 and 1; any other value takes a method's default branch, and in apply it returns
     * null.
     */
    private final int kind;

    /**
     * Depending on branch: a TransportBackend, a Map, a CountDownLatch, a LazyTokenProvider, a
     * LogDatabase, a LogSender or a View, or an object that initialize kinds 0 and 1 hand back
     * unchanged.
     */
    private final Object target;

    /**
     * Nothing checks that kind and target fit together; the pairing is the caller's duty.
     */
    public LibraryDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every branch runs inside one try so that checked exceptions (IOException,
     * MalformedURLException) leave this undeclared interface method unchanged through sneakyThrow.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object o) {
        try {
            switch (this.kind) {
                // Sends one batch to requestResponse.url; encoding failures and network failures
                // each get a fixed status instead of an exception.
                case 2: {
                    TransportBackend backend = (TransportBackend) target;
                    RequestResponse requestResponse = (RequestResponse) o;
                    LogUtils.debug(requestResponse.url, "CctTransportBackend", "Making request to: %s");
                    HttpURLConnection connection = (HttpURLConnection) requestResponse.url.openConnection();
                    // Connect timeout is fixed at 30 seconds; the read timeout comes from the
                    // backend.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed here: a 301, 302 or 307 is returned below with
                    // its Location, so the caller decides whether to resend.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
                    // The header matches the body, which is written through a GZIPOutputStream.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String value = requestResponse.apiKey;
                    // The API key header is sent only when the request carries one.
                    if (value != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", value);
                    }
                    // Resources close in reverse order, so the gzip stream is closed first and
                    // writes its trailer before the connection's stream closes.
                    try (OutputStream os = connection.getOutputStream();
                         OutputStream gzipped = new GZIPOutputStream(os)) {
                        backend.dataEncoder.encode(requestResponse.requestBody, new BufferedWriter(new OutputStreamWriter(gzipped)));
                    } catch (ConnectException | UnknownHostException e) {
                        return new ResponseResult(500, null, 0L);
                    } catch (SerializationException | IOException e) {
                        return new ResponseResult(400, null, 0L);
                    }
                    // getResponseCode completes the request and reads the status line.
                    int responseCode = connection.getResponseCode();
                    connection.getHeaderField("Content-Type");
                    connection.getHeaderField("Content-Encoding");
                    // Only a 200 body is read; it is unzipped when the server says gzip, and its
                    // JSON gives the wait time passed on in the result.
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
                        String location = connection.getHeaderField("Location");
                        // When Location is absent, new URL(null) throws MalformedURLException,
                        // which leaves apply through the catch below.
                        return new ResponseResult(responseCode, new URL(location), 0L);
                    }
                }
                // Collects rows of (timestamp, string, string) into target, one set per timestamp:
                // rows (5,a,b), (5,c,d), (7,e,f) give {5: two entries, 7: one entry}.
                case 8: {
                    Map logs = (Map) target;
                    Cursor cursor = (Cursor) o;
                    LogKeys logKeys = LogDatabase.KEYS;
                    while (cursor.moveToNext()) {
                        long timestamp = cursor.getLong(0);
                        Set logEvents = (Set) logs.get(timestamp);
                        // The first row for a timestamp creates its set; later rows with that
                        // timestamp add to it.
                        if (logEvents == null) {
                            logEvents = new HashSet();
                            logs.put(timestamp, logEvents);
                        }
                        logEvents.add(new LogEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return (Void) null;
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, so callers see the real type rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 11 reports whether the task succeeded; every other kind only releases a waiting thread.
     */
    @Override
    public Object onResult(TaskRunner task) {
        switch (this.kind) {
            case 11: {
                boolean status;
                // On success the report file named in the task's Key is deleted and true is
                // returned; on failure false.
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
                // Counting down lets a thread blocked in await on this latch continue; the task's
                // result is not looked at.
                CountDownLatch countDownLatch = (CountDownLatch) target;
                ExecutorService backgroundExecutor = CrashExecutors.executor;
                countDownLatch.countDown();
                return null;
            }
        }

    }

    /**
     * Every kind does the same: once the deferred provider is available, its TokenDelegate is set
     * into the LazyTokenProvider created in initialize, which until then holds no delegate.
     */
    @Override
    public void bindProvider(ProviderHolder providerHolder) {
        switch (this.kind) {
            default:
                LazyTokenProvider lazyTokenProvider = (LazyTokenProvider) target;
                TokenDelegate tokenDelegate = (TokenDelegate) providerHolder.get();
                lazyTokenProvider.delegate.set(tokenDelegate);
                return;
        }
    }

    /**
     * Every branch reads or writes the log database; kinds 3 and 4 return a value, the default
     * returns null.
     */
    @Override
    public Object collectStats() {
        switch (this.kind) {
            // The cutoff is the clock time minus the configured maximum age: a time of 10,000 ms
            // with a maximum age of 3,000 ms gives 7,000, and the callable runs in a transaction
            // and returns a count.
            case 3: {
                LogDatabase logDatabase = (LogDatabase) (EventStore) this.target;
                long cutoff = ((Clock) logDatabase.clock).getTime() - logDatabase.config.maxAge;
                return ((Integer) logDatabase.inTransaction(new ElapsedCallable(logDatabase, cutoff))).intValue();
            }
            // Reads every dropped-event row in one transaction; DroppedEventsReader fills builder
            // and holder and yields the LogStats returned.
            case 4: {
                LogDatabase logDatabase = (LogDatabase) (LogDatabaseReader) this.target;
                int dropEventsCount = LogStats.DROPPED_COUNT;
                Holder holder = new Holder(6);
                HashMap builder = new HashMap<>();
                SQLiteDatabase db = logDatabase.getDatabase();
                db.beginTransaction();
                LogStats stats;
                try {
                    stats = (LogStats) LogDatabase.withCursor(db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new DroppedEventsReader(logDatabase, builder, holder, 2));
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally rolls the transaction back when the read throws,
                    // since setTransactionSuccessful is then never reached.
                    db.endTransaction();
                }

                return stats;
            }
            // Every record the callable returns inside a transaction is handed to the sink's
            // schedule with 1 and false.
            default: {
                LogSender sender = (LogSender) target;
                LogDatabase eventStore = (LogDatabase) sender.eventStore;
                for (LogRecord record : (Iterable<LogRecord>) eventStore.inTransaction(new LogRecordCallable(2))) {
                    ((LogWriterSink) sender.sink).schedule(record, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Passes received content to the target View, first asking for access to it when the flags ask
     * for that; returns true only when the View consumed all of it.
     */
    public boolean performReceiveContent(ContentPayload payload, int flags, Bundle extraArgs) {
        View target = (View) this.target;
        // The permission step runs only on API 25 and up and only when bit 1 of flags is set; a
        // failed request refuses the content.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((ContentSource) payload.content).requestPermission();
            } catch (Exception e1) {
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((ContentSource) payload.content).unwrap();
            if (extraArgs == null) {
                extraArgs = new Bundle();
            } else {
                // Copying keeps the caller's Bundle unchanged when the content info is added.
                extraArgs = new Bundle(extraArgs);
            }

            // Puts the platform InputContentInfo into the extras under this key, where a receiver
            // can read it.
            extraArgs.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        ClipData clip = new ClipData(((ContentSource) payload.content).getDescription(), new ClipData.Item(((ContentSource) payload.content).getContentUri()));
        ContentInfoBuilder finalClip;
        // API 31 and up wrap the clip in the platform's content-info type; older versions use the
        // legacy holder, both built from the clip and 2.
        if (Build.VERSION.SDK_INT >= 31) {
            finalClip = new ContentInfoApi31(clip, 2);
        } else {
            finalClip = new LegacyContentInfo(clip, 2);
        }

        finalClip.setLinkUri(((ContentSource) payload.content).getLinkUri());
        finalClip.setExtras(extraArgs);
        // ContentCompat returns what the View did not consume, so null means everything was taken.
        if (ContentCompat.performReceiveContent(target, finalClip.build()) == null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Kinds 0 and 1 return target as the component; every other kind builds the crash-reporting
     * core from the container's dependencies.
     */
    @Override
    public Object initialize(ComponentRegistry container) {
        switch (this.kind) {
            case 0:
            case 1:
                return target;
            default: {
                CoreApp app = (CoreApp) container.get(CoreApp.class);
                Provider tokenProvider = container.getProvider(TokenDelegate.class);
                Provider analyticsProvider = container.getProvider(AnalyticsBridge.class);
                InstallationsApi installations = (InstallationsApi) container.get(InstallationsApi.class);
                // The app must be active before its context and, again below, its options are
                // read.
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
                // Stays null when the package info cannot be read, and initialize then returns
                // null.
                CrashlyticsInstance instance = null;
                k4_2 appInfo;
                try {
                    String appPackageName = context.getPackageName();
                    String installerName = idManager.getInstallerName();
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
                    String versionCode = Integer.toString(packageInfo.versionCode);
                    String versionName = packageInfo.versionName;
                    // A missing version name is reported as "0.0".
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
                // The settings address is built from the Google app id with Locale.US, so the
                // formatting does not depend on the device locale.
                String settingsUrl = String.format(locale,
                        "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/%s/settings", googleAppId);
                androidx.activity.result.c_2 settingsCall = new androidx.activity.result.c_2(settingsUrl, settingsWriter);
                Object[] deviceParts = new Object[2];
                String manufacturer = Build.MANUFACTURER;
                String illegalChars = Settings.ILLEGAL_CHARS;
                // Manufacturer and model have every match of ILLEGAL_CHARS removed and are joined
                // as "maker/model".
                deviceParts[0] = manufacturer.replaceAll(illegalChars, "");
                deviceParts[1] = Build.MODEL.replaceAll(illegalChars, "");
                String deviceModel = String.format(locale, "%s/%s", deviceParts);
                String osBuild = Build.VERSION.INCREMENTAL.replaceAll(illegalChars, "");
                String osVersion = Build.VERSION.RELEASE.replaceAll(illegalChars, "");
                // The instance id comes from build id, app id, version name and version code:
                // nulls are skipped, dashes dropped, letters lowered, parts sorted, joined and
                // hashed with SHA-1.
                String[] ids = {Utils.getBuildId(context), googleAppId, versionName, versionCode};
                ArrayList<String> parts = new ArrayList<>();
                for (int index = 0; index < 4; index++) {
                    String id = ids[index];
                    if (id != null) {
                        parts.add(id.replace("-", "").toLowerCase(Locale.US));
                    }
                }
                // Sorting makes the id depend only on the values: "AB-1", "x2", null, "7" become
                // "7", "ab1", "x2" and join to "7ab1x2" before hashing.
                Collections.sort(parts);
                StringBuilder builder = new StringBuilder();
                for (String part : parts) {
                    builder.append(part);
                }
                String joined = builder.toString();
                String instanceId;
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
                    // With no ids at all the identifier is null rather than a hash.
                    instanceId = null;
                }
                // The value passed depends only on whether an installer name is known.
                int deliveryMechanism = android.support.v4.media.b_2.a(installerName != null ? 4 : 1);
                SettingsData settingsData = new SettingsData(googleAppId, deviceModel, osBuild, osVersion, idManager, instanceId, versionName, versionCode, deliveryMechanism);
                SettingsFetcher settingsFetcher = new SettingsFetcher(context, settingsData, timeWriter, cachedSettings, settingsStore, settingsCall, dataManager);
                SettingResult cached;
                TaskCompletion settingsTask;
                // When the stored instance identifier equals the new one and the first cache load
                // gives a setting, it is published and the settings task completes at once,
                // without a fetch.
                if (((Context) settingsFetcher.context).getSharedPreferences("com.google.firebase.crashlytics", 0)
                        .getString("existing_instance_identifier", "").equals(((SettingsData) settingsFetcher.settingsData).instanceIdentifier)
                        && (cached = settingsFetcher.loadCached(1)) != null) {
                    ((AtomicReference) settingsFetcher.settings).set(cached);
                    ((TaskSource) ((AtomicReference) settingsFetcher.settingsTask).get()).setResult(cached.appSettings);
                    settingsTask = TaskUtils.forResult(null);
                } else {
                    // Otherwise the second cache load, if it gives a setting, is published as the
                    // interim value, and a fetch is chained after the data manager's tasks.
                    SettingResult expired = settingsFetcher.loadCached(3);
                    if (expired != null) {
                        ((AtomicReference) settingsFetcher.settings).set(expired);
                        ((TaskSource) ((AtomicReference) settingsFetcher.settingsTask).get()).setResult(expired.appSettings);
                    }
                    DataManager fetcherDataManager = (DataManager) settingsFetcher.dataManager;
                    TaskCompletion arbiterTask = fetcherDataManager.arbiterSource.task;
                    TaskCompletion enabledTask;
                    // enabledSource is read under the data manager's lock, the same lock this code
                    // takes wherever it reads that field.
                    synchronized (fetcherDataManager.lock) {
                        enabledTask = fetcherDataManager.enabledSource.task;
                    }
                    ExecutorService crashExecutor = CrashExecutors.executor;
                    TaskSource source = new TaskSource();
                    // One listener is added to both tasks and feeds source; the fetch continuation
                    // runs on the startup executor once source's task completes.
                    CompletionListener listener = new CompletionListener(source, 0);
                    arbiterTask.addListener(executor, listener);
                    enabledTask.addListener(executor, listener);
                    MultiHolder continuation = new MultiHolder(10, settingsFetcher);
                    settingsTask = source.task.continueWith(executor, continuation);
                }
                // Added on both paths, so this listener sees the settings task whether it came
                // from the cache or from a fetch.
                settingsTask.addListener(executor, new TokenResult(28));
                FileResolverHolder coreFileStore = crashCore.fileStore;
                Context coreContext = crashCore.context;
                // A bool resource wins, then a string resource parsed as a boolean; with no
                // context, no resources or neither resource, the build id is required.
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
                // A required but empty build id stops initialize with this exception before any
                // marker or handler is set up.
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
                    // The marker's existence is checked before setup goes further; it decides
                    // below whether setup waits here or finishes in the background.
                    boolean markerExists = new File(rootDir, markerName).exists();
                    Task checkTask = new Task(crashCore, 1);
                    TaskCompletion checkResult = crashCore.worker.submit(checkTask);
                    // Waits for the check task on the worker; its outcome and any failure are
                    // ignored.
                    try {
                        Boolean result = (Boolean) CrashExecutors.await(checkResult);
                        Boolean.TRUE.equals(result);
                    } catch (Exception e) {
                        // the check result is not needed to continue
                    }
                    Reporter controller = crashCore.controller;
                    // The current default handler is captured before being replaced, so the new
                    // UncaughtHandler receives it.
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    TaskJob job = new TaskJob(1, controller);
                    controller.worker.submit(job);
                    com.google.android.material.datepicker.i_2 crashListener = new com.google.android.material.datepicker.i_2(11,
                            controller);
                    TokenDelegate delegate = controller.tokenDelegate;
                    Thread.setDefaultUncaughtExceptionHandler(controller.uncaughtHandler = new UncaughtHandler(crashListener, settingsFetcher,
                            defaultHandler, delegate));
                    // No marker means setup finishes in the background; a marker with a network
                    // makes this thread wait for the finishing task.
                    if (!markerExists) {
                        finishInBackground = true;
                    } else {
                        boolean connected;
                        // 0 is PackageManager.PERMISSION_GRANTED; without the network-state
                        // permission the device is treated as connected.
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
                                // Waits at most 4 seconds; Future.get does not cancel the task on
                                // timeout, so it may still finish afterwards.
                                future.get(4L, TimeUnit.SECONDS);
                            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                                // continue without waiting any longer
                            }
                            finishInBackground = false;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this setup leaves no controller and does not ask for
                    // background finishing.
                    crashCore.controller = null;
                    finishInBackground = false;
                }
                InitTask initTask = new InitTask(finishInBackground, crashCore, settingsFetcher, 1);
                if (executor == null) {
                    throw new NullPointerException("Executor must not be null");
                }
                TaskCompletion initResult = new TaskCompletion();
                // The init task runs on the startup executor with its own completion, and
                // initialize returns the instance without waiting for it.
                executor.execute(new androidx.appcompat.widget.j_2(initResult, initTask, 19));
                instance = new CrashlyticsInstance(0, crashCore);
                return instance;
            }
        }

    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time; the RuntimeException return
        // type lets callers write throw sneakyThrow(e) and end the branch.
        throw (T) thrown;
    }

}
