/*
 * Checks the four scanner interfaces from both ends: each Stub appends a tagged line to got, and
 * most tests reach it through asInterface on a ForwardingBinder, so calls go through the Proxy and
 * a parcel rather than straight to the Stub. JUnit builds a new instance for each test, so got
 * starts empty every time and its order is the order calls arrived. The descriptors map ties each
 * Stub to the interface token it answers with and checks, and it drives the two tests that
 * transact on the Stubs directly.
 */
package com.m3.ringscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerInterfacesTest {
    /**
     * Shared sink for all four Stubs; each entry is an interface tag followed by the value, so one
     * list shows both which Stub got a call and in what order.
     */
    private final List<String> got = new ArrayList<>();
    private final ScannerReceiver.Stub receiver = new ScannerReceiver.Stub() {
        public void message(String text) {
            got.add("message " + text);
        }
    };
    private final ScannerBatteryCallback.Stub battery = new ScannerBatteryCallback.Stub() {
        public void callback(String value) {
            got.add("battery " + value);
        }
    };
    private final ScannerIDCallback.Stub id = new ScannerIDCallback.Stub() {
        public void callback(String value) {
            got.add("id " + value);
        }
    };
    private final ScannerVersionCallback.Stub version = new ScannerVersionCallback.Stub() {
        public void callback(String value) {
            got.add("version " + value);
        }
    };
    /**
     * Keys are the Stubs themselves; each value is the descriptor string that Stub writes back for
     * INTERFACE_TRANSACTION and expects as the leading token of a call.
     */
    private final Map<Binder, String> descriptors = Map.of(
            receiver, "com.m3.ringscanner.ScannerReceiver",
            battery, "com.m3.ringscanner.ScannerBatteryCallback",
            id, "com.m3.ringscanner.ScannerIDCallback",
            version, "com.m3.ringscanner.ScannerVersionCallback");

    @Test
    public void receiverDeliversMessages() throws RemoteException {
        // Wrapping the Stub in ForwardingBinder hides it from asInterface's local lookup, so
        // sender is the Proxy and each call is marshalled into a parcel and unmarshalled by the
        // Stub.
        ScannerReceiver sender = ScannerReceiver.Stub.asInterface(new ForwardingBinder(receiver));
        sender.message("first");
        sender.message("second");
        // Two calls with distinct values show that each one arrives, in order and unaltered.
        assertEquals(List.of("message first", "message second"), got);
        // Given the Stub itself, asInterface finds it as the local interface and returns that same
        // object, with no Proxy.
        assertSame(receiver, ScannerReceiver.Stub.asInterface(receiver));
    }

    @Test
    public void batteryCallbackDeliversValues() throws RemoteException {
        ScannerBatteryCallback sender = ScannerBatteryCallback.Stub.asInterface(new ForwardingBinder(battery));
        sender.callback("90");
        sender.callback("15");
        assertEquals(List.of("battery 90", "battery 15"), got);
        assertSame(battery, ScannerBatteryCallback.Stub.asInterface(battery));
    }

    @Test
    public void idCallbackDeliversIds() throws RemoteException {
        ScannerIDCallback sender = ScannerIDCallback.Stub.asInterface(new ForwardingBinder(id));
        sender.callback("A1");
        sender.callback("B2");
        assertEquals(List.of("id A1", "id B2"), got);
        assertSame(id, ScannerIDCallback.Stub.asInterface(id));
    }

    @Test
    public void versionCallbackDeliversVersions() throws RemoteException {
        ScannerVersionCallback sender = ScannerVersionCallback.Stub.asInterface(new ForwardingBinder(version));
        sender.callback("1.0");
        sender.callback("1.1");
        assertEquals(List.of("version 1.0", "version 1.1"), got);
        assertSame(version, ScannerVersionCallback.Stub.asInterface(version));
    }

    // Defaults are static and stay set for the rest of the run: only this test sets them.
    @Test
    public void unhandledCallsGoToTheFirstDefault() throws RemoteException {
        // A plain Binder keeps the default onTransact, which handles none of the interfaces' call
        // codes, so every Proxy call made through it finds no handler.
        IBinder unhandled = new Binder();
        // Per these assertions, null is refused, the first real implementation is taken and any
        // later one is refused, so the Default instances never replace the Stubs.
        assertFalse(ScannerReceiver.Stub.setDefaultImpl(null));
        assertTrue(ScannerReceiver.Stub.setDefaultImpl(receiver));
        assertFalse(ScannerReceiver.Stub.setDefaultImpl(new ScannerReceiver.Default()));
        assertFalse(ScannerBatteryCallback.Stub.setDefaultImpl(null));
        assertTrue(ScannerBatteryCallback.Stub.setDefaultImpl(battery));
        assertFalse(ScannerBatteryCallback.Stub.setDefaultImpl(new ScannerBatteryCallback.Default()));
        assertFalse(ScannerIDCallback.Stub.setDefaultImpl(null));
        assertTrue(ScannerIDCallback.Stub.setDefaultImpl(id));
        assertFalse(ScannerIDCallback.Stub.setDefaultImpl(new ScannerIDCallback.Default()));
        assertFalse(ScannerVersionCallback.Stub.setDefaultImpl(null));
        assertTrue(ScannerVersionCallback.Stub.setDefaultImpl(version));
        assertFalse(ScannerVersionCallback.Stub.setDefaultImpl(new ScannerVersionCallback.Default()));

        // With no handler on the binder, each Proxy hands the call to its interface's default,
        // which is the Stub set above, so got records it as if it had been delivered normally.
        ScannerReceiver.Stub.asInterface(unhandled).message("m");
        ScannerBatteryCallback.Stub.asInterface(unhandled).callback("b");
        ScannerIDCallback.Stub.asInterface(unhandled).callback("i");
        ScannerVersionCallback.Stub.asInterface(unhandled).callback("v");
        assertEquals(List.of("message m", "battery b", "id i", "version v"), got);
    }

    @Test
    public void descriptorQueryIsAnswered() throws RemoteException {
        for (Map.Entry<Binder, String> entry : descriptors.entrySet()) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // INTERFACE_TRANSACTION needs no token in data; the Stub answers it itself by writing
            // its descriptor to reply.
            assertTrue(entry.getKey().transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
            assertEquals(entry.getValue(), reply.readString());
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void foreignTokenIsRefusedAndNullBinderGivesNull() throws RemoteException {
        for (Binder stub : descriptors.keySet()) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // The token names another interface, so the Stub's check of it fails before the string
            // argument is read.
            data.writeInterfaceToken("com.m3.ringscanner.Other");
            data.writeString("forged");
            stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // The SecurityException is expected in reply rather than thrown out of transact, so
            // readException is what rethrows it.
            assertThrows(SecurityException.class, reply::readException);
            data.recycle();
            reply.recycle();
        }
        // No message or callback method ran, since every call failed its token check.
        assertEquals(List.of(), got);
        // A null binder gives a null interface rather than a Proxy around null.
        assertNull(ScannerReceiver.Stub.asInterface(null));
        assertNull(ScannerBatteryCallback.Stub.asInterface(null));
        assertNull(ScannerIDCallback.Stub.asInterface(null));
        assertNull(ScannerVersionCallback.Stub.asInterface(null));
    }
}
