/*
 * Runs one of many small tasks from a single Runnable. run() switches on the type fixed at
 * construction and casts target to whatever class that branch expects, so a wrong pairing fails
 * with ClassCastException only when run. Most branches perform one UI or state step and return.
 * The larger branches are three. The table-invalidation refresh has refreshInvalidatedTables take
 * the database read lock and a transaction around collectInvalidatedTableIds and then notify
 * observers. The torrent alert loop keeps polling the session until its session field becomes
 * null. The auto-scroll step reposts itself each animation frame while scrolling continues. Types
 * with no case return without doing anything.
 */
package androidx.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.a2_2;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.k0_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.z_2;

import alerts.AlertFactory;
import alerts.AlertType;
import alerts.ExternalIpAlertWrapper;
import alerts.ListenFailedAlertWrapper;
import alerts.ListenSucceededAlertWrapper;
import alerts.SocketType;
import alerts.StatsAlertWrapper;
import alerts.TorrentAlertWrapper;
import analytics.AnalyticsService;
import analytics.AnalyticsSession;
import analytics.BackgroundTask;
import analytics.BundleUtils;
import analytics.ClientState;
import analytics.EventLogger;
import analytics.ServiceConfig;
import analytics.ServiceFlags;
import analytics.ServiceHost;
import analytics.ServiceLogger;
import collections.PopularViewHolder;

import com.frostwire.jlibtorrent.swig.address;
import com.frostwire.jlibtorrent.swig.alert;
import com.frostwire.jlibtorrent.swig.alert_ptr_vector;
import com.frostwire.jlibtorrent.swig.error_code;
import com.frostwire.jlibtorrent.swig.external_ip_alert;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.listen_failed_alert;
import com.frostwire.jlibtorrent.swig.listen_succeeded_alert;
import com.frostwire.jlibtorrent.swig.session_handle;
import com.frostwire.jlibtorrent.swig.torrent_alert;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import drag.DragHelper;
import drawable.SpinnerDrawable;
import errors.ErrorCodeText;
import iterators.MapIterator;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.log.AppUtils;
import net.SocketTypes;
import observer.ObserverHolder;
import observer.ReleasableObserver;

import query.SimpleSqlQuery;
import room.Database;
import room.InvalidationTracker;
import room.TableObserver;
import scroll.AutoScroller;
import scroll.FlingScroller;
import scroll.ScrollHelper;
import search.SearchBarListener;
import app.serial.XmlSerializer;
import sets.IntArraySet;
import sqlite.SqliteDatabase;
import sqlite.SqliteStatement;
import threads.ThreadFlag;
import app.torrent.AlertHandler;
import app.torrent.IpAddress;
import app.torrent.ProgressNotifier;
import torrent.RateCounter;
import torrent.StatIndex;
import torrent.TransferStats;
import util.AndroidVersion;
import view.ViewAnimatorRegistry;
import view.ViewPoster;
import wrapper.AlertWrapper;

/**
 * Runnable that performs one of several tasks on {@code target}, selected by {@code type}.
 * Library code R8 merged under one class: 0 ComponentActivity back fallback, 1-8 appcompat, core,
 * customview and leanback runnables, 9 and 10 lifecycle (LiveData post, ProcessLifecycleOwner),
 * 12 Room InvalidationTracker refresh, 13 the jlibtorrent SessionManager alert loop, 15
 * play-services-measurement, 17 and 18 material, 14, 16 and 19 small library helpers. The app's
 * types (20-29) are runnables.AppUiRunnable. Left out of the build: the branches need the
 * libraries' private members.
 */
public final class e_2 implements Runnable {
    /**
     * Branch selector read once per run(); values with no matching case, such as 11, make run() a
     * no-op.
     */
    public final int type;
    /**
     * Object the selected branch works on; each case casts it to its own expected class, so it has
     * to match the type given with it.
     */
    public final Object target;

