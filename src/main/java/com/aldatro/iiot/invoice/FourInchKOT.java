/*
 * Builds a kitchen order ticket as one byte array: leading feed, a bold centred "KOT" title, a
 * bill, date, type, user and till header, then one row per item with its name and quantity, a
 * trailing feed and a cut. Feed counts come from the KOT settings in AppData, and the user name
 * from the employee record. The transaction must be non-null, since the employee lookup runs
 * before the try block and its exception reaches the caller. Any exception inside the try is
 * logged and the bytes written so far are still returned.
 */
package com.aldatro.iiot.invoice;

import android.app.Activity;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import static com.aldatro.iiot.constants.PrinterCommands.bold;
import static com.aldatro.iiot.constants.PrinterCommands.cut;
import static com.aldatro.iiot.constants.PrinterCommands.leftAlign;
import static com.aldatro.iiot.constants.PrinterCommands.middleAlign;
import static com.aldatro.iiot.constants.PrinterCommands.normalFont;
import static com.aldatro.iiot.constants.PrinterCommands.splitLine;
import static com.aldatro.iiot.invoice.TestPrints.feed;

public class FourInchKOT {

    private DBHelper dbHelper;
    private MySharedPrefs sharedPrefs;

    /**
     * Both helpers are built from the given activity.
     */
    public FourInchKOT(Activity activity) {
        sharedPrefs = new MySharedPrefs(activity);
        dbHelper = new DBHelper(activity);
    }

    /**
     * Each item array needs the name at index 0 and the quantity text at index 1; a shorter array
     * throws and ends the ticket at that row.
     */
    public byte[] getBytes(ArrayList<String[]> items, TransactionModel tran) {

        int beforeFeed = MathUtils.getInt(AppData.beforeFeedKot);
        int afterFeed = MathUtils.getInt(AppData.afterFeedKot);

        EmployeeModel employeeModel = dbHelper.retrieveEmployee(tran.getEmployeeCode());
        String userName = "";
        if (employeeModel != null) {
            userName = employeeModel.getEmployeeName();
        }
        // Prepare the output stream
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {


            os.write(feed(beforeFeed));
            os.write(middleAlign);
            os.write(bold);
            os.write(("KOT\n").getBytes());
            os.write(normalFont);

            os.write(leftAlign);

            os.write(bold);
            os.write(("Bill No : ").getBytes());
            os.write((tran.getBillNumber()).getBytes());
            // Pads the bill number to 15 characters so "Date :" lines up; longer numbers shift it
            // right.
            if (tran.getBillNumber().length() < 15) {
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 15 - tran.getBillNumber().length(); i++) {
                    pad.append(" ");
                }
                os.write(pad.toString().getBytes());
            }

            os.write(bold);
            os.write(("Date : ").getBytes());
            // Keeps the first 16 characters of the bill date; a shorter date throws, leaving a
            // ticket without the rest of the rows or the cut.
            os.write((tran.getBillDate().substring(0, 16) + "\n").getBytes());

            os.write(bold);
            os.write(("Type:").getBytes());
            os.write(tran.getBillType().getBytes());
            if (tran.getBillType().length() < 15) {
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 15 - tran.getBillType().length(); i++) {
                    pad.append(" ");
                }
                os.write(pad.toString().getBytes());
            }

            os.write(bold);
            os.write((" User:").getBytes());
            // The user name gets 11 columns, the same budget the invoice uses when the bill type
            // shares the row; longer names are cut.
            if (userName.length() < 11) {
                os.write(userName.getBytes());
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 11 - userName.length(); i++) {
                    pad.append(" ");
                }
                os.write(pad.toString().getBytes());
            } else {
                os.write(userName.substring(0, 11).getBytes());
            }


            os.write(bold);
            os.write((" TILL:").getBytes());
            os.write((tran.getTerminalNumber() + "\n").getBytes());

            os.write(splitLine.getBytes());
            os.write(bold);
            os.write(("  Description                       Quantity\n").getBytes());
            os.write(normalFont);
            os.write(splitLine.getBytes());
            for (int i = 0; i < items.size(); i++) {
                StringBuilder itemRow = new StringBuilder();
                String[] item = items.get(i);
                itemRow.append("  ");
                // Names are cut to 33 characters and a space, or padded to 34, after a two-space
                // indent, which puts the quantity under the "Quantity" heading.
                if (item[0].length() >= 34) {
                    itemRow.append(item[0].substring(0, 33)).append(" ");
                } else {
                    itemRow.append(item[0]);
                    int pad = 34 - item[0].length();
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }

                // Quantity text is printed as given, with no width limit.
                itemRow.append(item[1]).append("\n");
                os.write(itemRow.toString().getBytes());
            }
            os.write(splitLine.getBytes());
            os.write("\r\n".getBytes());
            os.write(feed(afterFeed));
            os.write(cut);

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return os.toByteArray();
    }
}
