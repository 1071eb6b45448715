/*
 * Client-side binder proxy for the account accessor interface. It passes the binder and interface
 * descriptor to BaseProxy and declares no calls of its own.
 */
package app.serial;

import android.os.IBinder;

import ipc.BaseProxy;

public final class AccountAccessorProxy extends BaseProxy implements AccountAccessor {
    public AccountAccessorProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IAccountAccessor", 0);
    }
}