    /**
     * Refreshes only when the tracker has observers, a refresh is pending and the database is
     * writable. A null result means the refresh was not attempted, and the method returns
     * silently. An IllegalStateException or SQLiteException yields an empty set instead, which
     * also notifies nobody.
     */
    private void refreshInvalidatedTables() {
        // Holding the shared read lock makes anything that takes the write lock of the same
        // ReadWriteLock wait until the log has been read and the lock released.
        Lock readLock = ((InvalidationTracker) this.target).database.readWriteLock.readLock();
        AndroidVersion.checkNotNullValue(readLock, "readWriteLock.readLock()");
        readLock.lock();
        // Stays null unless the guarded block runs; the null check after the try relies on this to
        // tell "skipped" apart from "found nothing".
        Set invalidatedTableIds = null;
        try {
            // The checks short-circuit in order: without observers nothing is consumed; otherwise
            // compareAndSet(true, false) tests and clears the pending request in one step, so only
            // one of several concurrent runs gets past it, and the read-only test comes after
            // that.
            if (((InvalidationTracker) this.target).hasObservers()
                    && ((InvalidationTracker) this.target).pendingRefresh.compareAndSet(true, false)
                    && !((InvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase().isReadOnly()) {
                SqliteDatabase writableDatabase = ((InvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase();
                // The read and reset done by collectInvalidatedTableIds run inside one
                // transaction; the successful mark is set only if collection returns, and
                // endTransaction in finally runs even when it throws.
                writableDatabase.beginTransaction();
                try {
                    invalidatedTableIds = collectInvalidatedTableIds();
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
            }
        } catch (IllegalStateException | SQLiteException unused) {
            // A closed or failing database is treated as "no changes": the empty set skips
            // observer notification instead of propagating the exception.
            invalidatedTableIds = PopularViewHolder.EMPTY;
        } finally {
            // Released in finally so an exception in the checks or the transaction cannot leave
            // the read lock held.
            readLock.unlock();
            ((InvalidationTracker) this.target).getClass();
        }
        // Nothing to refresh when the tracker was not ready for it.
        if (invalidatedTableIds == null) {
            return;
        }
        // An empty set, from nothing flagged or from the failure path, notifies no one.
        if (!invalidatedTableIds.isEmpty()) {
            InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
            // Walks the observers while holding their lock, so code synchronizing on the same
            // object cannot change them mid-walk; each observer receives the same id set, and the
            // method returns once the iterator is exhausted.
            synchronized (invalidationTracker.observers) {
                Iterator iterator = invalidationTracker.observers.iterator();
                while (true) {
                    MapIterator mapIterator = (MapIterator) iterator;
                    if (!mapIterator.hasNext()) {
                        return;
                    }
                    ((TableObserver) ((Map.Entry) mapIterator.next()).getValue()).onTablesInvalidated(invalidatedTableIds);
                }
            }
        }
    }

    /**
     * Releases whichever observer the holder currently has and does nothing when none is set;
     * taking the holder's lock keeps this from interleaving with code that swaps currentObserver
     * under the same lock.
     */
    private void releaseCurrentObserver() {
        synchronized (((ObserverHolder) this.target).lock) {
            ReleasableObserver currentObserver = (ReleasableObserver) ((ObserverHolder) this.target).currentObserver;
            if (currentObserver != null) {
                currentObserver.release();
            }
        }
    }

    /**
     * Returns the ids of the tables whose log rows have invalidated = 1, read from the first
     * column, then runs the tracker's update statement once if any were found. It expects the
     * caller's lock and transaction, which refreshInvalidatedTables provides. For example, flagged
     * rows with ids 2 and 5 give a set of 2 and 5 plus one executeUpdateDelete call; no flagged
     * rows give an empty set and no update.
     */
    public final IntArraySet collectInvalidatedTableIds() {
        InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
        IntArraySet intArraySet = new IntArraySet();
        Cursor query = invalidationTracker.database.query(new SimpleSqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            while (query.moveToNext()) {
                intArraySet.add(query.getInt(0));
            }
        } catch (Throwable th) {
            // On any failure the cursor is closed with the original throwable passed along, and
            // that same throwable is rethrown, so the caller's catch and the transaction see the
            // real cause.
            try {
                throw th;
            } finally {
                AndroidVersion.closeQuietly(query, th);
            }
        }
        // On the normal path the cursor is closed with no pending throwable before the ids are
        // logged and used.
        AndroidVersion.closeQuietly(query, null);
        AppUtils.logInvalidatedIds(intArraySet);
        if (!intArraySet.isEmpty()) {
            // The statement must have been prepared before any refresh; if it is missing while ids
            // are flagged, the IllegalStateException ends up as an empty result in
            // refreshInvalidatedTables.
            if (((InvalidationTracker) this.target).updateStatement == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            SqliteStatement sqliteStatement = ((InvalidationTracker) this.target).updateStatement;
            if (sqliteStatement == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            // Runs once for the whole batch, not once per id.
            sqliteStatement.executeUpdateDelete();
        }
        return intArraySet;
    }

    /**
     * Dispatches on type; every branch returns or throws at its end, so no branch falls through
     * into the next.
     */
    @Override
    public final void run() {
        int i = this.type;
        // Only case 15 changes this; it records whether the enabled analytics flag allowed elapsed
        // time to be reported.
        boolean engaged = true;
        switch (i) {
            // Delegates to j_2.n and tolerates only an IllegalStateException with exactly this
            // message text; any other IllegalStateException, or any other exception type, is
            // rethrown unchanged.
            case 0:
                try {
                    j_2.n((j_2) this.target);
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                return;
            // Marks the drawable running, then invalidateSelf requests a redraw so the new state
            // appears.
            case 1: {
                SpinnerDrawable spinnerDrawable = (SpinnerDrawable) this.target;
                spinnerDrawable.setRunning(true);
                spinnerDrawable.invalidateSelf();
                return;
            }
            // Clears field x before drawableStateChanged, so the state refresh runs with it empty.
            case 2: {
                a2_2 a2_22 = (a2_2) this.target;
                a2_22.x = null;
                a2_22.drawableStateChanged();
                return;
            }
            // Reaches the menu view's presenter through two nullable links and calls o() only when
            // both exist; a toolbar without a menu view does nothing.
            case 3: {
                ActionMenuView actionMenuView = ((Toolbar) this.target).f;
                if (actionMenuView != null) {
                    androidx.appcompat.widget.n_2 presenter = actionMenuView.F;
                    if (presenter != null) {
                        presenter.o();
                    }
                }
                return;
            }
            // One animation-frame step of auto-scrolling. It reposts itself while scrolling
            // continues and clears active to stop, so an inactive scroller ignores any later run.
            case 4: {
                AutoScroller autoScroller = (AutoScroller) this.target;
                if (autoScroller.active) {
                    // The first step starts the fling timer at the current animation time, with no
                    // end time yet (-1) and stopValue 0.5; the delta computation below requires
                    // lastTime to be set this way.
                    if (autoScroller.firstRun) {
                        autoScroller.firstRun = false;
                        FlingScroller startScroller = autoScroller.scroller;
                        startScroller.getClass();
                        long startTime = startScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        startScroller.endTime = -1L;
                        startScroller.lastTime = startTime;
                        startScroller.stopValue = 0.5F;
                    }
                    FlingScroller flingScroller = autoScroller.scroller;
                    // Scrolling counts as finished only once an end time has been set and the fade
                    // duration past it has also elapsed; while endTime is -1 this is never true.
                    boolean finished = flingScroller.endTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > flingScroller.endTime + flingScroller.fadeDuration;
                    if (!finished && autoScroller.canScroll()) {
                        // Before the first scroll, one ACTION_CANCEL event (action 3) at 0,0 is
                        // sent to the view so it abandons the touch gesture in progress; the event
                        // is recycled right after.
                        if (autoScroller.touchCancelPending) {
                            autoScroller.touchCancelPending = false;
                            long eventTime = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(eventTime, eventTime, 3, 0.0f, 0.0f, 0);
                            autoScroller.view.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // lastTime is set by the first-run block, so zero here means that block
                        // never ran.
                        if (flingScroller.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float interpolated = flingScroller.interpolate(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - flingScroller.lastTime;
                        flingScroller.lastTime = currentAnimationTimeMillis;
                        // The delta is the frame gap times 4v(1 - v) of the interpolated value v
                        // times velocityScale, truncated to int. For example, v = 0.5 with a 16 ms
                        // gap and velocityScale 2 gives 16 × 1.0 × 2 = 32; v = 0.25 gives 16 ×
                        // 0.75 × 2 = 24.
                        int delta = (int) (elapsed * (interpolated * 4.0F + -4.0F * interpolated * interpolated) * flingScroller.velocityScale);
                        ScrollHelper.scroll(autoScroller.scrollX, delta);
                        View view = autoScroller.view;
                        WeakHashMap animatorMap = ViewAnimatorRegistry.animatorMap;
                        // Reposting this same runnable for the next animation frame is what keeps
                        // the scroll loop running.
                        ViewPoster.postOnAnimation(view, this);
                    } else {
                        // Stops the loop: no repost is made, and any later run returns at once
                        // until active is set again.
                        autoScroller.active = false;
                    }
                }
                return;
            }
            // Resets the drag helper's state to 0.
            case 5:
                ((DragHelper) this.target).setDragState(0);
                return;
            case 6:
                android.support.v4.media.b_2.o(this.target);
                SystemClock.uptimeMillis();
                throw null;
            case 7:
                ((androidx.leanback.widget.q_2) this.target).B0();
                return;
            case 8: {
                k0_2 k0_2 = ((SearchEditText) this.target).t;
                if (k0_2 != null) {
                    ((SearchBar) ((SearchBarListener) k0_2).searchBar).getClass();
                }
                return;
            }
            // Under the lock on field a, takes the stored value and replaces it with z_2.k. It
            // then calls k with the taken value outside the lock, so code synchronizing on a is
            // not blocked during that call.
            case 9: {
                Object pendingData;
                synchronized (((z_2) this.target).a) {
                    pendingData = ((z_2) this.target).f;
                    ((z_2) this.target).f = z_2.k;
                }
                ((z_2) this.target).k(pendingData);
                return;
            }
            // Two independent checks. When n is 0, o is set and ON_PAUSE goes to r.j. Then, when f
            // is 0 and o is set, which the first check may have done in this same run, ON_STOP
            // follows and p is set. With n = 0 and f = 0, both events are sent, pause first.
            case 10: {
                i0_2 i0_2 = (i0_2) this.target;
                if (i0_2.n == 0) {
                    i0_2.o = true;
                    i0_2.r.j(androidx.lifecycle.n_2.ON_PAUSE);
                }
                if (i0_2.f == 0 && i0_2.o) {
                    i0_2.r.j(androidx.lifecycle.n_2.ON_STOP);
                    i0_2.p = true;
                }
                return;
            }
            // All conditions and locking for the refresh live in refreshInvalidatedTables.
            case 12:
                refreshInvalidatedTables();
                return;
            case 13: {
                // Waits for session alerts and hands them to the registered handlers.
                alert_ptr_vector alertVector = new alert_ptr_vector();
                // Runs until session is set to null elsewhere; because it is checked before and
                // after each wait, the loop ends within about one 500 ms timeout of the session
                // being cleared.
                while (((ProgressNotifier) this.target).session != null) {
                    session_handle waitSession = ((ProgressNotifier) this.target).session;
                    // Blocks for up to 500 ms; a zero pointer means no alert arrived, and then
                    // only the stats timer below runs.
                    long session_handle_wait_for_alert_ms = libtorrent_jni.session_handle_wait_for_alert_ms(waitSession.a, waitSession, 500L);
                    alert waitedAlert = session_handle_wait_for_alert_ms == 0L ? null
                            : new alert(false, session_handle_wait_for_alert_ms);
                    // Checked again because the session may have been cleared while this thread
                    // was blocked in the wait.
                    if (((ProgressNotifier) this.target).session == null) {
                        break;
                    }
                    if (waitedAlert != null) {
                        session_handle popSession = ((ProgressNotifier) this.target).session;
                        // Pops all queued alerts into the vector at once; the alert returned by
                        // the wait only signals that alerts exist and is handled as part of this
                        // batch.
                        libtorrent_jni.session_handle_pop_alerts(popSession.a, popSession, alertVector.a, alertVector);
                        long alert_ptr_vector_size = libtorrent_jni.alert_ptr_vector_size(alertVector.a, alertVector);
                        for (int index = 0; index < alert_ptr_vector_size; index++) {
                            long alert_ptr_vector_get = libtorrent_jni.alert_ptr_vector_get(alertVector.a, alertVector, index);
                            alert currentAlert;
                            if (alert_ptr_vector_get == 0L) {
                                currentAlert = null;
                            } else {
                                currentAlert = new alert(false, alert_ptr_vector_get);
                            }
                            // The native type id indexes both AlertType.TYPES and the handlers
                            // array, so it has to be within the bounds of each.
                            int typeId = currentAlert.d();
                            AlertWrapper create;
                            // Switches on the enum position of the type, not on the id. A few
                            // positions get built-in handling before the generic dispatch; for the
                            // rest, create stays null until a handler needs a wrapper.
                            switch (AlertType.TYPES[typeId].ordinal()) {
                                // Torrent alerts whose name contains "fetch_magnet___" are skipped
                                // completely; they reach neither the per-type handler nor the
                                // session handler. All others go on to dispatch.
                                case 9: {
                                    create = AlertFactory.create(currentAlert);
                                    ProgressNotifier notifier = (ProgressNotifier) this.target;
                                    AlertWrapper torrentWrapper = (TorrentAlertWrapper) create;
                                    notifier.getClass();
                                    torrent_alert torrentAlert = (torrent_alert) (alert) torrentWrapper.nativeAlert;
                                    String torrentName = libtorrent_jni.torrent_alert_torrent_name(torrentAlert.A, torrentAlert);
                                    if (torrentName != null && torrentName.contains("fetch_magnet___")) {
                                        continue;
                                    }
                                    break;
                                }
                                // These two positions get no wrapper here; one is still built
                                // below if a handler is registered for the alert.
                                case 20:
                                case 21:
                                    ((ProgressNotifier) this.target).getClass();
                                    create = null;
                                    break;
                                // Reads the reported external address and, for IPv4, formats it,
                                // substituting "<invalid address>" when formatting reports an
                                // error. Any throwable is logged and does not stop the batch.
                                case 32: {
                                    create = AlertFactory.create(currentAlert);
                                    ProgressNotifier notifier = (ProgressNotifier) this.target;
                                    AlertWrapper externalIpWrapper = (ExternalIpAlertWrapper) create;
                                    notifier.getClass();
                                    try {
                                        external_ip_alert ipAlert = (external_ip_alert) (alert) externalIpWrapper.nativeAlert;
                                        ipAlert.getClass();
                                        long external_ip_alert_get_external_address = libtorrent_jni.external_ip_alert_get_external_address(ipAlert.A, ipAlert);
                                        address externalAddress = new address(external_ip_alert_get_external_address);
                                        if (libtorrent_jni.address_is_v4(externalAddress.a, externalAddress)) {
                                            external_ip_alert v4Alert = (external_ip_alert) (alert) externalIpWrapper.nativeAlert;
                                            v4Alert.getClass();
                                            long v4AddressPtr = libtorrent_jni.external_ip_alert_get_external_address(v4Alert.A, v4Alert);
                                            address v4Address = new address(v4AddressPtr);
                                            error_code errorCode = new error_code();
                                            String addressText = libtorrent_jni.address_to_string(v4Address.a, v4Address,
                                                    error_code.a(errorCode), errorCode);
                                            if (errorCode.b() != 0) {
                                                addressText = "<invalid address>";
                                            }
                                            addressText.contains("invalid");
                                        }
                                    } catch (Throwable th) {
                                        ProgressNotifier.logger.d("Error saving reported external ip", th);
                                    }
                                    break;
                                }
                                // Records a reachable TCP listen endpoint in the notifier. The
                                // socket type is resolved by value, and any throwable is logged
                                // while the batch continues.
                                case 33: {
                                    AlertWrapper created = AlertFactory.create(currentAlert);
                                    ProgressNotifier notifier = (ProgressNotifier) this.target;
                                    AlertWrapper succeededWrapper = (ListenSucceededAlertWrapper) created;
                                    notifier.getClass();
                                    create = created;
                                    try {
                                        listen_succeeded_alert succeededAlert = (listen_succeeded_alert) (alert) succeededWrapper.nativeAlert;
                                        int socketValue = SocketTypes.fromNative(libtorrent_jni.listen_succeeded_alert_socket_type_get(succeededAlert.A,
                                                succeededAlert)).value;
                                        SocketType defaultType = SocketType.TCP;
                                        SocketType[] socketTypes = (SocketType[]) SocketType.class.getEnumConstants();
                                        int length = socketTypes.length;
                                        int typeIndex = 0;
                                        SocketType socketType;
                                        // Linear search over the SocketType constants by value:
                                        // the first match wins, and running off the end yields
                                        // UNKNOWN.
                                        while (true) {
                                            if (typeIndex >= length) {
                                                socketType = SocketType.UNKNOWN;
                                                break;
                                            }
                                            socketType = socketTypes[typeIndex];
                                            if (socketType.value == socketValue) {
                                                break;
                                            }
                                            typeIndex++;
                                        }
                                        // Only TCP listeners add an endpoint. Loopback,
                                        // multicast and unspecified addresses are skipped next.
                                        if (socketType == SocketType.TCP) {
                                            listen_succeeded_alert addressAlert = (listen_succeeded_alert) (alert) succeededWrapper.nativeAlert;
                                            addressAlert.getClass();
                                            long listen_succeeded_alert_get_address = libtorrent_jni.listen_succeeded_alert_get_address(addressAlert.A,
                                                    addressAlert);
                                            address listenAddress = new address(listen_succeeded_alert_get_address);
                                            if (libtorrent_jni.address_is_v4(listenAddress.a, listenAddress)) {
                                                listen_succeeded_alert v4Alert = (listen_succeeded_alert) (alert) succeededWrapper.nativeAlert;
                                                libtorrent_jni.listen_succeeded_alert_port_get(v4Alert.A, v4Alert);
                                            }
                                            if (!libtorrent_jni.address_is_loopback(listenAddress.a, listenAddress)
                                                    && !libtorrent_jni.address_is_multicast(listenAddress.a, listenAddress)
                                                    && !libtorrent_jni.address_is_unspecified(listenAddress.a, listenAddress)) {
                                                error_code errorCode = new error_code();
                                                String host = libtorrent_jni.address_to_string(listenAddress.a, listenAddress,
                                                        error_code.a(errorCode), errorCode);
                                                if (errorCode.b() != 0) {
                                                    host = "<invalid address>";
                                                }
                                                listen_succeeded_alert portAlert = (listen_succeeded_alert) (alert) succeededWrapper.nativeAlert;
                                                int listen_succeeded_alert_port_get = libtorrent_jni.listen_succeeded_alert_port_get(portAlert.A,
                                                        portAlert);
                                                // A second filter on the formatted host text drops
                                                // failed formatting, IPv4 hosts starting with "127."
                                                // and IPv6 link-local hosts starting with "fe80::".
                                                if (!host.contains("invalid") && !host.startsWith("127.")
                                                        && !host.startsWith("fe80::")) {
                                                    String endpoint = new StringBuilder()
                                                            .append(libtorrent_jni.address_is_v6(listenAddress.a, listenAddress)
                                                                    ? "[" + host + "]" : host)
                                                            .append(":")
                                                            .append(listen_succeeded_alert_port_get)
                                                            .toString();
                                                    // The key is the bare host text, without brackets or
                                                    // port.
                                                    notifier.listenEndpoints.put(host, endpoint);
                                                }
                                            }
                                        }
                                    } catch (Throwable th) {
                                        ProgressNotifier.logger.d("Error adding listen endpoint to internal list", th);
                                    }
                                    break;
                                }
                                // Turns cumulative session counters into increments for six
                                // RateCounters: indices 0 to 2 are sent payload, protocol and IP
                                // overhead, and 3 to 5 the same for received data.
                                case 35: {
                                    create = AlertFactory.create(currentAlert);
                                    TransferStats transferStats = ((ProgressNotifier) this.target).transferStats;
                                    StatsAlertWrapper statsAlertWrapper = (StatsAlertWrapper) create;
                                    transferStats.getClass();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // elapsed is the time since the previous stats alert handled
                                    // here; lastTime then moves to now.
                                    long elapsed = currentTimeMillis - transferStats.lastTime;
                                    transferStats.lastTime = currentTimeMillis;
                                    long recvBytes = statsAlertWrapper.getCounter(StatIndex.RECV_BYTES);
                                    long recvPayload = statsAlertWrapper.getCounter(StatIndex.RECV_PAYLOAD);
                                    long recvOverhead = statsAlertWrapper.getCounter(StatIndex.RECV_IP_OVERHEAD);
                                    RateCounter[] rateCounterArr = transferStats.counters;
                                    RateCounter recvPayloadCounter = rateCounterArr[3];
                                    // Each increment is the new cumulative value minus the
                                    // counter's running total. For example, received payload 5,000
                                    // against a total of 3,000 adds 2,000. Protocol bytes are all
                                    // bytes minus payload, so 8,000 received with 5,000 payload
                                    // and a protocol total of 2,500 adds 500.
                                    long recvPayloadDelta = recvPayload - recvPayloadCounter.total;
                                    long recvProtocolDelta = recvBytes - recvPayload - rateCounterArr[4].total;
                                    long recvOverheadDelta = recvOverhead - rateCounterArr[5].total;
                                    recvPayloadCounter.add(recvPayloadDelta);
                                    rateCounterArr[4].add(recvProtocolDelta);
                                    rateCounterArr[5].add(recvOverheadDelta);
                                    long sentBytes = statsAlertWrapper.getCounter(StatIndex.SENT_BYTES);
                                    long sentPayload = statsAlertWrapper.getCounter(StatIndex.SENT_PAYLOAD);
                                    long sentOverhead = statsAlertWrapper.getCounter(StatIndex.SENT_IP_OVERHEAD);
                                    RateCounter sentPayloadCounter = rateCounterArr[0];
                                    long sentPayloadDelta = sentPayload - sentPayloadCounter.total;
                                    long sentProtocolDelta = sentBytes - sentPayload - rateCounterArr[1].total;
                                    long sentOverheadDelta = sentOverhead - rateCounterArr[2].total;
                                    sentPayloadCounter.add(sentPayloadDelta);
                                    rateCounterArr[1].add(sentProtocolDelta);
                                    rateCounterArr[2].add(sentOverheadDelta);
                                    // pending is cleared on all six counters when at least 1 ms
                                    // has passed since the last stats alert; with a 0 ms gap it is
                                    // left as it is.
                                    for (int counterIndex = 0; counterIndex < 6; counterIndex++) {
                                        RateCounter rateCounter = rateCounterArr[counterIndex];
                                        if (elapsed >= 1L) {
                                            long rate = rateCounter.pending * 1000L / elapsed / 5L;
                                            rateCounter.pending = 0L;
                                        } else {
                                            rateCounter.getClass();
                                        }
                                    }
                                    // The DHT node count is stored as reported, not as a
                                    // difference.
                                    transferStats.dhtNodes = statsAlertWrapper.getCounter(StatIndex.DHT_NODES);
                                    break;
                                }
                                // Logs a listen failure as two INFO lines: one with interface,
                                // address, port, socket type and error code, and one with the
                                // alert's message text.
                                case 48: {
                                    create = AlertFactory.create(currentAlert);
                                    ProgressNotifier notifier = (ProgressNotifier) this.target;
                                    AlertWrapper listenFailedAlertWrapper = (ListenFailedAlertWrapper) create;
                                    notifier.getClass();
                                    StringBuilder builder = new StringBuilder("onListenFailed(): iface= ");
                                    listen_failed_alert interfaceAlert = (listen_failed_alert) (alert) listenFailedAlertWrapper.nativeAlert;
                                    builder.append(libtorrent_jni.listen_failed_alert_listen_interface(interfaceAlert.A, interfaceAlert))
                                            .append(", address= ");
                                    listen_failed_alert addressAlert = (listen_failed_alert) (alert) listenFailedAlertWrapper.nativeAlert;
                                    addressAlert.getClass();
                                    long listen_failed_alert_get_address = libtorrent_jni.listen_failed_alert_get_address(addressAlert.A,
                                            addressAlert);
                                    address failedAddress = new address(listen_failed_alert_get_address);
                                    builder.append(new IpAddress(failedAddress)).append(", port= ");
                                    listen_failed_alert portAlert = (listen_failed_alert) (alert) listenFailedAlertWrapper.nativeAlert;
                                    builder.append(libtorrent_jni.listen_failed_alert_port_get(portAlert.A, portAlert))
                                            .append(", socketType= ");
                                    listen_failed_alert socketAlert = (listen_failed_alert) (alert) listenFailedAlertWrapper.nativeAlert;
                                    // Same value-to-constant lookup as for a successful listen:
                                    // first match, or UNKNOWN.
                                    int socketValue = SocketTypes.fromNative(libtorrent_jni.listen_failed_alert_socket_type_get(socketAlert.A,
                                            socketAlert)).value;
                                    SocketType defaultType = SocketType.TCP;
                                    SocketType[] socketTypes = (SocketType[]) SocketType.class.getEnumConstants();
                                    int length = socketTypes.length;
                                    int typeIndex = 0;
                                    SocketType socketType;
                                    while (true) {
                                        if (typeIndex >= length) {
                                            socketType = SocketType.UNKNOWN;
                                            break;
                                        }
                                        socketType = socketTypes[typeIndex];
                                        if (socketType.value == socketValue) {
                                            break;
                                        }
                                        typeIndex++;
                                    }
                                    builder.append(socketType).append(", errorCode= ");
                                    listen_failed_alert errorAlert = (listen_failed_alert) (alert) listenFailedAlertWrapper.nativeAlert;
                                    long listen_failed_alert_error_get = libtorrent_jni.listen_failed_alert_error_get(errorAlert.A,
                                            errorAlert);
                                    // A zero native pointer is handed to ErrorCodeText as a null
                                    // error_code.
                                    error_code errorCode = listen_failed_alert_error_get == 0L ? null
                                            : new error_code(false, listen_failed_alert_error_get);
                                    String message = builder.append(new ErrorCodeText(errorCode)).toString();
                                    i3_2 logger = ProgressNotifier.logger;
                                    ((Logger) logger.n).logp(Level.INFO, (String) logger.o, "", message);
                                    String errorMessage = "onListenFailed(): error_message="
                                            + ((alert) listenFailedAlertWrapper.nativeAlert).c();
                                    ((Logger) logger.n).logp(Level.INFO, (String) logger.o, "", errorMessage);
                                    break;
                                }
                                // Other positions get no built-in handling; a wrapper is created
                                // below only if a handler needs one.
                                default:
                                    create = null;
                                    break;
                            }
                            // A handler registered for this exact type id gets the alert. The
                            // wrapper is created lazily and reused for the session handler below,
                            // so it is built at most once per alert.
                            if (((ProgressNotifier) this.target).handlers[typeId] != null) {
                                if (create == null) {
                                    create = AlertFactory.create(currentAlert);
                                }
                                ProgressNotifier.dispatchAlert((ProgressNotifier) this.target, create, typeId);
                            }
                            // Session stats, state update and stats header alerts are withheld
                            // from the catch-all session handler; the first two answer the
                            // requests posted below about once a second.
                            boolean isStatsAlert = typeId == AlertType.SESSION_STATS.value || typeId == AlertType.STATE_UPDATE.value
                                    || typeId == AlertType.SESSION_STATS_HEADER.value;
                            if (!isStatsAlert) {
                                AlertHandler[] handlers = ((ProgressNotifier) this.target).handlers;
                                int sessionIndex = AlertFactory.SESSION_INDEX;
                                if (handlers[sessionIndex] != null) {
                                    if (create == null) {
                                        create = AlertFactory.create(currentAlert);
                                    }
                                    ProgressNotifier.dispatchAlert((ProgressNotifier) this.target, create, sessionIndex);
                                }
                            }
                        }
                        // Empties the vector so the next pop starts from an empty batch.
                        libtorrent_jni.alert_ptr_vector_clear(alertVector.a, alertVector);
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    ProgressNotifier progressNotifier = (ProgressNotifier) this.target;
                    // At most one stats request and one torrent-update request per 1000 ms,
                    // checked after every wait, so requests keep going even when no alerts arrive.
                    // For example, with lastStatsTime 10,000, a time of 10,600 posts nothing,
                    // while 11,050 posts both and stores 11,050.
                    if (currentTimeMillis - progressNotifier.lastStatsTime >= 1000L) {
                        progressNotifier.lastStatsTime = currentTimeMillis;
                        // Each request reads session again because it can become null between the
                        // two requests.
                        if (progressNotifier.session != null) {
                            session_handle statsSession = progressNotifier.session;
                            libtorrent_jni.session_handle_post_session_stats(statsSession.a, statsSession);
                        }
                        ProgressNotifier updatesNotifier = (ProgressNotifier) this.target;
                        if (updatesNotifier.session != null) {
                            session_handle updatesSession = updatesNotifier.session;
                            libtorrent_jni.session_handle_post_torrent_updates__SWIG_1(updatesSession.a, updatesSession);
                        }
                    }
                }
                return;
            }
            // Runs the wrapped Runnable and discards any Exception it throws; Errors still
            // propagate.
            case 14:
                try {
                    ((Runnable) this.target).run();
                } catch (Exception unused) {
                }
                return;
            case 15: {
                BackgroundTask backgroundTask = (BackgroundTask) this.target;
                // Handles the app going to the background for analytics. It has to run on the
                // worker thread; it logs, sets the config state to true, and, unless analytics is
                // disabled, closes out the session's timing. It then logs an "_ab" event with
                // origin "auto" at the task's timestamp.
                i3_2 i3_2 = backgroundTask.logger;
                long timestamp = backgroundTask.timestamp;
                ((AnalyticsService) i3_2.o).checkOnWorkerThread();
                ServiceLogger serviceLogger = ((ServiceHost) ((AnalyticsService) i3_2.o).host).serviceLogger;
                ServiceHost.ensureLoggerReady(serviceLogger);
                serviceLogger.debugLog.log("Application going to the background");
                ServiceConfig serviceConfig = ((ServiceHost) ((AnalyticsService) i3_2.o).host).config;
                ServiceHost.ensureConfigReady(serviceConfig);
                serviceConfig.state.set(true);
                Bundle bundle = new Bundle();
                if (!((ServiceHost) ((AnalyticsService) i3_2.o).host).flags.isDisabled()) {
                    AnalyticsSession session = ((AnalyticsService) i3_2.o).session;
                    long elapsedTime = backgroundTask.elapsedTime;
                    // The session counter is reset whenever analytics is not disabled, before the
                    // enabled-flag check.
                    session.counter.reset();
                    if (((ServiceHost) ((AnalyticsService) i3_2.o).host).flags.isEnabled(null, ServiceFlags.ENABLE_FLAG)) {
                        AnalyticsSession currentSession = ((AnalyticsService) i3_2.o).session;
                        long lastTime = currentSession.lastTime;
                        currentSession.lastTime = elapsedTime;
                        // "_et" is the time since the session's last recorded time, which then
                        // moves to elapsedTime; for example, lastTime 12,000 and elapsedTime
                        // 15,000 store 3,000.
                        bundle.putLong("_et", elapsedTime - lastTime);
                        ClientState clientState = ((ServiceHost) ((AnalyticsService) i3_2.o).host).clientState;
                        ServiceHost.ensureComponentReady(clientState);
                        BundleUtils.addToBundle(clientState.current(true), bundle, true);
                    } else {
                        // With the flag off, neither "_et" nor client state is added, and the
                        // session update receives false for engaged.
                        engaged = false;
                    }
                    ((AnalyticsService) i3_2.o).session.update(false, engaged, elapsedTime);
                }
                EventLogger eventLogger = ((ServiceHost) ((AnalyticsService) i3_2.o).host).eventLogger;
                ServiceHost.ensureComponentReady(eventLogger);
                // The event is logged even when analytics is disabled, in that case with an empty
                // bundle.
                eventLogger.logEvent(timestamp, bundle, "auto", "_ab");
                return;
            }
            case 16:
                releaseCurrentObserver();
                return;
            // Clears tagOpen. If the sheet's drag helper is still settling, it posts itself again
            // with the same level. Otherwise, when the behavior's field L equals 2, it calls F
            // with the stored level.
            case 17: {
                XmlSerializer xmlSerializer = (XmlSerializer) this.target;
                xmlSerializer.tagOpen = false;
                DragHelper dragHelper = ((BottomSheetBehavior) xmlSerializer.source).M;
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) xmlSerializer.source;
                    if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.F(xmlSerializer.level);
                    }
                    return;
                }
                xmlSerializer.postOnView(xmlSerializer.level);
                return;
            }
            case 18: {
                // Requests the soft keyboard for this view with flag 1, SHOW_IMPLICIT.
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                return;
            }
            // Sets the flag to TRUE only for the thread running this task, since the value is held
            // in a ThreadLocal.
            case 19:
                ((ThreadLocal) ((ThreadFlag) this.target).flag).set(Boolean.TRUE);
                return;
        }
    }

    /**
     * Stores the branch selector and its target without checks; a mismatch surfaces only when
     * run() casts target.
     */
    public e_2(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
