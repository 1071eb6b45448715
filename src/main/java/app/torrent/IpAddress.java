/*
 * Wraps a native libtorrent address so it can be cloned, ordered and printed from Java. Each
 * operation calls libtorrent_jni with the wrapper's native pointer; clone and compareTo pass 0
 * when the wrapper is null.
 */
package app.torrent;

import com.frostwire.jlibtorrent.swig.address;
import com.frostwire.jlibtorrent.swig.error_code;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;

public final class IpAddress implements Comparable, Cloneable {

    public final address address;

    @Override
    public Object clone() {
        address addr;

        // The clone builds a new native address from this one's pointer and wraps it in a separate
        // address object.
        IpAddress address1 = new IpAddress(new address(libtorrent_jni.new_address__SWIG_1(
                (addr = this.address) == null ? 0L : addr.a, addr)
        ));
        return address1;
    }

    @Override
    public int compareTo(Object other) {
        IpAddress ipAddress = (IpAddress) other;
        address address1 = ipAddress.address;
        address address2 = this.address;
        // Ordering is decided natively. An argument that is not an IpAddress fails the cast with
        // ClassCastException.
        return libtorrent_jni.address_compare(address2 == null ? 0L : address2.a, address2, address1 == null ? 0L : address1.a, address1);
    }

    @Override
    public String toString() {
        address addr;
        error_code errorCode = new error_code();
        String addressToString = libtorrent_jni.address_to_string((addr = this.address).a,
                addr,
                error_code.a(errorCode),
                errorCode);
        // A nonzero error code from the native conversion replaces the text with a fixed
        // placeholder instead of throwing.
        if (errorCode.b() != 0) {
            addressToString = "<invalid address>";
        }
        return addressToString;
    }

    public IpAddress(address addr) {
        this.address = addr;
    }
}
