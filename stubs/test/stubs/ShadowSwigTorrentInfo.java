/*
 * STAND-IN for jlibtorrent's native torrent_info, which is not served here. A plain stand-in with
 * no BitTorrent engine: it answers the name and files that ShadowTorrentInfo read from the
 * .torrent file. Not part of the app: a Robolectric shadow, registered for every test in
 * src/test/resources/robolectric.properties.
 */
package stubs;

import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.torrent_info;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(torrent_info.class)
public class ShadowSwigTorrentInfo {
    String name;
    file_storage files;

    @Implementation
    protected String name() {
        return name;
    }

    @Implementation
    protected int num_files() {
        return ((ShadowSwigFileStorage) Shadow.extract(files)).paths.size();
    }

    @Implementation
    protected file_storage files() {
        return files;
    }
}
