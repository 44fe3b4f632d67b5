/*
 * Builds token slips for a three-inch printer: one complete, separately cut slip for each cart
 * item in a transaction. Each slip carries the optional organization header, a TOKEN RECEIPT
 * title, the bill number and date, and that single item with its quantity. All slips are joined
 * into one byte array, so a single print job produces one token per item. An empty cart returns an
 * empty array. An exception stops output, is logged, and the bytes written so far are returned.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;

public class ThreeInchToken {

    private MySharedPrefs sharedPrefs;
    private DBHelper dbHelper;

    public ThreeInchToken(Context context) {
        sharedPrefs = new MySharedPrefs(context);
        dbHelper = new DBHelper(context);
    }


    public byte[] getBytes(TransactionModel transaction) {

        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // The organization details are read once and reused for every slip in the loop.
        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        try {

            // Every pass writes a whole slip: initialise, feed, header, bill lines, item, feed,
            // cut. This keeps each item on its own ticket.
            for (CartModel cartModel : transaction.getCartItems()) {

                outputStream.write(PrinterCommands.initPrinter);
                outputStream.write(TestPrints.feed(beforeFeed));

                // Organization Details
                {
                    outputStream.write(PrinterCommands.middleAlign);
                    // As in the parcel receipt, the header needs both stored details and the
                    // AppData flag. An empty name still leaves the split line.
                    if (organizationModel != null && AppData.isPrintOrganization) {

                        outputStream.write(PrinterCommands.bigAndBold);
                        {
                            if (!organizationModel.getOrganizationName().isEmpty()) {
                                outputStream.write(organizationModel.getOrganizationName().getBytes());
                                outputStream.write(PrinterCommands.nextRow);
                            }
                        }

                        outputStream.write(PrinterCommands.bold);
                        outputStream.write(PrinterCommands.splitLine.getBytes());
                    }
                }

                // Print Bill.
                {
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write("TOKEN RECEIPT\n".getBytes());

                    outputStream.write(PrinterCommands.leftAlign);

                    // Print Bill No
                    outputStream.write(("Bill No : " + transaction.getBillNumber()).getBytes());
                    // The bill number is padded with spaces to 15 characters so Date lines up
                    // across slips; "T7" gets 13 spaces. Longer numbers are not cut.
                    if (transaction.getBillNumber().length() < 15) {
                        StringBuilder builder = new StringBuilder();
                        int lenToFill = 15 - transaction.getBillNumber().length();
                        for (int i = 0; i < lenToFill; i++) {
                            builder.append(" ");
                        }
                        outputStream.write(builder.toString().getBytes());
                    }

                    // Print Bill Date
                    outputStream.write(("Date : " + transaction.getBillDate().substring(0, 16) + "\n").getBytes());
                    // The date comes from the first 16 characters of the bill date. A shorter
                    // value throws, and output stops inside the current slip.
                    outputStream.write(PrinterCommands.splitLine.getBytes());

                }

                // Print Cart Items
                {
                    // The item line is written in bold. normalFont is written after it, so the
                    // split line prints in the normal font.
                    outputStream.write(PrinterCommands.bold);

                    StringBuilder descBuilder = new StringBuilder();

                    // The name is fixed at 32 characters, cut or space-padded, then followed by "
                    // <quantity> Qty". "Coffee" gets 26 spaces, then " 1 Qty".
                    if (cartModel.getProductName().length() >= 32) {
                        descBuilder.append(cartModel.getProductName().substring(0, 32));
                    } else {
                        descBuilder.append(cartModel.getProductName());
                        int lenToFill = 32 - cartModel.getProductName().length();
                        for (int c = 0; c < lenToFill; c++) {
                            descBuilder.append(" ");
                        }
                    }
                    descBuilder.append(" ").append(cartModel.getQuantity()).append(" Qty\n");

                    outputStream.write(descBuilder.toString().getBytes());

                    outputStream.write(PrinterCommands.normalFont);
                    outputStream.write(PrinterCommands.splitLine.getBytes());
                }

                outputStream.write(TestPrints.feed(afterFeed));
                outputStream.write(PrinterCommands.cut);
            }

        } catch (Exception e) {
            // Logs the error. Slips finished before the failure stay in the returned bytes, but
            // the slip in progress has no feed or cut.
            LogUtils.e(e);
        }

        return outputStream.toByteArray();
    }
}
