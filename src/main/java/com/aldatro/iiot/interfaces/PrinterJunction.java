/*
 * Routes a print request, for either a transaction or a test page, to whichever transport is
 * chosen (Bluetooth, Wi-Fi or USB), and connects first when the link is down. Both print methods
 * store the request in fields, then either send at once or start a connection whose onConnected
 * callback later calls sendToPrinter with those same fields. sendToPrinter builds the bytes for
 * the configured paper width, sends them through the matching helper, reports completion and
 * closes the link. Because the request lives in fields, a later print call overwrites what a
 * pending connection callback will print.
 */
package com.aldatro.iiot.interfaces;

import android.app.Activity;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.invoice.FourInchInvoice1;
import com.aldatro.iiot.invoice.FourInchParcel;
import com.aldatro.iiot.invoice.FourInchToken;
import com.aldatro.iiot.invoice.TestPrints;
import com.aldatro.iiot.invoice.ThreeInchInvoice1;
import com.aldatro.iiot.invoice.ThreeInchParcel;
import com.aldatro.iiot.invoice.ThreeInchToken;
import com.aldatro.iiot.invoice.TwoInchInvoice1;
import com.aldatro.iiot.invoice.TwoInchParcel;
import com.aldatro.iiot.invoice.TwoInchToken;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

public class PrinterJunction {
    /**
     * Expected to be "Bluetooth", "Wi-Fi" or "USB". Any other value matches no switch case, so
     * isConnectionAvailable gives false and connectToPrinter gives "". Since "" is not "OK", the
     * caller gets onError("").
     */
    private String connectionType = "";
    private BTHelper btHelper;
    private WifiHelper wifiHelper;
    private USBHelper usbHelper;
    private String tag = this.getClass().getSimpleName();
    private PrinterInterface printerInterface;
    private Activity activity;
    /**
     * Selects the test-page branch or the transaction branch in sendToPrinter. Each print overload
     * sets it.
     */
    private boolean isTestPrint = false;
    private boolean isRePrint = false;
    /**
     * Read only for test prints and replaced by the test overload. The transaction overload leaves
     * the old value in place.
     */
    private String testPrintWidth = "3 Inch";
    private TransactionModel transactionModel;

    public PrinterJunction(Activity activity) {
        this.activity = activity;
        btHelper = BTHelper.getInstance(activity);
        wifiHelper = WifiHelper.getInstance(activity);
        usbHelper = USBHelper.getInstance(activity);
    }

    /**
     * Sends a transaction through the default transport and device taken from AppData. A connect
     * result other than "OK" (compared ignoring case) is reported here. On "OK", printing
     * continues in connectionInterface.onConnected.
     */
    public void print(PrinterInterface printerInterface, TransactionModel transactionModel, boolean isRePrint) {
        isTestPrint = false;
        this.isRePrint = isRePrint;
        this.transactionModel = transactionModel;
        connectionType = AppData.defaultPrinterConnection;
        this.printerInterface = printerInterface;
        if (isConnectionAvailable()) {
            this.printerInterface.onStart();
            sendToPrinter();
        } else {
            String result = connectToPrinter();
            if (!result.equalsIgnoreCase("OK")) {
                this.printerInterface.onError(result);
            }
        }
    }


    /**
     * Sends a test page using a transport and device passed in, which need not be the saved
     * defaults. transactionModel is left untouched because the test branch never reads it.
     */
    public void print(String connectionType, String deviceName, String deviceAddress, PrinterInterface printerInterface, String testPrintWidth) {
        isTestPrint = true;
        this.connectionType = connectionType;
        this.printerInterface = printerInterface;
        this.testPrintWidth = testPrintWidth;
        if (isConnectionAvailable()) {
            this.printerInterface.onStart();
            sendToPrinter();
        } else {
            String result = connectToPrinter(deviceName, deviceAddress);
            if (!result.equalsIgnoreCase("OK")) {
                this.printerInterface.onError(result);
            }
        }
    }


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
     * deviceAddress is used only by the Wi-Fi case, where it is the second argument to connect.
     */
    private String connectToPrinter(String deviceName, String deviceAddress) {
        String result = "";
        switch (connectionType) {
            case "Bluetooth":
                result = btHelper.connectToName(deviceName, connectionInterface);
                break;
            case "Wi-Fi":
                result = wifiHelper.connect(deviceName, deviceAddress, connectionInterface);
                break;
            case "USB":
                result = usbHelper.connectToDisplayName(deviceName, connectionInterface);
                break;
        }
        return result;
    }

    private String connectToPrinter() {
        String result = "";
        switch (connectionType) {
            case "Bluetooth":
                result = btHelper.connectToName(AppData.bluetoothPrinter, connectionInterface);
                break;
            case "Wi-Fi":
                // For saved settings, the second Wi-Fi argument is the configured port, in the
                // slot where the test overload passes deviceAddress.
                result = wifiHelper.connect(AppData.wifiPrinter, AppData.wifiPrinterPort, connectionInterface);
                break;
            case "USB":
                result = usbHelper.connectToDisplayName(AppData.usbPrinter, connectionInterface);
                break;
        }
        return result;
    }

