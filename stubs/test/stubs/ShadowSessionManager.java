/*
 * STAND-IN for jlibtorrent's session (SessionManager), whose native library is not served here.
 * A plain stand-in with no BitTorrent engine: it has no peers, no trackers and no DHT, so a
 * torrent is accepted and waits for peers that never come (no alert is ever posted), and a magnet
 * link finds no metadata. Not part of the app: a Robolectric shadow of the members that
 * app.fetch.TorrentDownloader and app.media2.DownloadTask call, registered for every test in
 * src/test/resources/robolectric.properties.
 */
package stubs;

import android.os.SystemClock;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.swig.session;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SessionManager.class)
public class ShadowSessionManager {
    /** The running session's swig handle (it has no native part), null while stopped. */
    private volatile session running;

    @Implementation
    protected static void __staticInitializer__() {
        // The original reads the alert types' numbers from the native library.
    }

    @Implementation
    protected void __constructor__(boolean logging) {
    }

    @Implementation
    protected void start() {
        if (running == null) {
            running = new session();
        }
    }

    @Implementation
    protected void stop() {
        running = null;
    }

    @Implementation
    protected session swig() {
        return running;
    }

    @Implementation
    protected void addListener(AlertListener listener) {
        // Nothing is ever told: with no peers no torrent progresses, finishes or fails.
    }

    @Implementation
    protected void download(TorrentInfo torrent, File saveDir) {
        // Accepted; it waits for peers, and none come.
    }

    /**
     * Gives nothing, as no peer ever sends the metadata: it waits out the timeout (seconds) on the
     * device's clock, which Robolectric moves at once, or until the session stops.
     */
    @Implementation
    protected byte[] fetchMagnet(String uri, int timeout) {
        for (int second = 0; second < timeout && running != null; second++) {
            SystemClock.sleep(1000);
        }
        return null;
    }
}
