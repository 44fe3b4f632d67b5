/*
 * Builds a KOT print job for one transaction as a single byte array. It writes the feed, a centred
 * bold "KOT" title, then the bill number, date, type, user and till. Next comes a two-column list
 * of item names and quantities taken from printKOTCartItems, then the closing feed and cut. The
 * employee name comes from DBHelper, and the feed counts come from the KOT-specific AppData
 * settings.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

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

public class TwoInchKOT {
    private MySharedPrefs sharedPrefs;
    private DBHelper dbHelper;
    public TwoInchKOT(Context context){
        sharedPrefs = new MySharedPrefs(context);
        dbHelper = new DBHelper(context);
    }
    /**
     * printModel must be non-null, because the employee lookup runs before the try and a null
     * model throws straight to the caller. Each printKOTCartItems entry is read as the name at
     * index 0 and the quantity at index 1. On an exception inside the try, the error is logged and
     * the bytes written so far are returned.
     */
    public byte[] getBytes(ArrayList<String[]> printKOTCartItems, TransactionModel printModel) {
        int beforeFeed = MathUtils.getInt(AppData.beforeFeedKot);
        int afterFeed = MathUtils.getInt(AppData.afterFeedKot);
        EmployeeModel employeeModel = dbHelper.retrieveEmployee(printModel.getEmployeeCode());
        String userName = "";
        if (employeeModel != null)
            userName = employeeModel.getEmployeeName();
        ByteArrayOutputStream printBytes = new ByteArrayOutputStream();
        try {
            printBytes.write(TestPrints.feed(beforeFeed));
            printBytes.write(PrinterCommands.middleAlign);
            printBytes.write(PrinterCommands.bold);
            printBytes.write("KOT\n".getBytes());
            printBytes.write(PrinterCommands.leftAlign);
            printBytes.write(PrinterCommands.bold);
            printBytes.write("Bill No : ".getBytes());
            printBytes.write((printModel.getBillNumber()+"\n").getBytes());
            printBytes.write(PrinterCommands.bold);
            printBytes.write("Date : ".getBytes());
            // Keeps the first 16 characters of the stored date; a shorter date throws and ends the
            // ticket at this point.
            printBytes.write((printModel.getBillDate().substring(0, 16) + "\n").getBytes());

            printBytes.write(PrinterCommands.bold);
            printBytes.write("Type:".getBytes());
            printBytes.write((printModel.getBillType()+"\n").getBytes());

            printBytes.write(PrinterCommands.bold);
            printBytes.write("User:".getBytes());
            // Here the user name is padded or cut to 15 characters, not 11, so " TILL:" starts 20
            // characters into the line.
            if (userName.length() < 15) {
                printBytes.write((userName).getBytes());
                StringBuilder emptyText = new StringBuilder();
                for (int i = 0; i < (15 - userName.length()); i++) {
                    emptyText.append(" ");
                }
                printBytes.write(emptyText.toString().getBytes());
            }else {
                printBytes.write((userName.substring(0,15)).getBytes());
            }
            printBytes.write(PrinterCommands.bold);
            printBytes.write(" TILL:".getBytes());
            printBytes.write((printModel.getTerminalNumber() + "\n").getBytes());
            printBytes.write(PrinterCommands.splitLine.getBytes());
            printBytes.write(PrinterCommands.bold);
            printBytes.write(" Description           Quantity\n".getBytes());
            // Bold is switched off before the item rows, so only the headings print in bold.
            printBytes.write(PrinterCommands.normalFont);
            printBytes.write(PrinterCommands.splitLine.getBytes());
            for (int i = 0; i < printKOTCartItems.size(); i++) {
                StringBuilder rowData = new StringBuilder();
                String[] itemDetails = printKOTCartItems.get(i);
                rowData.append("  ");
                // Each row has a 2-space indent, then the name padded to 23 characters or cut to
                // 22 and a space, then the quantity unpadded. A 10-character name gets 13 spaces.
                if (itemDetails[0].length() >= 23) {
                    rowData.append(itemDetails[0].substring(0, 22)).append(" ");
                } else {
                    rowData.append(itemDetails[0]);
                    for (int k = 0; k < (23 - itemDetails[0].length()); k++) {
                        rowData.append(" ");
                    }
                }
                rowData.append(itemDetails[1]).append("\n");
                printBytes.write(rowData.toString().getBytes());
            }
            printBytes.write(PrinterCommands.splitLine.getBytes());
            printBytes.write("\r\n".getBytes());
            printBytes.write(TestPrints.feed(afterFeed));
            printBytes.write(PrinterCommands.cut);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return printBytes.toByteArray();
    }
}
