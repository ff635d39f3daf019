/*
 * Sends text messages to a receiver in another process over Binder. The receiving side extends
 * Stub and implements message, and the sending side calls Stub.asInterface on the binder it was
 * handed. For a remote binder, the resulting Proxy writes the interface token and the text into a
 * Parcel and fires transaction code 1 without waiting. Stub.onTransact then checks the token,
 * reads the text and hands it to message. A static default implementation, set once through
 * setDefaultImpl, is tried only if transact returns false.
 */
package com.m3.ringscanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScannerReceiver
        extends IInterface {
    public void message(String text)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements ScannerReceiver {
        /**
         * Shared by Stub and Proxy: it is written before the text and checked before the text is
         * read, so both sides must hold the same string.
         */
        private static final String DESCRIPTOR = "com.m3.ringscanner.ScannerReceiver";
        static final int TRANSACTION_message = 1;

        public Stub() {
            // Makes queryLocalInterface on this binder return this object, so an in-process caller
            // gets the Stub and calls message directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static ScannerReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof ScannerReceiver)) {
                return (ScannerReceiver) localInterface;
            }
            // Reached when the binder is not a local ScannerReceiver, so calls must be marshalled
            // through a Proxy.
            return new Proxy(binder);
        }

        public static ScannerReceiver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ScannerReceiver impl) {
            // Rejects a null implementation and any second one; the boolean result tells whether
            // the store happened.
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
                    // Answers the framework's descriptor query so that a caller can learn which
                    // interface this binder speaks.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_message:
                    // Throws, and reads nothing, when the data does not start with the DESCRIPTOR
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    String text = data.readString();
                    message(text);
                    return true;
            }
        }

        private static class Proxy
                implements ScannerReceiver {
            public static ScannerReceiver sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Returns the remote binder rather than this Proxy, so passing the result back through
             * asInterface wraps it in a new Proxy.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void message(String text)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(text);
                    // FLAG_ONEWAY: message returns once queued, and exceptions in
                    // the receiver are not propagated here.
                    boolean sent = this.mRemote.transact(Stub.TRANSACTION_message, parcel, null,
                            IBinder.FLAG_ONEWAY);
                    // Routes the text to the default only when transact returns false and a
                    // default is set; when transact succeeds the method returns.
                    if ((!sent) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().message(text);
                    } else {
                        return;
                    }
                } finally {
                    // Returns the parcel to the pool whichever path leaves the try block.
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Discards every message and exposes no binder.
     */
    public static class Default
            implements ScannerReceiver {
        public IBinder asBinder() {
            return null;
        }

        public void message(String text)
                throws RemoteException {
        }
    }
}
