/*
 * Prints one report built by ThreeInchReport from a database cursor over the default transport.
 * print stores the cursor, report name, date range and total in fields, then sends at once when
 * connected. Otherwise it starts a connection whose onConnected callback runs sendToPrinter with
 * those stored fields. Error messages are prefixed with the transport mode.
 */
package com.aldatro.iiot.interfaces;

import android.app.Activity;
import android.database.Cursor;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.invoice.ThreeInchReport;

public class ReportsPrinterJunction {
    private String connectionType = "";
    private BTHelper btHelper;
    private WifiHelper wifiHelper;
    private USBHelper usbHelper;
    private String tag = this.getClass().getSimpleName();
    private PrinterInterface printerInterface;
    private Activity activity;
    private MySharedPrefs sharedPrefs;

    /**
     * Created once and reused for every report, whatever width is configured.
     */
    private ThreeInchReport threeInchReport;
    private Cursor reportCursor;
    private String reportName, toDate, fromDate, grandTotal;

    public ReportsPrinterJunction(Activity activity) {
        this.activity = activity;
        sharedPrefs = new MySharedPrefs(activity);
        threeInchReport = new ThreeInchReport(activity);
        btHelper = BTHelper.getInstance(activity);
        wifiHelper = WifiHelper.getInstance(activity);
        usbHelper = USBHelper.getInstance(activity);
    }

    /**
     * The arguments are kept in fields because sending may happen later, from the connection
     * callback, after this method has returned.
     */
    public void print(PrinterInterface printerInterface, Cursor reportCursor, String rptName, String from, String to, String grandTotal) {
        this.reportCursor = reportCursor;
        this.fromDate = from;
        this.toDate = to;
        this.grandTotal = grandTotal;
        this.reportName = rptName;

        connectionType = AppData.defaultPrinterConnection;
        this.printerInterface = printerInterface;
        if (isConnectionAvailable()) {
            this.printerInterface.onStart();
            sendToPrinter();
        } else {
            String result = connectToPrinter();
            if (!result.equalsIgnoreCase("OK")) {
                // Prefixes the mode, e.g. "Mode :Wi-Fi, " followed by the helper's message. An
                // unknown type yields "Mode :<type>, " with an empty message.
                this.printerInterface.onError("Mode :" + connectionType + ", " + result);
            }
        }
    }

    /**
     * Returns false for any type other than the three handled, which sends print into the connect
     * path.
     */
    private boolean isConnectionAvailable() {
        boolean connectionAvailable = false;
        switch (connectionType) {
            case "Bluetooth":
                connectionAvailable = btHelper.isConnected();
                break;
            case "Wi-Fi":
                connectionAvailable = wifiHelper.isConnected();
                break;
            case "USB":
                connectionAvailable = usbHelper.isConnected();
                break;
        }
        return connectionAvailable;
    }

    /**
     * Returns "" for an unknown type. print treats that as an error because it is not "OK".
     */
    private String connectToPrinter() {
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

    /**
     * Apart from the mode prefix on errors and the logging of disconnect reasons, this matches the
     * transaction printer's callback.
     */
    private ConnectionInterface connectionInterface = new ConnectionInterface() {
        @Override
        public void onStart() {
            LogUtils.i(tag, "connectionInterface-onStart");
            printerInterface.onConnectingPrinter();
        }

        @Override
        public void onConnected() {
            LogUtils.i(tag, "connectionInterface-onConnected");
            printerInterface.onStart();
            sendToPrinter();
        }

        @Override
        public void onDisconnect(String reason) {
            LogUtils.i(tag, "connectionInterface-onDisconnect, " + reason);
        }

        @Override
        public void onError(String message) {
            LogUtils.i(tag, "connectionInterface-onError, " + message);
            printerInterface.onError("Mode :" + connectionType + ", " + message);
        }

        @Override
        public void onData(String msg) {

        }
    };

    /**
     * Content always comes from the three-inch report layout, and the configured width does not
     * change it.
     */
    private void sendToPrinter() {
        String layoutWidth = AppData.defaultPrinterWidth;
        byte[] printingContent = threeInchReport.getBytes(reportCursor, reportName, fromDate, toDate, grandTotal);
        LogUtils.i(tag, "printing content : " + new String(printingContent));
        switch (connectionType) {
            case "Bluetooth":
                btHelper.send(printingContent);
                break;
            case "Wi-Fi":
                wifiHelper.send(printingContent);
                break;
            case "USB":
                usbHelper.send(printingContent);
                break;
        }
        // Completion is reported once the send call returns, and the link is then closed.
        printerInterface.onCompleted();
        closePrinter();
    }

    /**
     * Only Bluetooth and Wi-Fi are closed, so a USB link stays as it is.
     */
    private void closePrinter() {
        switch (connectionType) {
            case "Bluetooth":
                btHelper.close();
                break;
            case "Wi-Fi":
                wifiHelper.close();
                break;
        }
    }

}
