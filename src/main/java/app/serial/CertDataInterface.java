/*
 * Binder interface for certificate data: a remote certificate handle and an integer uid, each able
 * to fail with RemoteException.
 */
package app.serial;

import android.os.IInterface;
import android.os.RemoteException;

import dynamic.ObjectHandle;

public interface CertDataInterface extends IInterface
{
    ObjectHandle getCertificate() throws RemoteException;
    
    int getUid() throws RemoteException;
}
