package app.fetch;

import android.os.Process;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.ErrorCode;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.BlockFinishedAlert;
import com.frostwire.jlibtorrent.alerts.FileErrorAlert;
import com.frostwire.jlibtorrent.alerts.SessionErrorAlert;
import com.frostwire.jlibtorrent.alerts.TorrentErrorAlert;

import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;
import com.frostwire.jlibtorrent.swig.torrent_status;

import b3.AppBootstrap;
import app.media.UserAgent;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import app.media2.ResolveContext;
import z2.DatabaseUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the .torrent file over HTTP into the host path, reads its metadata and hands it to the
 * session. run() then blocks until alert() reports completion or an error.
 */
public final class TorrentDownloader extends DownloadTask implements AlertListener {

    public final SessionManager session;

    public TorrentDownloader(final ResolveContext host) {
        super(host);

        // The size is only known once the metadata has been parsed below.
        unknownSize = true;

        session = new SessionManager();
        session.addListener(this);
        // closeResources stops the session through this field
        progressNotifier = session;
    }

    @Override
    public final void run() {
        final SessionManager session = this.session;

        setCancelled(false);
        setFinished(false);
        setState(0);

        final DownloadRunnable task = (DownloadRunnable) host;
        task.setStatus(3);

        task.setStarted(false);

        try {
            try {

                final String path = task.getPath();
                final String url = task.getUrl();

                // With no URL, a .torrent file must already exist at the path, because it is
                // parsed below either way.
                if (url != null) {
                    downloadFile(path, url);
                    // An interrupt, a cancel or a pause ends the fetch early, leaving no whole file to parse.
                    if (isPaused() || Thread.currentThread().isInterrupted() || isCancelled() || canResume()) {
                        return;
                    }
                }

                session.start();

                final File torrentFile = new File(path);

                final File destinationPath = new File(DatabaseUtils.getDownloadDir());

                final TorrentInfo torrentInfo = new TorrentInfo(torrentFile);
                final torrent_info info = torrentInfo.swig();
                info.name();

                // absolute paths of the files inside the torrent
                final ArrayList<String> paths = new ArrayList<>();

                final torrent_info info1 = torrentInfo.swig();
                final int files = info1.num_files();
                // One path is built per file inside the torrent, resolved under the download
                // directory.
                for (int i = 0; i < files; i++) {
                    final file_storage storage = torrentInfo.swig().files();
                    final String absolutePath = destinationPath.getAbsolutePath();
                    paths.add(storage.file_path(i,
                            absolutePath));
                }

                // Only the first file's parent is checked. For example, with the download
                // directory /d and a first file /d/Album/01.mp3, the folder /d/Album is recorded.
                if (!paths.isEmpty()) {
                    final String absolutePath = paths.get(0);
                    final File file = new File(absolutePath);
                    final File parent = file.getParentFile();
                    if (parent != null && !parent.getAbsolutePath().equals(DatabaseUtils.getDownloadDir())) {
                        parent.getAbsolutePath();
                        final String name = parent.getAbsolutePath();
                        task.setFolder(name);
                    }
                }

                paths.toString();

                // set mime type
                final String mimeType = "application/x-bittorrent";
                task.setMimeType(mimeType);

                // All file paths are joined into params only when content names are used.
                if (task.useContentName) {
                    final String contentTitle = AppBootstrap.joinPaths(paths);
                    task.task.params.put("content_title", contentTitle);
                }

                final torrent_info info2 = torrentInfo.swig();
                final String name = info2.name();
                task.setName(name);

                final file_storage storage = torrentInfo.swig().files();
                final long totalSize = storage.total_size();
                task.setTotalSize(totalSize);

                task.notifyMetadata();
                session.download(torrentInfo, torrentFile.getParentFile());

                // This blocks until alert() counts down, which happens only on finish or on error
                // types 6, 18 and 81. An interrupt here is caught below and becomes state 1.
                doneLatch.await();
                return;

            } catch (InterruptedException | IOException | IllegalArgumentException e) {
                // Interruption, an unparseable torrent and every other IOException map to 1, unless
                // a code was stored already (an HTTP status, 5 for a magnet's missing metadata);
                // only a MalformedURLException, thrown directly or as the cause, maps to 2.
                if (e instanceof MalformedURLException || e.getCause() instanceof MalformedURLException) {
                    setState(2);
                } else if (!isPaused()) {
                    setState(1);
                }
            }
        } finally {
            closeResources(null, null, null);
        }
    }

