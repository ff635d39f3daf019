/*
 * Passes a string from one process to a callback object in another over Binder. Stub is the
 * receiving end: its constructor registers it under DESCRIPTOR, and onTransact decodes incoming
 * calls into callback. Stub.asInterface gives a sender either that Stub directly, when it lives in
 * the same process, or a Proxy that encodes the call and sends it one-way. A default
 * implementation, stored once in a static field on Proxy, takes over only when transact returns
 * false.
 */
package com.m3.ringscanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScannerVersionCallback
        extends IInterface {
    public void callback(String value)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements ScannerVersionCallback {
        private static final String DESCRIPTOR = "com.m3.ringscanner.ScannerVersionCallback";
        /**
         * Proxy.callback sends this code and onTransact matches on it, so both sides must use the
         * same value.
         */
        static final int TRANSACTION_callback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScannerVersionCallback asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder yields null rather than a Proxy, so callers must check the result.
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof ScannerVersionCallback)) {
                return (ScannerVersionCallback) localInterface;
            }
            // Builds a new Proxy on every call for a remote binder; a proxy holds no state beyond
            // the binder.
            return new Proxy(binder);
        }

        /**
         * May return null when no default was set, which Proxy.callback checks before using the
         * result.
         */
        public static ScannerVersionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ScannerVersionCallback impl) {
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // interface descriptor query
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_callback:
                    // Throws before anything is read if the data lacks the DESCRIPTOR token.
                    data.enforceInterface(DESCRIPTOR);
                    String value = data.readString();
                    // The string read here is whatever Proxy wrote after the token, null included.
                    callback(value);
                    return true;
            }
        }

        private static class Proxy
                implements ScannerVersionCallback {
            public static ScannerVersionCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void callback(String value)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    // Writes in the order onTransact reads: the token, then the string.
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(value);
                    // Sends one-way with no reply parcel, so the sender does not wait and learns
                    // nothing of what callback does.
                    boolean sent = this.mRemote.transact(Stub.TRANSACTION_callback, parcel, null,
                            IBinder.FLAG_ONEWAY);
                    // When transact returns false and a default exists, the value goes to the
                    // default in this process instead.
                    if ((!sent) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().callback(value);
                    } else {
                        return;
                    }
                } finally {
                    // Recycles the parcel on every path out of the try, the early return included.
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Ignores the value and returns null from asBinder, so it has no binder of its own to hand to
     * another process.
     */
    public static class Default
            implements ScannerVersionCallback {
        public IBinder asBinder() {
            return null;
        }

        public void callback(String value)
                throws RemoteException {
        }
    }
}
