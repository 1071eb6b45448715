/*
 * STAND-IN for jlibtorrent's native file_storage, which is not served here. A plain stand-in with
 * no BitTorrent engine: it answers the files' paths and sizes that ShadowTorrentInfo read from the
 * .torrent file. Not part of the app: a Robolectric shadow, registered for every test in
 * src/test/resources/robolectric.properties.
 */
package stubs;

import com.frostwire.jlibtorrent.swig.file_storage;

import java.io.File;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(file_storage.class)
public class ShadowSwigFileStorage {
    /** Each file's path in the torrent (a multi-file torrent's start with its name) and size. */
    List<String> paths;
    List<Long> sizes;

    @Implementation
    protected String file_path(int index, String savePath) {
        return new File(savePath, paths.get(index)).getPath();
    }

    @Implementation
    protected long total_size() {
        long total = 0;
        for (long size : sizes) {
            total += size;
        }
        return total;
    }
}