    /**
     * Dispatches on the ordinal of r.type(). Type 0 marks the task finished, 9 resumes the handle, and
     * 12 reports progress. Types 6, 18 and 81 store an error as the state, and every other type is
     * ignored. Only finish and error reach the countDown at the end.
     */
    @Override
    public final void alert(Alert<?> r) {
        final int type = r.type().ordinal();
        final CountDownLatch doneLatch = this.doneLatch;
        if (type == 0) {
            // torrent finished
            final DownloadRunnable task = (DownloadRunnable) host;
            task.setProgress(100);
            task.setStatusCode(1);
        } else {
            final ErrorCode error;
            if (type == 6) {
                final TorrentErrorAlert a = (TorrentErrorAlert) r;
                a.error();
                a.error();
                Objects.toString(a.handle().status());
                error = a.error();
            } else if (type == 9) {
                final torrent_handle t = ((AddTorrentAlert) r).handle().swig();
                t.resume();
                return;
            } else if (type == 12) {
                final torrent_status s2 = ((BlockFinishedAlert) r).handle().status().swig();
                // The fraction is scaled and truncated, so 0.375 gives 37 out of 100.
                final int progress = (int) (s2.getProgress() * 100.0F);

                updateProgress(progress, 100L);
                return;
            } else if (type == 18) {
                final FileErrorAlert a = (FileErrorAlert) r;
                a.error();
                a.error();
                Objects.toString(a.handle().status());
                error = a.error();
            } else if (type == 81) {
                final SessionErrorAlert a = (SessionErrorAlert) r;
                a.error();
                a.error();
                error = a.error();
            } else {
                return;
            }
            // The state is taken from the error object obtained in the branch above.
            setState(error.value());
        }
        doneLatch.countDown();
    }

    @Override
    public final void abort() {
        super.abort();

        final SessionManager session = this.session;
        // Only the base abort runs when the session is null or its native session is unset.
        if (session != null && session.swig() != null) {
            session.stop();
        }
    }

    @Override
    public final int[] types() {
        return null;
    }

    /**
     * Writes the URL's body to fileName, overwriting any existing content. One 301/302/303 hop is
     * followed by hand, carrying Set-Cookie as Cookie and the original URL as Referer.
     * HttpURLConnection does not follow redirects across protocols on its own.
     */
    public final void downloadFile(final String fileName, final String url) throws IOException {
        if (url.startsWith("magnet:")) {
            // A magnet link: the torrent's metadata comes from the swarm (DHT, trackers in the
            // link) instead of a server, within two minutes.
            session.start();
            final byte[] data = session.fetchMagnet(url, 120);
            if (data == null) {
                setState(5);
                throw new IOException("no metadata for " + url);
            }
            try (OutputStream out = new FileOutputStream(fileName, false)) {
                out.write(data);
            }
            return;
        }
        HttpURLConnection conn = null;
        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;
        try {

            final DownloadRunnable task = (DownloadRunnable) host;
            task.setThread(Thread.currentThread());
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // This clears the interrupt flag, sets state 1 and releases the host's thread before
            // returning.
            if (Thread.interrupted() || cancelled) {
                setState(1);
                task.setThread(null);
                return;
            }

            final File nFile = new File(fileName);

            conn = (HttpURLConnection) new URL(url).openConnection();
            boolean redirect = false;

            // A read that stalls for 5 seconds throws SocketTimeoutException.
            conn.setReadTimeout(5000);
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent",
                    UserAgent.getUserAgent());

            final int status = conn.getResponseCode();
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                    redirect = false;
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    redirect = true;
                    break;
                default:
                    // The state is set but the method keeps going. getInputStream below then
                    // throws for any status of 400 or above, so run sees an IOException.
                    if (status >= 400 && status <= 505) {
                        setState(status);
                    }
                    break;
            }

            if (redirect) {
                // get redirect url from "location" header field
                final String newUrl = conn.getHeaderField("Location");
                // get the cookie if need, for login
                final String cookies = conn.getHeaderField("Set-Cookie");
                conn.disconnect();
                // open the new connection again
                conn = (HttpURLConnection) new URL(newUrl).openConnection();
                // Only one hop is followed by hand; any further redirect from newUrl is left to
                // HttpURLConnection.
                conn.setRequestProperty("Cookie", cookies);
                conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                conn.addRequestProperty("User-Agent",
                        UserAgent.getUserAgent());
                conn.addRequestProperty("Referer", url);
            }

            inputStream = new BufferedInputStream(conn.getInputStream());

            outputStream = new FileOutputStream(nFile, false);

            final byte[] data = new byte[8192];

            while (true) {
                int count = inputStream.read(data);

                // End of stream, interrupt, cancel and canResume all leave the loop the same way,
                // and the method then returns normally.
                if (count == -1 || Thread.currentThread().isInterrupted() ||
                        cancelled || canResume()) {
                    break;
                }

                outputStream.write(data, 0, count);
            }

            outputStream.flush();
            // This closes the stream early; the second close in finally has no effect on an
            // already closed stream.
            inputStream.close();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

}
