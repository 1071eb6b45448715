/*
 * STAND-IN for loading jlibtorrent's native library, which is not served here (its Java part is).
 * A plain stand-in with no BitTorrent engine: it skips the load, so the swig classes' native
 * calls give empty answers (Robolectric gives an instrumented native method its type's default)
 * and a swig object is a handle with no native part. Not part of the app: a Robolectric shadow,
 * registered for every test in src/test/resources/robolectric.properties; the members the app
 * reads are in ShadowSessionManager, ShadowTorrentInfo, ShadowSwigTorrentInfo and
 * ShadowSwigFileStorage.
 */
package stubs;

import com.frostwire.jlibtorrent.swig.libtorrent_jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(libtorrent_jni.class)
public class ShadowLibtorrentJni {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
