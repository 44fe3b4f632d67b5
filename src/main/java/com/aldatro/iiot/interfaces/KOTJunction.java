/*
 * Prints kitchen tickets for one transaction, one ticket per kitchen department among the cart
 * items marked for KOT printing. printKOT builds a KOTPrintModel per department from
 * dbHelper.retrieveKOT and that department's product name and quantity pairs, then starts at index
 * 0. From there the run is a chain: connectPrinter connects to the current ticket's printer,
 * onConnected calls print, and print sends the bytes and moves on to the next ticket, while
 * onError skips to the next ticket. loopCount, errorCount and isErrorOccurred carry the progress
 * between these callbacks. The caller's PrinterInterface hears onCompleted when no ticket failed,
 * or onError with the failure count.
 */
package com.aldatro.iiot.interfaces;

import android.app.Activity;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.invoice.FourInchKOT;
import com.aldatro.iiot.invoice.ThreeInchKOT;
import com.aldatro.iiot.invoice.TwoInchKOT;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.KOTPrintModel;
import com.aldatro.iiot.model.TransactionModel;

import java.util.ArrayList;

public class KOTJunction {
    private DBHelper dbHelper;
    private MySharedPrefs sharedPrefs;
    private PrinterInterface printerInterface;
    private WifiHelper wifiHelper;
    private TransactionModel transactionModel;
    private ArrayList<KOTPrintModel> kotPrintModelArrayList;
    /**
     * Index of the ticket being printed; -1 until a run with at least one ticket starts.
     */
    private int loopCount = -1;
    /**
     * Set by any failed ticket, so the run still ends in onError even if later tickets print.
     */
    private boolean isErrorOccurred = false;
    private int errorCount = 0;
    private ThreeInchKOT threeInchKOT;
    private TwoInchKOT twoInchKOT;
    private FourInchKOT fourInchKOT;

    public KOTJunction(Activity activity) {
        dbHelper = new DBHelper(activity);
        sharedPrefs = new MySharedPrefs(activity);
        wifiHelper = WifiHelper.getInstance(activity);
        threeInchKOT = new ThreeInchKOT(activity);
        twoInchKOT = new TwoInchKOT(activity);
        fourInchKOT = new FourInchKOT(activity);
    }

    /**
     * Every run overwrites the transaction, callback, list and counters, so a second call made
     * while a run is still going replaces the state its callbacks read. With a null transaction
     * nothing is printed and no callback fires.
     */
    public void printKOT(TransactionModel transactionModel, PrinterInterface printerInterface) {
        this.transactionModel = transactionModel;
        this.printerInterface = printerInterface;
        errorCount = 0;
        isErrorOccurred = false;

        ArrayList<String> kotNames = new ArrayList<>();
        if (transactionModel != null) {
            for (CartModel cartModel : transactionModel.getCartItems()) {
                if (cartModel.isPrintKOT()) {
                    // Names are deduplicated by exact text, while the match below ignores case.
                    if (!kotNames.contains(cartModel.getKitchenDepartment())) {
                        kotNames.add(cartModel.getKitchenDepartment());
                    }
                }
            }

            kotPrintModelArrayList = new ArrayList<>();
            if (kotNames.size() > 0) {
                for (String kotName : kotNames) {
                    ArrayList<String[]> productList = new ArrayList<>();
                    String[] data = dbHelper.retrieveKOT(kotName);
                    for (CartModel cartModel : transactionModel.getCartItems()) {
                        // Names are matched ignoring case; items with KOT printing off are left out.
                        if (cartModel.isPrintKOT() && cartModel.getKitchenDepartment() != null &&
                                cartModel.getKitchenDepartment().equalsIgnoreCase(kotName)) {
                            String[] pData = new String[]{cartModel.getProductName(), cartModel.getQuantity() + ""};
                            productList.add(pData);
                        }
                    }

                    // The first two entries of the looked-up record become the model's first two
                    // constructor arguments.
                    KOTPrintModel kotPrintModel = new KOTPrintModel(data[0], data[1], productList);
                    kotPrintModelArrayList.add(kotPrintModel);
                }
            }

            if (kotPrintModelArrayList.size() > 0) {
                loopCount = 0;
                connectPrinter();
            } else {
                LogUtils.i("No KOT found, skipping to invoice");
                // With no department to print, the caller is told straight away that the run is
                // done.
                this.printerInterface.onCompleted();
            }
        }
    }

