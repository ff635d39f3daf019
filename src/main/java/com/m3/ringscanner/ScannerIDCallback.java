/*
 * Delivers one string, passed to callback, from one process to another over Binder. Callers wrap
 * an IBinder with Stub.asInterface and get back either the local Stub itself or a Proxy. The Proxy
 * marshals the string and sends it one-way, and the receiving Stub.onTransact unmarshals it and
 * calls the subclass's callback. Proxy and Stub must agree on DESCRIPTOR, the transaction code and
 * the order of fields. A shared static default implementation takes the call only when transact
 * returns false.
 */
package com.m3.ringscanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScannerIDCallback
        extends IInterface {
    public void callback(String value)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements ScannerIDCallback {
        private static final String DESCRIPTOR = "com.m3.ringscanner.ScannerIDCallback";
        /**
         * The dispatch key for callback; every other code except the descriptor query goes to
         * Binder's own handling.
         */
        static final int TRANSACTION_callback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScannerIDCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A match here means the binder is a Stub in this process, so calls go straight to its
            // callback with no parceling.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof ScannerIDCallback)) {
                return (ScannerIDCallback) localInterface;
            }
            return new Proxy(binder);
        }

        public static ScannerIDCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ScannerIDCallback impl) {
            // sDefaultImpl is static and shared by all proxies of this interface, and once set
            // this method cannot replace or clear it.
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
                    // Hands unknown codes to Binder.onTransact, which returns false for codes it
                    // does not handle.
                    return super.onTransact(code, data, reply, flags);
                case TRANSACTION_callback:
                    // Data must start with the token Proxy writes, or the call is refused.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string written after the token; it may be null, since Parcel
                    // carries null strings.
                    String value = data.readString();
                    callback(value);
                    return true;
                // interface descriptor query
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
        }

        private static class Proxy
                implements ScannerIDCallback {
            public static ScannerIDCallback sDefaultImpl;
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
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(value);
                    // Passes no reply parcel because the call is one-way: it returns without
                    // waiting, and the callback's outcome never comes back here.
                    boolean sent = this.mRemote.transact(Stub.TRANSACTION_callback, parcel, null,
                            IBinder.FLAG_ONEWAY);
                    // Falls back to the default implementation only when transact returns false;
                    // otherwise the method just returns.
                    if ((!sent) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().callback(value);
                    } else {
                        return;
                    }
                } finally {
                    // recycle still runs after the early return, so the obtained parcel goes back
                    // to the pool on every path.
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * A no-op callback with no binder, for code that needs some instance.
     */
    public static class Default
            implements ScannerIDCallback {
        public IBinder asBinder() {
            return null;
        }

        public void callback(String value)
                throws RemoteException {
        }
    }
}
