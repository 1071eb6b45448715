/*
 * Client side of the certificate-data binder interface. Each call builds a request through
 * BaseProxy and sends it with a transaction code: 1 for the certificate and 2 for the uid. It then
 * reads the reply. The codes must match the ones CertDataStub.dispatch checks.
 */
package app.serial;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.ObjectHandle;
import dynamic.ObjectHandleStub;
import ipc.BaseProxy;

public final class CertDataProxy extends BaseProxy implements CertDataInterface
{
    public CertDataProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.ICertData", 0);
    }
    
    @Override
    public final ObjectHandle getCertificate() throws RemoteException {
        // The reply carries a strong binder, which is wrapped back into an ObjectHandle; the
        // parcel is recycled only after it has been read.
        final Parcel reply = this.transact(this.obtainRequest(), 1);
        final ObjectHandle certificate = ObjectHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return certificate;
    }
    
    @Override
    public final int getUid() throws RemoteException {
        final Parcel reply = this.transact(this.obtainRequest(), 2);
        // The uid is the single int the stub writes after its no-exception header.
        final int uid = reply.readInt();
        reply.recycle();
        return uid;
    }
}
