/*
 * Serves two roles, chosen by the constructor. As a metadata alert handler, it matches torrent
 * alerts against an expected info hash. It pulls the metadata size and bytes, cached on the shared
 * event under its lock, writes the bytes into a caller-supplied one-slot array and counts down a
 * latch. As an event logger, recordEvent hands a bundle to a listener and then blocks for up to
 * 500 units of a given TimeUnit. The wait ends when onAppEvent sees the matching event name and
 * releases the latch, and ready records whether that happened in time. Fields are reused across
 * both roles, so their meaning depends on which constructor ran.
 */
package app.torrent;

import android.os.Bundle;

import alerts.AlertKind;
import alerts.MetadataEvent;
import alerts.TorrentEvent;

import analytics.EventLogger;
import analytics.EventReceiver;

import com.frostwire.jlibtorrent.swig.alert;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.metadata_received_alert;
import com.frostwire.jlibtorrent.swig.sha1_hash;
import com.frostwire.jlibtorrent.swig.torrent_alert;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;

import app.task.ReceiverRegistration;

import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class MetadataFetcher implements AlertHandler,
        EventReceiver,
        EventLogger {

    /**
     * Monitor for recordEvent: a private object in the logger role, the progress notifier in the
     * alert role.
     */
    public final Object lock;
    /**
     * Released by onAlert or onAppEvent. In the logger role it is null outside recordEvent, so
     * onAppEvent ignores events then.
     */
    public CountDownLatch latch;
    /**
     * Wait duration for recordEvent in the logger role; upper bound on the accepted metadata size
     * in the alert role.
     */
    public final int timeout;
    /**
     * Holds the listener that receives recorded bundles, or the expected sha1 info hash, depending
     * on the constructor.
     */
    public final Object infoHash;
    /**
     * Holds either the TimeUnit for the wait or the byte[][] whose slot 0 receives the metadata.
     */
    public final Serializable payload;
    /**
     * Becomes true only when the latch is released before the timeout. In the alert role it is
     * forwarded to buildMetadata.
     */
    public boolean ready;

    /**
     * Logger role: each recordEvent call waits up to 500 of the given unit on a fresh latch.
     */
    public MetadataFetcher(com.google.android.material.datepicker.i_2 listener, TimeUnit timeUnit) {
        Object obj = new Object();
        this.lock = obj;

        this.infoHash = listener;
        this.timeout = 500;
        this.payload = timeUnit;
        this.ready = false;
    }

    /**
     * Alert role: metadata larger than 2,097,152 bytes is ignored, and the latch is supplied by
     * the caller.
     */
    public MetadataFetcher(ProgressNotifier progressNotifier, sha1_hash sha1_hash, byte[][] metaData, CountDownLatch latch1) {
        this.lock = progressNotifier;
        this.infoHash = sha1_hash;
        this.timeout = 2097152;
        this.payload = metaData;
        this.ready = false;

        this.latch = latch1;
    }

    @Override
    public int[] getAlertTypes() {
        return ProgressNotifier.alertTypes;
    }

    @Override
    public void onAlert(ReceiverRegistration receiverRegistration) {
        byte[] metaData;
        int metadataSize;
        // Registrations delivered here must be TorrentEvents carrying torrent alerts; anything
        // else fails the casts.
        alert rawAlert = (alert) ((TorrentEvent) receiverRegistration).alert;

        torrent_handle torrentHandle;
        // An alert without a valid handle is dropped without counting down the latch.
        if ((torrentHandle = ((torrent_alert) rawAlert).f()) != null &&
                torrentHandle.a()) {
            sha1_hash handleHash = new sha1_hash(true,
                    libtorrent_jni.torrent_handle_info_hash(torrentHandle.a, torrentHandle));
            sha1_hash expectedHash = (sha1_hash) this.infoHash;

            // sha1_hash_op_ne returning false means the hashes are equal, so only alerts for the
            // expected torrent pass.
            if (!libtorrent_jni.sha1_hash_op_ne(handleHash.a, handleHash,
                    expectedHash == null ? 0L : expectedHash.a, expectedHash)) {
                // Any hash-matching alert releases the latch below, but only METADATA_RECEIVED
                // alerts try to fill the output slot.
                if (((AlertKind) receiverRegistration.type).equals(AlertKind.METADATA_RECEIVED)) {
                    MetadataEvent metadataEvent = (MetadataEvent) receiverRegistration;
                    // Size and bytes are cached on the event; they are computed under its lock at most once
                    if (metadataEvent.invalid) {
                        metadataSize = -1;
                    } else if ((metadataSize = metadataEvent.metadataSize) <= 0) {
                        // The size is checked again under the lock, because another thread may
                        // have cached it or invalidated the event since the unlocked read.
                        metadataEvent.lock.lock();
                        try {
                            if (metadataEvent.invalid) {
                                metadataSize = -1;
                            } else if ((metadataSize = metadataEvent.metadataSize) <= 0) {
                                torrentHandle = ((metadata_received_alert) metadataEvent.alert).f();
                                // A vanished handle or an invalid torrent_info marks the event
                                // invalid, so later handlers skip the native calls.
                                if (torrentHandle == null || !torrentHandle.a()) {
                                    metadataEvent.invalid = true;
                                    metadataSize = -1;
                                } else {
                                    torrent_info torrentInfo = torrentHandle.b();
                                    if (torrentInfo == null ||
                                            !libtorrent_jni.torrent_info_is_valid(torrentInfo.a, torrentInfo)) {
                                        metadataEvent.invalid = true;
                                        metadataSize = -1;
                                    } else {
                                        metadataEvent.metadataSize = libtorrent_jni.torrent_info_metadata_size(torrentInfo.a, torrentInfo);
                                        metadataSize = metadataEvent.metadataSize;
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            // Any failure marks the event invalid and falls back to whatever size
                            // was cached; the copy below runs only if that value is positive.
                            metadataEvent.invalid = true;
                            metadataSize = metadataEvent.metadataSize;
                        } finally {
                            metadataEvent.lock.unlock();
                        }
                    }

                    // Example: a size of 3,000,000 exceeds the 2,097,152 cap, so slot 0 is left
                    // untouched while the latch is still released. Sizes of 0 or -1 are skipped
                    // the same way.
                    if (metadataSize > 0 && metadataSize <= this.timeout) {
                        byte[][] buffers = (byte[][]) this.payload;
                        boolean ready = this.ready;

                        if (!metadataEvent.invalid) {
                            if ((metaData = metadataEvent.metadata) == null) {
                                // Same double-checked pattern as the size, so the bytes are built
                                // at most once per event and the size is refreshed alongside them.
                                metadataEvent.lock.lock();
                                try {
                                    if (metadataEvent.invalid) {
                                        metaData = null;
                                    } else if ((metaData = metadataEvent.metadata) == null) {
                                        torrentHandle = ((metadata_received_alert) metadataEvent.alert).f();
                                        if (torrentHandle == null || !torrentHandle.a()) {
                                            metadataEvent.invalid = true;
                                            metaData = null;
                                        } else {
                                            torrent_info torrentInfo = torrentHandle.b();
                                            if (torrentInfo == null ||
                                                    !libtorrent_jni.torrent_info_is_valid(torrentInfo.a, torrentInfo)) {
                                                metadataEvent.invalid = true;
                                                metaData = null;
                                            } else {
                                                metadataEvent.metadataSize = libtorrent_jni.torrent_info_metadata_size(torrentInfo.a, torrentInfo);
                                                metadataEvent.metadata = MetadataEvent.buildMetadata(torrentHandle, torrentInfo, ready);
                                                metaData = metadataEvent.metadata;
                                            }
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    metadataEvent.invalid = true;
                                    metaData = metadataEvent.metadata;
                                } finally {
                                    metadataEvent.lock.unlock();
                                }
                            }
                        } else {
                            metaData = null;
                        }
                        // Slot 0 receives null when the event is invalid, or when the build failed
                        // and nothing was cached, overwriting any earlier value.
                        buffers[0] = metaData;
                    }
                }
                // Counted down for every hash-matching alert, whatever its kind and whether or not
                // bytes were obtained.
                this.latch.countDown();
            }
        }
    }

    @Override
    public final void onAppEvent(Bundle bundle, String s) {
        CountDownLatch latch = this.latch;
        // With no recordEvent wait in progress, there is nothing to release.
        if (latch == null) {
            return;
        }
        // Only this one event name releases the wait; all other names are ignored.
        if ("_ae".equals(s)) {
            latch.countDown();
        }
    }

    @Override
    public final void recordEvent(Bundle bundle) {
        // The lock serializes recordEvent calls, so each call gets its own fresh latch and ready
        // flag.
        synchronized (this.lock) {
            Objects.toString(bundle);
            this.latch = new CountDownLatch(1);
            this.ready = false;

            ((com.google.android.material.datepicker.i_2) this.infoHash).f(bundle);
            try {
                // ready becomes true only if the latch is released within the timeout. A timeout
                // or an interruption leaves it false.
                if (this.latch.await(this.timeout, (TimeUnit) this.payload)) {
                    this.ready = true;
                }
            } catch (InterruptedException ignored) {
            }
            // Cleared so that onAppEvent calls arriving after the wait find no latch.
            this.latch = null;
        }
    }
}
