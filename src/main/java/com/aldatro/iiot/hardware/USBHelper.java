/*
 * Lists USB devices through Android's UsbManager and writes raw bulk data to one of them, using a
 * single shared instance. A caller picks a device by its UsbManager key or by a "key-vid_pid"
 * display string and connects with either. The connect runs on a new thread that opens the device,
 * chooses an interface and its bulk endpoints, and reports progress through the stored
 * ConnectionInterface. If permission is missing, the device is held in tempDevice and
 * onPermissionGranted retries it. Each send claims the interface and then queues the write on one
 * background executor.
 */
package com.aldatro.iiot.hardware;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.ConnectionInterface;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class USBHelper {
    /**
     * Created by the first getInstance call; later calls ignore their Context argument.
     */
    private static USBHelper instance;

    public static String usbPermission = "com.aldatro.iiot.USB_PERMISSION";

    /**
     * Receives onStart, onConnected and onError. The connectTo methods set it, and it must be set
     * before connectUsb or onPermissionGranted runs, because they call it without a null check.
     */
    public ConnectionInterface connectionInterface;

    private Context context;
    UsbManager usbManager;
    /**
     * Replaced on each connect after the previous connection is closed. Sends, queued writes and
     * isConnected use whichever connection is current when they run.
     */
    UsbDeviceConnection deviceConnection;


    private UsbInterface usbInterface;
    private UsbEndpoint usbEndpointIn;
    private UsbEndpoint usbEndpointOut;


    /**
     * The device waiting for the user's answer to a permission request, kept so that
     * onPermissionGranted can retry it.
     */
    UsbDevice tempDevice = null;
    int sendBufferSize = 4096;
    // Sends run one at a time in call order, off the caller's thread.
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private USBHelper(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.context = context;
    }

    public static USBHelper getInstance(Context context) {
        if (instance == null)
            instance = new USBHelper(context);
        return instance;
    }

    public ArrayList<String> getUsbDeviceNames() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        return new ArrayList<>(devices.keySet());

    }

    /**
     * Builds key-vendorId_productId strings with the ids in decimal. For example, key
     * /dev/bus/usb/001/002 with vendor 1155 and product 22336 gives
     * /dev/bus/usb/001/002-1155_22336. connectToDisplayName and getDeviceId parse this form.
     */
    public ArrayList<String> getUsbDisplayNames() {
        ArrayList<String> usbDisplayNames = new ArrayList<>();
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            // Two fixed vendor/product pairs are left out here, but they can still be reached
            // through getUsbDeviceNames and connectToName.
            if (entry.getValue().getVendorId() == 0x6778 && entry.getValue().getProductId() == 0x0112) {
                LogUtils.i("USB List", "Aclas internal printer skipped");
                continue;
            } else if (entry.getValue().getVendorId() == 0x0b95 && entry.getValue().getProductId() == 0x772b) {
                LogUtils.i("USB List", "Aclas internal USB port skipped");
                continue;
            }
            usbDisplayNames.add(entry.getKey() + "-" + entry.getValue().getVendorId() + "_" + entry.getValue().getProductId());
        }
        return usbDisplayNames;
    }

    public ArrayList<UsbDevice> getUsbDevices() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        return new ArrayList<>(devices.values());

    }

    /**
     * Writes one zero byte to the OUT endpoint and returns true only if bulkTransfer reports a
     * positive count. With no interface or connection, writeStatus stays 0 and the result is
     * false. A timeout of 0 means no limit in the Android API, so this call can block.
     */
    public boolean isConnected() {
        boolean status = true;
        int writeStatus = 0;
        if (usbInterface != null && deviceConnection != null) {
            deviceConnection.claimInterface(usbInterface, true);
            writeStatus = deviceConnection.bulkTransfer(usbEndpointOut, new byte[]{0}, 1, 0);
        }
        if (writeStatus <= 0) {
            return false;
        }
        return status;
    }

    /**
     * With permission, it reports onStart, opens the device, and picks an interface and its
     * endpoints before onConnected. Any exception in those steps goes to onError with its message.
     * Without permission nothing is opened; the device is held and a request is sent. A null
     * device only produces onError.
     */
    public void connectUsb(UsbDevice usbDevice) {
        if (usbDevice != null) {
            if (usbManager.hasPermission(usbDevice)) {
                connectionInterface.onStart();
                try {
                    if (deviceConnection != null)
                        deviceConnection.close();
                    deviceConnection = usbManager.openDevice(usbDevice);
                    if (deviceConnection == null)
                        throw new IllegalStateException("Unable to open USB device");
                    LogUtils.i("usb interface count " + usbDevice.getInterfaceCount());
                    // Stops at the first interface of printer class with subclass 1 and protocol
                    // 2. If none matches, usbInterface stays as the last interface scanned.
                    for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                        usbInterface = usbDevice.getInterface(i);
                        if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && usbInterface.getInterfaceSubclass() == 1 && usbInterface.getInterfaceProtocol() == 2) {
                            LogUtils.i("found printer interface " + i);
                            break;
                        }
                    }
                    // Only bulk endpoints are kept, and when several share a direction the last
                    // one scanned wins.
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
                        if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                                LogUtils.i("usb in " + i);
                                usbEndpointIn = usbEndpoint;
                            } else {
                                LogUtils.i("usb out " + i);
                                usbEndpointOut = usbEndpoint;
                            }
                        }
                    }

                    connectionInterface.onConnected();

                } catch (Exception e) {
                    e.printStackTrace();
                    connectionInterface.onError(e.getMessage());
                }
            } else {
                tempDevice = usbDevice;
                requestPermission(usbDevice);
            }
        } else {
            connectionInterface.onError("Usb device null");
        }
    }

    /**
     * Reads the vid_pid part after the first '-' and connects to the first device with those ids.
     * A returned "OK" only means a connect thread started; the outcome arrives through
     * connectionInterface. A malformed string, such as one without '-' or '_', is logged and
     * returns "No device found".
     */
    public String connectToDisplayName(String displayName, final ConnectionInterface connectionInterface) {
        try {
            this.connectionInterface = connectionInterface;
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            displayName = displayName.split("-")[1];
            int vid = MathUtils.getInt(displayName.split("_")[0]);
            int pid = MathUtils.getInt(displayName.split("_")[1]);

            // This local shadows the tempDevice field, so the field is set only by connectUsb when
            // permission is missing.
            UsbDevice tempDevice = null;
            for (Map.Entry<String, UsbDevice> entry : devices.entrySet()) {
                if (Objects.equals(entry.getValue().getVendorId(), vid) && Objects.equals(entry.getValue().getProductId(), pid)) {
                    tempDevice = entry.getValue();
                    break;
                }
            }
            if (tempDevice != null) {
                final UsbDevice finalTempDevice = tempDevice;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connectUsb(finalTempDevice);
                    }
                }).start();
                return "OK";
            } else {
                return "No device found";
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return "No device found";
    }

    /**
     * Needs the exact UsbManager key. A display string with its -vid_pid suffix won't match.
     */
    public String connectToName(String name, final ConnectionInterface connectionInterface) {
        this.connectionInterface = connectionInterface;
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        final UsbDevice device = devices.get(name);
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectUsb(device);
                }
            }).start();

            return "OK";
        } else {
            return "No device found";
        }
    }

    private void requestPermission(UsbDevice usbDevice) {
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RequestCodes.USB_PERMISSION_REQ_CODE, new Intent(usbPermission), 0);
        usbManager.requestPermission(usbDevice, pendingIntent);
    }

    /**
     * If no request is pending, tempDevice is null and connectUsb reports onError.
     */
    public void onPermissionGranted() {
        connectUsb(tempDevice);
    }

    /**
     * Claims the interface and waits 100 ms on the caller's thread before queueing the write.
     * Nothing happens if there is no connection or data is null. The write count is only logged
     * and never reported back.
     */
    public void send(final byte[] data, final int timeOut) {
        if (usbInterface != null && deviceConnection != null) {
            if (data != null) {
                deviceConnection.claimInterface(usbInterface, true);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sender.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("sending, length :" + data.length + ", " + new String(data));
                        // The connection and endpoint are read when the task runs, not when it is
                        // queued.
                        int value = deviceConnection.bulkTransfer(usbEndpointOut, data, data.length, timeOut);
                        LogUtils.i("USB Write :" + value);
                    }
                });
            }
        }
    }

    public void send(final byte[] data) {
        if (usbInterface != null && deviceConnection != null) {
            if (data != null) {
                deviceConnection.claimInterface(usbInterface, true);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sender.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("sending, length :" + data.length + ", " + new String(data));
                        int value = deviceConnection.bulkTransfer(usbEndpointOut, data, data.length, 0);
                        LogUtils.i("USB Write :" + value);
                    }
                });
            }
        }
    }

    /**
     * Keeps the part before the first '-' and looks that key up. For example,
     * /dev/bus/usb/001/002-1155_22336 gives "1155,22336", and an unknown key gives "".
     */
    public String getDeviceId(String displayName) {
        String deviceName=displayName;
        if(deviceName.contains("-"))
            deviceName = deviceName.split("-")[0];

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        final UsbDevice device = devices.get(deviceName);
        if (device != null) {
            return device.getVendorId() + "," + device.getProductId();
        } else {
            return "";
        }
    }

    /**
     * Encodes with the platform default charset and writes with no timeout.
     */
    public void send(String data) {
        if (data != null)
            send(data.getBytes(),0);
    }

    public void send(String data, int timeOut) {//default zero
        if (data != null)
            send(data.getBytes(),timeOut);
    }

}
