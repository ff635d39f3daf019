package com.m3.ringscanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The sender's side of a connection: a binder that hands every transaction to the app's Stub but
 * is not the Stub itself, so asInterface gives the Proxy, as it does for a binder from another
 * process.
 */
class ForwardingBinder
        extends Binder {
    /**
     * Every call is passed on to this binder, usually a Stub; nothing is handled here.
     */
    private final IBinder mTarget;

    ForwardingBinder(IBinder target) {
        this.mTarget = target;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // The target's own transact runs its onTransact, so the Stub checks the interface token
        // and fills reply as it would for a remote caller.
        return this.mTarget.transact(code, data, reply, flags);
    }
}
