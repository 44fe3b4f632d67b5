/*
 * Connects to USB serial devices that the usbserial library supports, using a single shared
 * instance. A connectTo call starts a thread running connectVcp, which opens the device and passes
 * the connection to an OpenSerialDevice thread. That thread creates, opens and configures the
 * port, registers the read callback and reports onConnected. Incoming text collects in recBuffer
 * until it holds more than 20 characters; then its second newline-separated line goes to onData. A
 * missing permission holds the device until onPermissionGranted retries it.
 */
package com.aldatro.iiot.hardware;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.ConnectionInterface;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VCPHelper {
    private static VCPHelper instance;

    public static String vcpPermission = "com.aldatro.iiot.VCP_PERMISSION";

    /**
     * Set by the connectTo methods. connectVcp, the open thread and the read callback all call it
     * without a null check, so it must be set first.
     */
    private ConnectionInterface connectionInterface;

    private UsbManager usbManager;
    private Context context;

    private UsbDeviceConnection usbDeviceConnection;
    private UsbSerialDevice serialDevice;

    private UsbDevice tempDevice = null;
    /**
     * Cleared after each delivery, so any text past the chosen line is dropped with it.
     */
    private String recBuffer;

    /**
     * Example: chunks adding up to "line-one\nline-two\n" (18 chars) wait in the buffer. A further
     * "xyz" brings it to 21, so the split on newline gives "line-two" at index 1, which is trimmed
     * and sent. If there is no newline, the index fails, the error is logged and onData gets "".
     * Either way the buffer is cleared.
     */
    private UsbSerialInterface.UsbReadCallback mCallback =
            new UsbSerialInterface.UsbReadCallback() {
                @Override
                public void onReceivedData(byte[] data) {
                    recBuffer += new String(data);

                    if (recBuffer.length() > 20) {

                        LogUtils.i("Raw", recBuffer);
                        String input = "";
                        try {
                            input = recBuffer.split("\n")[1];
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }

                        connectionInterface.onData(input.trim());

                        recBuffer = "";
                        LogUtils.i("Calculated data :", input);
                    }
                }
            };

    private VCPHelper(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public static VCPHelper getInstance(Context context) {
        if (instance == null)
            instance = new VCPHelper(context);
        return instance;
    }

    public ArrayList<String> getVcpDeviceNames() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        ArrayList<String> deviceNames = new ArrayList<>();
        for (Map.Entry<String, UsbDevice> entry : devices.entrySet()) {
            if (UsbSerialDevice.isSupported(entry.getValue()))
                deviceNames.add(entry.getKey());
        }
        return deviceNames;

    }

    /**
     * Entries take the form key-productName, and a device without a product name gives key-null.
     * connectToDisplayName takes back the part before the first '-'.
     */
    public ArrayList<String> getVcpDisplayNames() {
        ArrayList<String> vcpDisplayNames = new ArrayList<>();
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            if (UsbSerialDevice.isSupported(entry.getValue()))
                vcpDisplayNames.add(entry.getKey() + "-" + entry.getValue().getProductName());
        }
        return vcpDisplayNames;
    }


    public ArrayList<UsbDevice> getVcpDevices() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        ArrayList<UsbDevice> vcpDevices = new ArrayList<>();
        for (Map.Entry<String, UsbDevice> entry : devices.entrySet()) {
            if (UsbSerialDevice.isSupported(entry.getValue()))
                vcpDevices.add(entry.getValue());
        }
        return vcpDevices;

    }


    /**
     * Returns the port's own open state, or false before any serial device has been created.
     */
    public boolean isConnected() {
        if (serialDevice != null)
            return serialDevice.isOpen();

        return false;
    }

    /**
     * "OK" only means a supported device was found and a connect thread started; the result comes
     * later through connectionInterface.
     */
    public String connectToName(String vcpDeviceName, ConnectionInterface connectionInterface) {
        this.connectionInterface = connectionInterface;
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        final UsbDevice device = devices.get(vcpDeviceName);
        if (device != null) {
            if (UsbSerialDevice.isSupported(device)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connectVcp(device);
                    }
                }).start();
            } else {
                return "Unsupported serial device!";
            }
        } else {
            return "No device found";
        }
        return "OK";
    }

    /**
     * Matches on the device key before '-', not on vendor and product ids as the USB helper does.
     */
    public String connectToDisplayName(String vcpDeviceName, ConnectionInterface connectionInterface) {
        this.connectionInterface = connectionInterface;
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        String finalName = vcpDeviceName.split("-")[0];
        final UsbDevice device = devices.get(finalName);
        if (device != null) {
            if (UsbSerialDevice.isSupported(device)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connectVcp(device);
                    }
                }).start();
            } else {
                return "Unsupported serial device!";
            }
        } else {
            return "No device found";
        }
        return "OK";
    }

    /**
     * With permission, it opens the device and hands the connection to an OpenSerialDevice thread.
     * A null connection or an exception goes to onError. Without permission, the device is held
     * and a request is sent under the vcpPermission action.
     */
    public void connectVcp(UsbDevice usbDevice) {
        LogUtils.i("connect vcp method");
        if (usbManager.hasPermission(usbDevice)) {
            connectionInterface.onStart();
            try {
                usbDeviceConnection = usbManager.openDevice(usbDevice);
                if (usbDeviceConnection != null) {
                    new OpenSerialDevice(usbDevice, usbDeviceConnection).start();
                } else {
                    connectionInterface.onError("Unable to open USB device");
                }

            } catch (Exception e) {
                e.printStackTrace();
                connectionInterface.onError(e.getMessage());
            }
        } else {
            tempDevice = usbDevice;
            requestPermission(usbDevice);
        }
    }

    private void requestPermission(UsbDevice usbDevice) {
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RequestCodes.USB_PERMISSION_REQ_CODE, new Intent(vcpPermission), 0);
        usbManager.requestPermission(usbDevice, pendingIntent);
    }

    /**
     * Retries with the device held by the last attempt that lacked permission.
     */
    public void onPermissionGranted() {
        connectVcp(tempDevice);
    }


    /**
     * If no serial device has been created, the data is dropped without any report.
     */
    public void send(final byte[] data) {
        if (serialDevice != null) {
            serialDevice.write(data);
        }
    }

    public void send(String data) {
        if (data != null)
            send(data.getBytes());
    }

    /**
     * serialDevice stays set, so isConnected then depends on isOpen. The UsbDeviceConnection is
     * not closed here.
     */
    public void close() {
        if (serialDevice != null) {
            try {
                serialDevice.close();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * serialDevice is assigned before open, so a failed open leaves it set but not open. On either
     * failure the USB connection is closed and onError is sent.
     */
    private class OpenSerialDevice extends Thread {

        UsbDevice usbDevice;
        UsbDeviceConnection usbDeviceConnection;

        public OpenSerialDevice(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection) {
            this.usbDevice = usbDevice;
            this.usbDeviceConnection = usbDeviceConnection;
        }

        @Override
        public void run() {
            serialDevice = UsbSerialDevice.createUsbSerialDevice(usbDevice, usbDeviceConnection);
            if (serialDevice != null) {
                LogUtils.i("serial device is not null");
                if (serialDevice.open()) {
                    // The line settings are fixed at 9600 baud, 8 data bits, 1 stop bit, no parity
                    // and no flow control. They are applied only after open succeeds, and the read
                    // callback is registered before onConnected.
                    serialDevice.setBaudRate(9600);
                    serialDevice.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    serialDevice.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    serialDevice.setParity(UsbSerialInterface.PARITY_NONE);
                    serialDevice.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    serialDevice.read(mCallback);
                    connectionInterface.onConnected();
                } else {
                    usbDeviceConnection.close();
                    connectionInterface.onError("Can't open serial port!");
                }
            } else {
                usbDeviceConnection.close();
                connectionInterface.onError("Unable to create serial device!");
            }
        }
    }


}
