/*
 * Keeps one type code and one target object, and each method casts target to the class its type
 * expects, so calling a method on a holder of the wrong type throws ClassCastException. The write
 * methods encode protobuf fields onto the type-4 output. fetchSettings downloads settings, caches
 * them to a file and completes task sources. logEvent turns an event Bundle into a JSON log line.
 * The remaining methods serve the array, set, view and task-result targets.
 */
package app.sheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.datepicker.i_2;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.crypto.tink.shaded.protobuf.d0_2;
import com.google.crypto.tink.shaded.protobuf.f1_2;
import com.google.crypto.tink.shaded.protobuf.m_2;

import app.actions.PopularActions;
import app.breadcrumbs.BreadcrumbListener;
import app.core.BreadcrumbHandler;
import app.core.CrashCore;
import app.core.DataManager;
import app.core.LogTask;
import app.core.StreamUtils;
import app.crash.AnalyticsListener;
import app.crash.CrashLogger;
import app.http.HttpRoute;
import app.json.JsonConfig;
import app.json.JsonValueWriter;
import app.settings.AppSettings;
import app.settings.SettingsData;
import app.settings.SettingsRequest;
import app.tasks.SuccessHandler;
import app.tasks.TaskCompletion;
import app.tasks.TaskContinuation;
import app.tasks.TaskRunner;
import app.tasks.TaskSource;
import app.util.AndroidVersion;
import app.util.SettingsHolder;
import app.util.TaskUtils;
import app.widget.ViewStateHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Library code R8 merged into app.sheet.MultiHolder, told apart by `type`: 0 material
 * SideSheetBehavior's sheet delegate (slide range, inner offset), 4 Tink's shaded protobuf
 * CodedOutputStreamWriter, 7 and 8 Play Tasks continuations, 10 Crashlytics settings fetch
 * (SettingsController), Crashlytics breadcrumb/analytics logging (logEvent, setSettings),
 * firebase-encoders-json (writeJson), 16 a string array, 17 a list, 18 OkHttp's RouteDatabase
 * set (removeRoute). Left out of the build: it needs the libraries' private members. The app's
 * types (12 shared OkHttpClient, 13/14 search listeners, the bookmark action observer) stay in
 * MultiHolder.
 */
public final class LibraryHolder implements AnalyticsListener, BreadcrumbListener, TaskContinuation, SuccessHandler {

    /**
     * Fixed by the constructor that ran. fetchSettings, resolve, onComplete and handleResult
     * branch on it, while every other method assumes the matching target without checking.
     */
    public final int type;

    /**
     * Not final because setSettings swaps in a BreadcrumbHandler after construction. Types other
     * than 17 and 18 built through the (int, int) constructor start with it null.
     */
    public Object target;

    public LibraryHolder(m_2 protoBuf) {
        type = 4;
        Charset charset = d0_2.a;
        // A null output throws before target is set. The message names the parameter as "output".
        if (protoBuf == null) {
            throw new NullPointerException("output");
        }
        this.target = protoBuf;
        // The output is given this holder in its field a, so the two are linked from construction
        // on.
        protoBuf.a = this;
    }

    public LibraryHolder(SideSheetBehavior behavior) {
        type = 0;
        this.target = behavior;
    }

    /**
     * Type 16: the names that getName reads by index. A negative size throws
     * NegativeArraySizeException.
     */
    public LibraryHolder(int size) {
        type = 16;
        this.target = new String[size];
    }

    /** The second argument is ignored. Types 17 and 18 get an empty list and set. */
    public LibraryHolder(int type, int unused) {
        this.type = type;
        if (type == 17) {
            this.target = new ArrayList();
        } else if (type == 18) {
            this.target = new LinkedHashSet();
        }
    }

