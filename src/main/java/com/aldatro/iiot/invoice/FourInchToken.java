/*
 * Builds a four-inch token print job with one separate ticket per cart item. Each ticket carries
 * its own printer initialisation, leading feed, optional organisation name, TOKEN RECEIPT title,
 * bill number and date, then the item name and quantity in bold, a trailing feed and a cut.
 * Tickets are written in cart order into a single byte stream, so one call prints all of them back
 * to back. Feed lengths come from AppData, and organisation details come from the database helper.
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

public class FourInchToken {

    private MySharedPrefs sharedPrefs;
    private DBHelper dbHelper;

    public FourInchToken(Context context) {
        sharedPrefs = new MySharedPrefs(context);
        dbHelper = new DBHelper(context);
    }

    public byte[] getBytes(TransactionModel model) {
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);

        ByteArrayOutputStream printData = new ByteArrayOutputStream();
        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        try {
            // Every step below repeats for each item, so an empty cart yields an empty array with
            // no initialisation and no cut.
            for (CartModel cartModel :model.getCartItems()){
                /* Initialize Printer */
                printData.write(PrinterCommands.initPrinter);
                printData.write(TestPrints.feed(beforeFeed));
                printData.write(PrinterCommands.middleAlign);

                // The condition matches the parcel receipt, so an empty organisation name still
                // gets the separator line.
                if (organizationModel != null && AppData.isPrintOrganization){
                    printData.write(PrinterCommands.bigAndBold);
                    if (!organizationModel.getOrganizationName().isEmpty())
                    {
                        printData.write(organizationModel.getOrganizationName().getBytes());
                        printData.write(PrinterCommands.nextRow);
                    }

                    printData.write(PrinterCommands.bold);
                    printData.write(PrinterCommands.splitLine.getBytes());
                }

                printData.write(PrinterCommands.bold);
                printData.write("TOKEN RECEIPT\n".getBytes());

                printData.write(PrinterCommands.leftAlign);
                // Uses the same 15-character padding as the parcel receipt, so the Date field
                // starts right after the padded bill number.
                printData.write(("Bill No : " + model.getBillNumber()).getBytes());
                if (model.getBillNumber().length() < 15){
                    int space = 15 - model.getBillNumber().length();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < space; i++){
                        stringBuilder.append(" ");
                    }
                    printData.write(stringBuilder.toString().getBytes());
                }
                printData.write(("Date : " + model.getBillDate().substring(0, 16) + "\n").getBytes());
                printData.write(PrinterCommands.splitLine.getBytes());
                printData.write(PrinterCommands.bold);

                StringBuilder stringBuilder = new StringBuilder();

                // The token line gives the name 32 columns, two fewer than the parcel receipt,
                // followed by the quantity and " Qty"; for example "Burger" (6 chars) gets 26
                // spaces.
                if (cartModel.getProductName().length() >= 32){
                    stringBuilder.append(cartModel.getProductName(), 0, 32);
                } else {
                    stringBuilder.append(cartModel.getProductName());
                    int space = 32 - cartModel.getProductName().length();

                    for (int i = 0; i < space; i++){
                        stringBuilder.append(" ");
                    }
                }
                stringBuilder.append(" ").append(cartModel.getQuantity()).append(" Qty\n");
                printData.write(stringBuilder.toString().getBytes());
                printData.write(PrinterCommands.normalFont);
                printData.write(PrinterCommands.splitLine.getBytes());



                /* Feed after printing */
                printData.write(TestPrints.feed(afterFeed));

                printData.write(PrinterCommands.cut);
            }


        } catch (Exception e){
            LogUtils.e(e);
        }

        return printData.toByteArray();
    }
}