    //region Connect and Disconnect
    private void connectPrinter() {
        try {
            final KOTPrintModel kotPrintModel = kotPrintModelArrayList.get(loopCount);
            // A connect that does not start, such as one with no printer address, calls back
            // nothing, so it is reported here.
            String result = wifiHelper.connect(kotPrintModel.getPrinterIP(), kotPrintModel.getPrinterPort(), connectionInterface);
            if (!"OK".equals(result))
                connectionInterface.onError(result);
        } catch (Exception e) {
            // An exception here is only logged and does not advance loopCount, so the chain stops
            // with no further callback.
            LogUtils.e(e);
        }
    }

    private void close() {
        wifiHelper.close();
    }
    //endregion

    //region Connection interface
    private ConnectionInterface connectionInterface = new ConnectionInterface() {
        @Override
        public void onStart() {
            // Forwarded unchanged, so it can fire once for each ticket's connection.
            printerInterface.onStart();
        }

        @Override
        public void onConnected() {
            print();
        }

        @Override
        public void onError(String errorMessage) {
            isErrorOccurred = true;
            errorCount += 1;
            // For three tickets where the second fails, this moves on to the third; a failure of
            // the last ticket reports immediately, for example "1 out of 3 KOT not printed".
            if (loopCount < kotPrintModelArrayList.size() - 1) {
                loopCount += 1;
                connectPrinter();
            } else {
                printerInterface.onError("Error printing KOT \n" + errorCount + " out of " + kotPrintModelArrayList.size() + " KOT not printed ");
            }
        }

        @Override
        public void onData(String message) {

        }

        @Override
        public void onDisconnect(String reason) {

        }
    };
    //endregion

    //region Print
    private void print() {
        try {
            KOTPrintModel kotPrintModel = kotPrintModelArrayList.get(loopCount);
            // Each ticket carries only its own department's products, but the whole transaction is
            // passed for the rest of the slip.
            byte[] bytes = getPrintableData(kotPrintModel.getProductDetails(), transactionModel);
            wifiHelper.send(bytes);

            // Each send is followed by connecting the next printer; that connect closes the
            // current connection first.
            if (loopCount < kotPrintModelArrayList.size() - 1) {
                loopCount += 1;
                connectPrinter();
            } else {
                // The chain ends here after the last send; close runs only when every ticket went
                // through.
                if (isErrorOccurred) {
                    printerInterface.onError("Error printing KOT \n" + errorCount + " out of " + kotPrintModelArrayList.size() + " KOT not printed ");
                } else {
                    printerInterface.onCompleted();
                    close();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // A ticket that cannot be built or sent counts as not printed.
            connectionInterface.onError(e.getMessage());
        }
    }
    //endregion

    //region Byte formatter
    private byte[] getPrintableData(ArrayList<String[]> productDetails, TransactionModel transactionModel) {
        byte[] bytes = "".getBytes();
        // Any width other than the three listed sends an empty byte array, and a null width throws
        // NullPointerException, which print's catch turns into a failed ticket.
        switch (AppData.defaultPrinterWidth) {
            case "2 Inch":
                bytes = twoInchKOT.getBytes(productDetails, transactionModel);
                break;
            case "3 Inch":
                bytes = threeInchKOT.getBytes(productDetails, transactionModel);
                break;
            case "4 Inch":
                bytes = fourInchKOT.getBytes(productDetails, transactionModel);
                break;
        }

        return bytes;
    }
    //endregion
}