    public LibraryHolder(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Clamped at zero: an inner offset of 300 with l at 120 gives 180, but with l at 350 it gives
     * 0 instead of -50.
     */
    public final int getSlideRange() {
        return Math.max(0, getInnerOffset() - ((SideSheetBehavior) target).l);
    }

    public final int getInnerOffset() {
        return ((SideSheetBehavior) target).m;
    }

    /**
     * The second argument of v0 is the protobuf wire type; 0 is varint. Here it is followed by the
     * value itself.
     */
    public final void writeInt32(int fieldNumber, int i) {
        ((m_2) target).v0(fieldNumber, 0);
        ((m_2) target).t0(i);
    }

    /**
     * The 64-bit and fixed-width writers take the value first and the field number second, the
     * opposite of the 32-bit varint writers, so callers must not swap them.
     */
    public final void writeInt64(long i, int fieldNumber) {
        ((m_2) target).x0(i, fieldNumber);
    }

    /**
     * Wire type 2 (length-delimited): after the tag comes the value from message.b(targetSchema)
     * as the length prefix, then the schema writes the body into the output's field a.
     */
    public final void writeMessage(int fieldNumber, f1_2 targetSchema, Object o) {
        com.google.crypto.tink.shaded.protobuf.b_2 message = (com.google.crypto.tink.shaded.protobuf.b_2) o;
        ((m_2) target).v0(fieldNumber, 2);
        m_2 output = ((m_2) this.target);
        output.w0(message.b(targetSchema));
        targetSchema.j(message, ((m_2) this.target).a);
    }

    public final void writeFixed32(int i, int fieldNumber) {
        ((m_2) target).p0(i, fieldNumber);
    }

    public final void writeFixed64(long i, int fieldNumber) {
        ((m_2) target).r0(i, fieldNumber);
    }

    /**
     * ZigZag: (i >> 31) ^ (i << 1) maps -1 to 1, 1 to 2 and -2 to 3, so small negatives stay short
     * varints.
     */
    public final void writeSInt32(int fieldNumber, int i) {
        ((m_2) target).v0(fieldNumber, 0);
        ((m_2) target).w0(i >> 31 ^ i << 1);
    }

    /**
     * The same ZigZag mapping over 64 bits, shifting by 63.
     */
    public final void writeSInt64(long i, int fieldNumber) {
        ((m_2) target).x0(i >> 63 ^ i << 1, fieldNumber);
    }

    public final void writeUInt32(int fieldNumber, int i) {
        ((m_2) target).v0(fieldNumber, 0);
        ((m_2) target).w0(i);
    }

    public final void writeSFixed32(int i, int countTag) {
        ((m_2) target).p0(i, countTag );
    }

    public final void writeSFixed64(long i, int countTag) {
        ((m_2) target).r0(i, countTag );
    }

    /**
     * A boolean takes one byte, 1 for true and 0 for false, after a varint tag.
     */
    public final void writeBool(int fieldNumber, boolean b) {
        ((m_2) target).v0(fieldNumber, 0);
        ((m_2) target).n0(b ? (byte) 1 : (byte) 0);
    }

    /**
     * The length prefix comes first, then o0 copies size() bytes from byteString.p starting at
     * m(). Any k_2 that is not a j_2 throws ClassCastException.
     */
    public final void writeBytes(int number, com.google.crypto.tink.shaded.protobuf.k_2 bytes){
        ((m_2) target).v0(number, 2);
        m_2 proto = (m_2) target;
        proto.w0(bytes.size());
        com.google.crypto.tink.shaded.protobuf.j_2 byteString = (com.google.crypto.tink.shaded.protobuf.j_2) bytes;
        proto.o0(byteString.p, byteString.m(), byteString.size());
    }

    /**
     * getClass() only throws NullPointerException if target is null. The raw bit pattern keeps NaN
     * payloads intact.
     */
    public final void writeDouble(int fieldNumber, double d) {
        ((m_2) target).getClass();
        ((m_2) target).r0(Double.doubleToRawLongBits(d), fieldNumber);
    }

    /**
     * Enums are written exactly like int32: a varint tag and then the value through t0.
     */
    public final void writeEnum(int fieldNumber, int i) {
        ((m_2) target).v0(fieldNumber, 0);
        ((m_2) target).t0(i);
    }

    public final void writeFloat(int fieldNumber, float f) {
        ((m_2) target).getClass();
        ((m_2) target).p0(Float.floatToRawIntBits(f), fieldNumber);
    }

    /**
     * Groups are not length-prefixed: a start tag (wire type 3) and an end tag (wire type 4) with
     * the same field number bracket the body.
     */
    public final void writeGroup(int i, f1_2 schema, Object o) {
        com.google.crypto.tink.shaded.protobuf.b_2 message = (com.google.crypto.tink.shaded.protobuf.b_2) o;
        ((m_2) target).v0(i, 3);
        schema.j(message, ((m_2) this.target).a);
        ((m_2) target).v0(i, 4);
    }

    /**
     * Identical to writeInt64, because both are plain varints.
     */
    public final void writeUInt64(long i, int fieldNumber) {
        ((m_2) target).x0(i, fieldNumber);
    }

    @Override
    public final TaskCompletion resolve(Object value) throws JSONException {

        // Both branches do the same thing. A value that is not null and not a Void throws
        // ClassCastException before any fetch starts.
        switch (type) {
            case 8: {
                Void ignored = (Void) value;
                return fetchSettings();
            }
            default: {
                Void ignored = (Void) value;
                return fetchSettings();
            }
        }

    }

    @Override
    public final Object onComplete(TaskRunner task){
        // Every type delegates to handleResult and returns null as the continuation's result.
        switch (type){
            case 7:
                handleResult(task);
                return null;
            default:
                handleResult(task);
                return null;
        }
    }

    @Override
    public final void logEvent(Bundle params, String str) {
        // Target is null until setSettings runs, and events logged before then are dropped.
        BreadcrumbHandler handler = (BreadcrumbHandler) target;
        if (handler != null) {
            try {
                // For event "open" with param k=1 the line is
                // $A$:{"name":"open","parameters":{"k":1}}.
                String logJson = "$A$:" + bundleToJson(params, str);
                CrashCore core = handler.core;
                core.getClass();
                // Milliseconds since core.startTime, not wall-clock time.
                long currentTimestamp = System.currentTimeMillis() - core.startTime;
                DataManager DataManager = core.dataManager;
                DataManager.getClass();
                LogTask task = new LogTask(DataManager, currentTimestamp, logJson);
                // The write is handed to the data manager's worker, so logEvent does not wait on
                // disk.
                DataManager.worker.submit(task);
            } catch (JSONException ignored) {

            }
        }
    }

    /**
     * Values go in as Bundle.get returns them. An empty bundle gives "parameters":{}, and a null
     * value leaves its key out, since JSONObject.put with null removes the key.
     */
    public static String bundleToJson(Bundle bundle, String eventName) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.get(key));
        }
        json.put("name", eventName);
        json.put("parameters", params);
        return json.toString();
    }

    public final TaskCompletion fetchSettings() throws JSONException {
        switch (this.type) {
            // Type 8 answers TRUE at once with no network call.
            case 8:
                return TaskUtils.forResult(Boolean.TRUE);
            default:
                SettingsHolder holder = (SettingsHolder) this.target;
                androidx.activity.result.c_2 client = (androidx.activity.result.c_2) holder.client;
                SettingsRequest request = (SettingsRequest) holder.request;
                client.getClass();
                JSONObject settings;
                try {
                    final HashMap headers = androidx.activity.result.c_2.A(request);
                    CrashLogger logger = (CrashLogger) client.o;
                    String url = (String) client.n;
                    logger.getClass();
                    androidx.activity.result.c_2 cpr = new androidx.activity.result.c_2(url, headers);
                    ((Map) cpr.p).put("User-Agent", "Crashlytics Android SDK/" + "18.2.6");
                    ((Map) cpr.p).put("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_CRASHLYTICS_DEVELOPER_TOKEN");
                    androidx.activity.result.c_2.k(cpr, request);
                    ((PopularActions) client.p).getClass();
                    PopularActions actions = (PopularActions) client.p;
                    headers.toString();
                    actions.getClass();
                    // An IOException leaves settings null, so nothing is cached, saved or
                    // completed. The method still returns its completed null task.
                    settings = client.B(cpr.x());
                } catch (IOException e) {
                    ((PopularActions) client.p).getClass();

                    settings = null;
                }
                if (settings != null) {
                    SettingsData parsed = ((i_2) ((SettingsHolder) this.target).parser).z(settings);

                    i_2 cache = (i_2) ((SettingsHolder) this.target).cache;
                    long expiresAt = parsed.expiresAt;
                    cache.getClass();
                    FileWriter jsonWriter = null;
                    try {
                        // expires_at is added to the JSON before it is written, so the cache file
                        // carries the parsed expiry.
                        settings.put("expires_at", expiresAt);
                        jsonWriter = new FileWriter((File) cache.n);
                        jsonWriter.write(settings.toString());
                        jsonWriter.flush();
                    } catch (Exception e) {
                    } finally {
                        StreamUtils.closeQuietly(jsonWriter);
                    }
                    ((SettingsHolder) this.target).getClass();
                    settings.toString();
                    SettingsHolder holder2 = (SettingsHolder) this.target;
                    String instanceId = ((SettingsRequest) holder2.request).instanceId;
                    // The request's instance id is stored for later runs. apply() writes it
                    // asynchronously.
                    SharedPreferences prefs = ((Context) holder2.context).getSharedPreferences("com.google.firebase.crashlytics", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("existing_instance_identifier", instanceId);
                    editor.apply();
                    ((AtomicReference) ((SettingsHolder) this.target).settingsRef).set(parsed);
                    TaskSource taskCompletionSource;
                    taskCompletionSource = (TaskSource) ((AtomicReference) ((SettingsHolder) this.target).taskSourceRef).get();
                    AppSettings appSettings = parsed.appSettings;
                    // The current source is completed first; trySetResult leaves an already
                    // completed one unchanged. It is then replaced by a new source completed with
                    // the same app settings, so later readers get the fresh value.
                    taskCompletionSource.trySetResult(appSettings);
                    taskCompletionSource = new TaskSource();
                    taskCompletionSource.trySetResult(appSettings);
                    ((AtomicReference) ((SettingsHolder) this.target).taskSourceRef).set(taskCompletionSource);
                }
                // Completes with null whether or not the fetch succeeded.
                return TaskUtils.forResult(null);
        }
    }

    public final void writeJson(Object value, Writer writer) throws IOException {
        JsonValueWriter jsonValueWriter = new JsonValueWriter(writer,
                ((JsonConfig) this.target).adapters,
                ((JsonConfig) this.target).prettyPrint,
                ((JsonConfig) this.target).htmlSafe,
                ((JsonConfig) this.target).serializeNulls
               );
        jsonValueWriter.writeValue(value);
        // Checked before flushing, so a writer left in an unfinished state throws instead of
        // flushing partial output.
        jsonValueWriter.checkActive();
        jsonValueWriter.out.flush();
    }

    @Override
    public final void setSettings(BreadcrumbHandler handler) {
        // Gives logEvent its handler and replaces whatever target this holder had.
        target = handler;
    }

    /**
     * Synchronized because the type-18 set is a plain LinkedHashSet. A null route throws before
     * the set is touched.
     */
    public final synchronized void removeRoute(HttpRoute route) {
        AndroidVersion.checkNotNull(route, "route");
        ((Set) target).remove(route);
    }

    public final void hideView(View customView) {
        // Only a view attached to a parent is set to GONE, but the target's state is reset to 0
        // either way.
        if (customView.getParent() != null) {
            customView.setVisibility(View.GONE);
        }
        ((ViewStateHolder) target).setState(0);
    }

    public final String getName(int index) {
        // An index outside the type-16 array throws ArrayIndexOutOfBoundsException, and unset
        // slots return null.
        return ((String[])this.target)[index];
    }

    public final void handleResult(TaskRunner task) {
        switch (type) {
            // Type 7 ignores the result.
            case 7:
                break;
            default:
                // Other types pass the outcome to the task in field o of the target: the result on
                // success, otherwise the exception.
                if (task.isSuccessful()) {
                    TaskSource taskCompletionSource = (TaskSource) ((androidx.appcompat.widget.j_2) this.target).o;
                    Object result = task.getResult();
                    taskCompletionSource.task.setResult(result);
                } else {
                    TaskSource taskCompletionSource = (TaskSource) ((androidx.appcompat.widget.j_2) this.target).o;
                    Exception e = task.getException();
                    taskCompletionSource.task.setException(e);
                }
                break;
        }
    }

}
