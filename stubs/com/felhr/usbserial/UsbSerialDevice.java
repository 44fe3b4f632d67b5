// Stand-in for felhr's UsbSerialDevice: a plain serial port over Android's UsbDeviceConnection bulk transfers.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

public class UsbSerialDevice {

    private static final int READ_TIMEOUT_MS = 100;
    private static final int WRITE_TIMEOUT_MS = 1000;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private volatile boolean open;
    private Thread readThread;

    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;
    private int flowControl;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * Returns null when either argument is null.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null)
            return null;
        return new UsbSerialDevice(device, connection);
    }

    /**
     * Any device with at least one interface counts as supported.
     */
    public static boolean isSupported(UsbDevice device) {
        // Any device with an interface passes here; felhr accepts only chips whose vendor and
        // product IDs it knows.
        return device != null && device.getInterfaceCount() > 0;
    }

    /**
     * Claims interface 0 and picks its bulk IN and OUT endpoints. Returns false if there is no
     * interface or the claim fails.
     */
    public boolean open() {
        if (device.getInterfaceCount() == 0)
            return false;
        usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true))
            return false;

        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                inEndpoint = endpoint;
            else
                outEndpoint = endpoint;
        }
        open = true;
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * These settings are only stored; felhr sends them to the chip with control transfers.
     */
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    /**
     * Starts a thread that reads the IN endpoint until close and hands every non-empty chunk to
     * the callback. Returns false when the device is not open or has no IN endpoint.
     */
    public boolean read(final UsbSerialInterface.UsbReadCallback callback) {
        if (!open || inEndpoint == null)
            return false;

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(inEndpoint.getMaxPacketSize(), 64)];
                while (open) {
                    int length = connection.bulkTransfer(inEndpoint, buffer, buffer.length, READ_TIMEOUT_MS);
                    if (length > 0 && callback != null)
                        callback.onReceivedData(Arrays.copyOf(buffer, length));
                }
            }
        });
        readThread.start();
        return true;
    }

    /**
     * Sends the bytes on the OUT endpoint; does nothing when the device is not open.
     */
    public void write(byte[] data) {
        if (!open || outEndpoint == null || data == null)
            return;
        connection.bulkTransfer(outEndpoint, data, data.length, WRITE_TIMEOUT_MS);
    }

    /**
     * Stops the reader, releases the interface and closes the connection.
     */
    public void close() {
        open = false;
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (usbInterface != null)
            connection.releaseInterface(usbInterface);
        connection.close();
    }
}
