package com.aldatro.iiot.start;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric's UsbDeviceConnection shadow writes every bulk transfer to one pipe, whatever the
 * endpoint's direction. This one keeps what the host sends and answers IN transfers from the
 * bytes a test queues, as the device at the other end would.
 */
@Implements(UsbDeviceConnection.class)
public class UsbLine extends ShadowUsbDeviceConnection {

    /**
     * Static so tests reach it without the shadow instance; bulkTransfer writes from the
     * activity's worker threads while the test reads, hence the lock on sent.
     */
    static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * Each IN transfer takes one whole queued array, so a test controls how the device's reply is
     * split.
     */
    static final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    /** What the UI thread sent itself, where a stalled printer would freeze the screen. */
    static final StringBuffer sentByUiThread = new StringBuffer();

    static void reset() {
        synchronized (sent) {
            sent.reset();
        }
        incoming.clear();
        sentByUiThread.setLength(0);
    }

    static String sentText() {
        synchronized (sent) {
            return new String(sent.toByteArray());
        }
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            byte[] data;
            try {
                // Math.max makes a timeout of 0 or below wait 1 ms rather than not at all.
                data = incoming.poll(Math.max(timeout, 1), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return -1;
            }
            // -1 is the failure result, as when a real transfer times out with nothing received.
            if (data == null)
                return -1;
            // Each queued array must fit the caller's buffer; length is not checked here.
            System.arraycopy(data, 0, buffer, 0, data.length);
            return data.length;
        }
        synchronized (sent) {
            sent.write(buffer, 0, length);
        }
        // Kept apart so a test can prove that printing does not block the UI thread.
        if (Looper.getMainLooper().isCurrentThread())
            sentByUiThread.append(new String(buffer, 0, length));
        return length;
    }

    /**
     * A device with one interface of the given class and a bulk IN and OUT endpoint.
     */
    static UsbDevice device(String name, int vendorId, int productId, int interfaceClass, int subclass, int protocol, String product) {
        UsbInterface usbInterface = new UsbInterface(0, 0, product, interfaceClass, subclass, protocol);
        // 0x81 is endpoint 1 with the IN bit 0x80 set and 0x02 is endpoint 2 OUT; both carry bulk
        // packets of up to 64 bytes.
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "Maker", product, "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }
}
