/*
 * Builds a kitchen order ticket as one byte array: feed, a centered "KOT" title, a bill number and
 * date row, a type, user and till row, then a two-column list of item names and quantities, a
 * closing feed and the cut command. Feed counts are read from AppData on each call, and the
 * employee name comes from the DBHelper made in the constructor. Any exception is only logged, and
 * the bytes written before it are still returned.
 */
package com.aldatro.iiot.invoice;

import android.app.Activity;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ThreeInchKOT {

    private MySharedPrefs sharedPrefs;
    private DBHelper dbHelper;

    public ThreeInchKOT(Activity context) {
        sharedPrefs = new MySharedPrefs(context);
        dbHelper = new DBHelper(context);
    }

    /**
     * Each row of kotItemsList gives the item name at index 0 and the quantity text at index 1;
     * the rest of the row is ignored. sales is used without a null check, and its bill date needs
     * at least 16 characters.
     */
    public byte[] getBytes(ArrayList<String[]> kotItemsList, TransactionModel sales) {
        int upPadding = MathUtils.getInt(AppData.beforeFeedKot);
        int bottomPadding = MathUtils.getInt(AppData.afterFeedKot);
        StringBuilder sb;

        // Names are cut to 33 characters and a space, or padded to 34, after a 2-space indent, so
        // the quantity begins at column 36, under the "Quantity" heading.
        int descriptionLength = 34;

        EmployeeModel user = dbHelper.retrieveEmployee(sales.getEmployeeCode());
        String userName = "";
        if (user != null) {
            userName = user.getEmployeeName();
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {

            outputStream.write(TestPrints.feed(upPadding));
            outputStream.write(PrinterCommands.middleAlign);
            outputStream.write(PrinterCommands.bold);
            outputStream.write("KOT\n".getBytes());

            outputStream.write(PrinterCommands.leftAlign);
            outputStream.write(PrinterCommands.bold);
            outputStream.write("Bill No : ".getBytes());
            outputStream.write(sales.getBillNumber().getBytes());
            if (sales.getBillNumber().length() < 15) {
                StringBuilder builder = new StringBuilder();
                int j = 15 - sales.getBillNumber().length();
                for (int i = 0; i < j; i++) {
                    builder.append(" ");
                }
                outputStream.write(builder.toString().getBytes());
            }


            outputStream.write(PrinterCommands.bold);
            outputStream.write("Date : ".getBytes());
            outputStream.write((sales.getBillDate().substring(0, 16) + "\n").getBytes());

            outputStream.write(PrinterCommands.bold);
            outputStream.write("Type:".getBytes());
            outputStream.write(sales.getBillType().getBytes());
            if (sales.getBillType().length() < 15) {
                StringBuilder builder = new StringBuilder();
                int j = 15 - sales.getBillType().length();
                for (int i = 0; i < j; i++) {
                    builder.append(" ");
                }
                outputStream.write(builder.toString().getBytes());
            }
            outputStream.write(PrinterCommands.bold);
            outputStream.write(" User:".getBytes());
            // The user width is fixed at 11, the same as the invoice layout with the bill type
            // shown. A name of 11 or more characters prints its first 11.
            if (userName.length() < 11) {
                outputStream.write(userName.getBytes());
                StringBuilder builder = new StringBuilder();
                int j = 11 - userName.length();
                for (int i = 0; i < j; i++) {
                    builder.append(" ");
                }
                outputStream.write(builder.toString().getBytes());
            } else {
                outputStream.write(userName.substring(0, 11).getBytes());
            }

            outputStream.write(PrinterCommands.bold);
            outputStream.write(" TILL:".getBytes());
            outputStream.write((sales.getTerminalNumber() + "\n").getBytes());

            outputStream.write(PrinterCommands.splitLine.getBytes());
            outputStream.write(PrinterCommands.bold);

            outputStream.write("  Description                       Quantity\n".getBytes());


            outputStream.write(PrinterCommands.normalFont);

            outputStream.write(PrinterCommands.splitLine.getBytes());

            for (int i = 0; i < kotItemsList.size(); i++) {
                sb = new StringBuilder();
                String[] dataRow = kotItemsList.get(i);
                sb.append("  ");
                // Worked cases: a 40-character name prints its first 33 characters and a space,
                // and "Tea" is followed by 31 spaces. In both cases the quantity text starts at
                // the same column.
                if (dataRow[0].length() >= descriptionLength) {
                    sb.append(dataRow[0].substring(0, descriptionLength - 1)).append(" ");
                } else {
                    sb.append(dataRow[0]);
                    int j = descriptionLength - dataRow[0].length();
                    for (int k = 0; k < j; k++) {
                        sb.append(" ");
                    }
                }
                // The quantity string is printed as given, with no padding or formatting.
                sb.append(dataRow[1]);
                sb.append("\n");
                outputStream.write(sb.toString().getBytes());

            }
            outputStream.write(PrinterCommands.splitLine.getBytes());

            outputStream.write("\r\n".getBytes());
            outputStream.write(TestPrints.feed(bottomPadding));
            outputStream.write(PrinterCommands.cut);
        } catch (Exception e) {
            // No cut is written on this path, so the returned bytes end wherever the failure
            // occurred.
            LogUtils.e(e);
        }
        return outputStream.toByteArray();
    }
}
