package com.m3.ringscanner;

import android.os.RemoteException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Both sides of the four interfaces: the app implements each Stub and prints what arrives; the
 * sender holds only a binder, wraps it with asInterface and calls it. Run with
 * {@code mvn -q test -Dtest=ScannerExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerExample {
    /**
     * Nothing is asserted. The test only prints each value after it has crossed a Proxy and the
     * Stub's onTransact.
     */
    @Test
    public void run() throws RemoteException {
        // The app's side.
        ScannerReceiver.Stub receiver = new ScannerReceiver.Stub() {
            public void message(String text) {
                System.out.println("message: " + text);
            }
        };
        ScannerBatteryCallback.Stub battery = new ScannerBatteryCallback.Stub() {
            public void callback(String value) {
                System.out.println("battery: " + value);
            }
        };
        ScannerIDCallback.Stub id = new ScannerIDCallback.Stub() {
            public void callback(String value) {
                System.out.println("id: " + value);
            }
        };
        ScannerVersionCallback.Stub version = new ScannerVersionCallback.Stub() {
            public void callback(String value) {
                System.out.println("version: " + value);
            }
        };

        // The scanner service's side: it holds only the binders the app handed over.
        ScannerReceiver.Stub.asInterface(new ForwardingBinder(receiver)).message("barcode 4006381333931");
        ScannerBatteryCallback.Stub.asInterface(new ForwardingBinder(battery)).callback("87");
        ScannerIDCallback.Stub.asInterface(new ForwardingBinder(id)).callback("RS-0042");
        ScannerVersionCallback.Stub.asInterface(new ForwardingBinder(version)).callback("2.1.0");
    }
}