    /**
     * All three helpers share this callback. onConnected resumes the pending print from the stored
     * fields, and onDisconnect and onData ignore their input.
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

        }

        @Override
        public void onError(String message) {
            LogUtils.i(tag, "connectionInterface-onError, " + message);
            printerInterface.onError(message);
        }

        @Override
        public void onData(String msg) {

        }
    };

    /**
     * Builds and sends the bytes for the stored request. It then always reports completion and
     * closes the link, except when invoice building returns null.
     */
    private void sendToPrinter() {
        String layoutWidth = AppData.defaultPrinterWidth;
        // Feed counts reach only the test-print builders. For invoices, tokens and parcels they
        // appear only in the log lines.
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);
        // The empty default means a width matching no case sends an empty array rather than
        // failing on null.
        byte[] printingContent = "".getBytes();
        ArrayList<byte[]> printingContentNew = new ArrayList<>();

        if (isTestPrint) {
            switch (testPrintWidth) {
                case "2 Inch":
                    printingContent = TestPrints.twoInchTestPrint(beforeFeed, afterFeed);
                    break;
                case "3 Inch":
                    printingContent = TestPrints.threeInchTestPrint(beforeFeed, afterFeed);
                    break;
                case "4 Inch":
                    printingContent = TestPrints.fourInchTestPrint(beforeFeed, afterFeed);
                    break;
            }
            LogUtils.i(tag, "Test Print, width:" + testPrintWidth + ", feed:" + beforeFeed + "," + afterFeed + ", content:" + new String(printingContent));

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
        } else {

            // A reprint forces the invoice even when invoice printing is turned off. If
            // layoutWidth matches no case, printingContentNew stays an empty list, so nothing is
            // sent and the method goes on to token and parcel.
            if (AppData.printInvoice || isRePrint) {
                //normal printing content
                switch (layoutWidth) {
                    case "2 Inch":
                        printingContentNew = new TwoInchInvoice1(activity).getBytes(transactionModel, isRePrint);
                        break;
                    case "3 Inch":
                        printingContentNew = new ThreeInchInvoice1(activity).getBytes(transactionModel, isRePrint);
                        break;
                    case "4 Inch":
                        printingContentNew = new FourInchInvoice1(activity).getBytes(transactionModel, isRePrint);
                        break;
                }
                // A receipt that failed to build is reported as an error, and nothing of it is sent.
                if (printingContentNew == null) {
                    // The return skips the token, the parcel and onCompleted. closePrinter still
                    // runs so the link is not left open.
                    printerInterface.onError("Invoice could not be built");
                    closePrinter();
                    return;
                }

                LogUtils.i(tag, "Invoice Print, width:" + layoutWidth + ", feed:" + beforeFeed + "," + afterFeed + ", length :" + printingContentNew.size());

                switch (connectionType) {
                    case "Bluetooth":
                        // Chunks are sent one after another, in list order, over one transport, so
                        // the printer gets them in sequence.
                        for (byte[] content : printingContentNew) {
                            btHelper.send(content);
                        }
                        break;
                    case "Wi-Fi":
                        for (byte[] content : printingContentNew) {
                            wifiHelper.send(content);
                        }
                        break;
                    case "USB":
                        for (byte[] content : printingContentNew) {
                            usbHelper.send(content);
                        }
                        break;
                }
            }
            // A token prints only on a first print, never on a reprint. printingContent is still
            // the empty default here, because the invoice branch filled printingContentNew
            // instead.
            if (AppData.printToken&&!isRePrint) {
                switch (layoutWidth) {
                    case "2 Inch":
                        printingContent = new TwoInchToken(activity).getBytes(transactionModel);
                        break;
                    case "3 Inch":
                        printingContent = new ThreeInchToken(activity).getBytes(transactionModel);
                        break;
                    case "4 Inch":
                        printingContent = new FourInchToken(activity).getBytes(transactionModel);
                        break;
                }

                LogUtils.i(tag, "Token Print, width:" + layoutWidth + ", feed:" + beforeFeed + "," + afterFeed + ", length :" + printingContent.length + ", content:" + new String(printingContent));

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
            }

            // A parcel slip needs invoice printing on, no reprint, and a bill type of "Takeaway"
            // (exact case) or "Delivery" (any case). For example, "takeaway" gets no slip, while
            // "DELIVERY" does.
            if ((AppData.printInvoice)&&(transactionModel.getBillType().equals("Takeaway")
                    || transactionModel.getBillType().equalsIgnoreCase("Delivery"))&&!isRePrint) {
                //parcel slip for takeaway and delivery orders
                byte[] parcelContent = "".getBytes();
                switch (layoutWidth) {
                    case "2 Inch":
                        parcelContent = new TwoInchParcel(activity).getBytes(transactionModel);
                        break;
                    case "3 Inch":
                        parcelContent = new ThreeInchParcel(activity).getBytes(transactionModel);
                        break;
                    case "4 Inch":
                        parcelContent = new FourInchParcel(activity).getBytes(transactionModel);
                        break;
                }
                LogUtils.i(tag, "Parcel Print, width:" + layoutWidth + ", feed:" + beforeFeed + "," + afterFeed + ", length :" + parcelContent.length + ", content:" + new String(parcelContent));
                switch (connectionType) {
                    case "Bluetooth":
                        btHelper.send(parcelContent);
                        break;
                    case "Wi-Fi":
                        wifiHelper.send(parcelContent);
                        break;
                    case "USB":
                        usbHelper.send(parcelContent);
                        break;
                }
            }

        }

        // This is called once the send calls return, even when no branch sent anything. For
        // instance, with invoice and token both off and no reprint, it still reports completion.
        printerInterface.onCompleted();
        closePrinter();
    }

    /**
     * USB has no case, so a USB link is left as it is after printing.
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
