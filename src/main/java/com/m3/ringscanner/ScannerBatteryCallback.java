/*
 * Carries a single string callback from one process to another over Binder. A receiver subclasses
 * Stub and implements callback, and a sender turns the IBinder it holds into an instance with
 * Stub.asInterface. When that binder lives in another process, the sender gets a Proxy, which
 * packs the descriptor token and the string into a Parcel and sends transaction code 1 one-way. On
 * the far side, Stub.onTransact checks the token, reads the string back in the same order and
 * calls callback. A process-wide fallback stored through setDefaultImpl handles the call only when
 * transact returns false.
 */
package com.m3.ringscanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScannerBatteryCallback
        extends IInterface {
    public void callback(String value)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements ScannerBatteryCallback {
        /**
         * Serves both as the key for the local-interface lookup and as the token every call must
         * start with, so sender and receiver must hold the same text.
         */
        private static final String DESCRIPTOR = "com.m3.ringscanner.ScannerBatteryCallback";
        /**
         * The code Proxy sends and onTransact matches on; changing it on one side only sends calls
         * to the default branch.
         */
        static final int TRANSACTION_callback = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself, which lets asInterface skip the Proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder is a local Stub, and
         * otherwise a new Proxy wrapping the binder.
         */
        public static ScannerBatteryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof ScannerBatteryCallback)) {
                return (ScannerBatteryCallback) localInterface;
            }
            return new Proxy(binder);
        }

        public static ScannerBatteryCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ScannerBatteryCallback impl) {
            // Keeps only the first non-null implementation; every later call returns false and
            // leaves the stored one in place.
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
                    // Throws if the data does not begin with the DESCRIPTOR token, so the string
                    // is read only after the header that Proxy.callback writes.
                    data.enforceInterface(DESCRIPTOR);
                    String value = data.readString();
                    callback(value);
                    return true;
            }
        }

        private static class Proxy
                implements ScannerBatteryCallback {
            public static ScannerBatteryCallback sDefaultImpl;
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
                    // Writes the token first and the string second, the order in which onTransact
                    // reads them.
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(value);
                    // FLAG_ONEWAY: the call returns without waiting, no reply parcel is
                    // used, and a failure inside the remote callback never reaches this caller.
                    boolean sent = this.mRemote.transact(Stub.TRANSACTION_callback, parcel, null,
                            IBinder.FLAG_ONEWAY);
                    // Uses the default only when transact returns false and a default has been
                    // set, and then handles the value in this process.
                    if ((!sent) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().callback(value);
                    } else {
                        return;
                    }
                } finally {
                    // Runs on every exit, including the early return and any thrown
                    // RemoteException, and hands the parcel back to the pool.
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Does nothing and has no binder; it can serve as a placeholder or as the argument to
     * setDefaultImpl.
     */
    public static class Default
            implements ScannerBatteryCallback {
        public IBinder asBinder() {
            return null;
        }

        public void callback(String value)
                throws RemoteException {
        }
    }
}
