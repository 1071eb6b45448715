/*
 * Server side of the certificate-data binder interface. dispatch maps transaction code 1 to the
 * certificate handle and code 2 to the uid, and writes a no-exception header before each result.
 * Any other code returns false. The stub casts itself to CertificateData, so dispatch works only
 * on instances of that type.
 */
package app.serial;

import android.os.Parcel;

import cert.CertificateData;
import dynamic.ObjectHandle;
import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class CertDataStub extends BaseStub implements CertDataInterface
{
    public static final int VERSION;

    static {
        VERSION = 0;
    }
    
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }
    
    @Override
    public final boolean dispatch(final int n, final Parcel parcel, final Parcel parcel2) {
        if (n != 1) {
            if (n != 2) {
                return false;
            }
            // Code 2 reads the uid field directly rather than calling getUid.
            final CertificateData data = (CertificateData)this;
            parcel2.writeNoException();
            parcel2.writeInt(data.uid);
        }
        else {
            // The handle is written as a strong interface, so the client's readStrongBinder gets a
            // binder back.
            final ObjectHandle certificate = ((CertificateData)this).getCertificate();
            parcel2.writeNoException();
            ParcelHelper.writeStrongInterface(parcel2, certificate);
        }
        return true;
    }
}
