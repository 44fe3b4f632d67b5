/*
 * Sends one print job to the default printer over Bluetooth, Wi-Fi or USB and reports progress to
 * a PrinterInterface. print stores the bytes, the connection type from AppData and the listener.
 * If the link is already up it sends at once; otherwise it asks the matching helper to connect,
 * and the internal ConnectionInterface sends the stored bytes when onConnected fires. After each
 * send the listener gets onCompleted and a Bluetooth or Wi-Fi link is closed, while USB gets no
 * close step. Errors reach the listener prefixed with the connection mode.
 */
package com.aldatro.iiot.interfaces;

import android.app.Activity;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.LogUtils;

//*******************************************************************************
//  This class acts as the intermediate controller between the printer connection and the UI.
//
//*******************************************************************************
public class SummaryPrinterJunction {

    private BTHelper btHelper;
    private WifiHelper wifiHelper;
    private USBHelper usbHelper;

    private PrinterInterface printerInterface;
    /**
     * Kept between print and the later onConnected callback, which reads it to send the job.
     */
    private byte[] printData;
    private String connectionType = "";
    private String tag = getClass().getSimpleName();
    //--------------------------------------------------------------------------
    //  Callbacks from the printer connection
    //--------------------------------------------------------------------------
    private ConnectionInterface connectionInterface = new ConnectionInterface() {
        @Override
        public void onStart() {
            LogUtils.i(tag, "connectionInterface-onStart");
            // The helper's onStart means connecting has begun, so the listener hears
            // onConnectingPrinter rather than onStart.
            printerInterface.onConnectingPrinter();
        }

        @Override
        public void onConnected() {
            LogUtils.i(tag, "connectionInterface-onConnected");
            // The listener's onStart comes only once the link is up, matching the
            // already-connected path in print, and the stored job is sent right after.
            printerInterface.onStart();
            sendToPrinter();
        }

        @Override
        public void onError(String message) {
            LogUtils.i(tag, "connectionInterface-onError, " + message);
            // Example: on Bluetooth the listener gets "Mode :Bluetooth, " followed by the helper's
            // message, the same format print uses for a failed connect.
            printerInterface.onError("Mode :" + connectionType + ", " + message);
        }

        // Incoming data is ignored and disconnects are only logged; neither reaches the listener.
        @Override
        public void onData(String incomingData) {

        }

        @Override
        public void onDisconnect(String reason) {
            LogUtils.i(tag, "connectionInterface-onDisconnect, " + reason);
        }
    };
    //--------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------
    public SummaryPrinterJunction(Activity activity) {
        // Not a singleton: each instance obtains the helpers through their getInstance methods.
        btHelper = BTHelper.getInstance(activity);
        wifiHelper = WifiHelper.getInstance(activity);
        usbHelper = USBHelper.getInstance(activity);
    }
    //--------------------------------------------------------------------------
    //  Call this method to connect to selected printer
    //--------------------------------------------------------------------------
    public void print(PrinterInterface printerInterface, byte[] data) {
        this.printData = data;
        // Read from AppData on every call, so a changed default applies to the next job.
        this.connectionType = AppData.defaultPrinterConnection;
        this.printerInterface = printerInterface;
        if (isConnectionAvailable()) {
            this.printerInterface.onStart();
            sendToPrinter();
        } else {
            String result = connectToPrinter();
            // Anything but "OK", including the empty string for an unrecognised type, is reported
            // as an error; on success, sending waits for onConnected.
            if (!result.equalsIgnoreCase("OK"))
                this.printerInterface.onError("Mode :" + connectionType + ", " + result);
        }
    }
    //--------------------------------------------------------------------------
    //  Check if the current connection is available
    //--------------------------------------------------------------------------
    private boolean isConnectionAvailable() {
        boolean isConnected = false;
        // Only these three types can report a connection; any other value yields false and leads
        // to a connect attempt.
        switch (connectionType) {
            case "Bluetooth":
                isConnected = btHelper.isConnected();
                break;

            case "Wi-Fi":
                isConnected = wifiHelper.isConnected();
                break;

            case "USB":
                isConnected = usbHelper.isConnected();
                break;
        }
        return isConnected;
    }
    //--------------------------------------------------------------------------
    //  Connect to selected printer
    //--------------------------------------------------------------------------
    private String connectToPrinter() {
        // Stays empty for an unknown type, which print reports as an error.
        String result = "";
        switch (connectionType) {
            case "Bluetooth":
                result = btHelper.connectToName(AppData.bluetoothPrinter, connectionInterface);
                break;

            case "Wi-Fi":
                result = wifiHelper.connect(AppData.wifiPrinter, AppData.wifiPrinterPort, connectionInterface);
                break;

            case "USB":
                result = usbHelper.connectToDisplayName(AppData.usbPrinter, connectionInterface);
                break;
        }
        return result;
    }
    //--------------------------------------------------------------------------
    //  Send data to printer
    //--------------------------------------------------------------------------
    private void sendToPrinter() {
        String printerWidth = AppData.defaultPrinterWidth;
        // The bytes are decoded with the platform default charset only for this log line.
        LogUtils.i(tag, "printing content : " + new String(printData));
        switch (connectionType) {
            case "Bluetooth":
                btHelper.send(printData);
                break;

            case "Wi-Fi":
                wifiHelper.send(printData);
                break;

            case "USB":
                usbHelper.send(printData);
                break;
        }
        // onCompleted follows as soon as the send call returns, and then the link is closed, so
        // each Bluetooth or Wi-Fi job ends by closing its connection.
        printerInterface.onCompleted();
        closePrinter();
    }
    //--------------------------------------------------------------------------
    //  Close current printer connection (nothing is closed for USB)
    //--------------------------------------------------------------------------
    private void closePrinter() {
        // Uses the same type as the send above; "USB" and unknown types close nothing.
        switch (connectionType) {
            case "Bluetooth":
                btHelper.close();
                break;

            case "Wi-Fi":
                wifiHelper.close();
                break;

            case "USB":
                break;
        }
    }
}
