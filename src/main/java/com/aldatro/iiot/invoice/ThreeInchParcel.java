/*
 * Builds the byte stream for a parcel receipt on a three-inch printer. It interleaves printer
 * commands from PrinterCommands with text from a TransactionModel, the employee found by its code,
 * and the organization details, all read through DBHelper. getBytes writes into one in-memory
 * stream in a fixed order: initialise, leading feed, optional organization header, title, bill
 * lines, item table, trailing feed, cut. Space padding keeps fields at fixed columns on the paper.
 * If an exception is thrown, writing stops, the error is logged, and the bytes written so far are
 * still returned.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;

public class ThreeInchParcel {

    private MySharedPrefs sharedPrefs;
    private DBHelper dbHelper;

    /**
     * Both helpers are created once here, and getBytes reuses the DBHelper on every call.
     */
    public ThreeInchParcel(Context context) {
        sharedPrefs = new MySharedPrefs(context);
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the receipt bytes for one transaction. The feed counts before and after the body
     * come from AppData.beforeFeed and AppData.afterFeed, converted with MathUtils.getInt.
     */
    public byte[] getBytes(TransactionModel transaction) {

        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);

        EmployeeModel employeeModel = dbHelper.retrieveEmployee(transaction.getEmployeeCode());
        // Stays empty when no employee matches the code, so the User field below is still padded
        // to its full 11 characters.
        String employeeName = "";
        if (employeeModel != null) {
            employeeName = employeeModel.getEmployeeName();
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        try {

            outputStream.write(PrinterCommands.initPrinter);
            outputStream.write(TestPrints.feed(beforeFeed));

            // Organization Details
            {
                outputStream.write(PrinterCommands.middleAlign);
                // The header prints only when organization printing is enabled and details exist.
                // An empty organization name skips just the name line; the split line under it
                // still prints.
                if (AppData.isPrintOrganization && organizationModel != null) {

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
                outputStream.write("PARCEL RECEIPT\n".getBytes());

                outputStream.write(PrinterCommands.leftAlign);

                {
                    // Print Bill No
                    outputStream.write("Bill No : ".getBytes());
                    // The bill number is printed in full. If it is shorter than 15 characters it
                    // is padded with spaces to 15, so Date starts at the same column: "B42" gets
                    // 12 spaces. A number of 15 or more characters is not cut, so it pushes Date
                    // to the right.
                    outputStream.write(transaction.getBillNumber().getBytes());
                    if (transaction.getBillNumber().length() < 15) {
                        StringBuilder builder = new StringBuilder();
                        int lenToFill = 15 - transaction.getBillNumber().length();
                        for (int i = 0; i < lenToFill; i++) {
                            builder.append(" ");
                        }
                        outputStream.write(builder.toString().getBytes());
                    }

                    // Print Bill Date
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write("Date : ".getBytes());
                    // Only the first 16 characters of the bill date are printed. A shorter date
                    // string throws here, and the catch below ends the receipt at this point.
                    outputStream.write((transaction.getBillDate().substring(0, 16) + "\n").getBytes());

                    // Print Bill Type
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write("Type:".getBytes());
                    // The bill type follows the same 15-character padding rule as the bill number,
                    // so the User field lines up; a longer type is printed whole.
                    outputStream.write(transaction.getBillType().getBytes());
                    if (transaction.getBillType().length() < 15) {
                        StringBuilder builder = new StringBuilder();
                        int lenToFill = 15 - transaction.getBillType().length();
                        for (int i = 0; i < lenToFill; i++) {
                            builder.append(" ");
                        }
                        outputStream.write(builder.toString().getBytes());
                    }

                    // Print Bill User
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write(" User:".getBytes());
                    // The employee name always takes exactly 11 characters. A 4-character name
                    // gets 7 spaces, and a 14-character name is cut to its first 11.
                    if (employeeName.length() < 11) {
                        outputStream.write(employeeName.getBytes());
                        StringBuilder builder = new StringBuilder();
                        int lenToFill = 11 - employeeName.length();
                        for (int i = 0; i < lenToFill; i++) {
                            builder.append(" ");
                        }
                        outputStream.write(builder.toString().getBytes());
                    } else {
                        outputStream.write(employeeName.substring(0, 11).getBytes());
                    }

                    // Print Bill Till
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write(" TILL:".getBytes());
                    // The terminal number ends the line that began with Bill Type.
                    outputStream.write((transaction.getTerminalNumber() + "\n").getBytes());
                    outputStream.write(PrinterCommands.splitLine.getBytes());

                }

                // Print Cart Items
                {
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write("Item Description                  Quantity\n".getBytes());
                    outputStream.write(PrinterCommands.normalFont);
                    outputStream.write(PrinterCommands.splitLine.getBytes());

                    // Items print in cart order, one line each. An empty cart prints the heading
                    // and two split lines with no rows.
                    for (int i = 0; i < transaction.getCartItems().size(); i++) {

                        StringBuilder descBuilder = new StringBuilder();

                        CartModel cartItem = transaction.getCartItems().get(i);
                        // Each description is fixed at 34 characters, cut or space-padded, and
                        // then followed by a space, the quantity and a newline. For example "Tea"
                        // becomes "Tea" plus 31 spaces, then " 2".
                        if (cartItem.getProductName().length() >= 34) {
                            descBuilder.append(cartItem.getProductName().substring(0, 34));
                        } else {
                            descBuilder.append(cartItem.getProductName());
                            int lenToFill = 34 - cartItem.getProductName().length();
                            for (int c = 0; c < lenToFill; c++) {
                                descBuilder.append(" ");
                            }
                        }
                        descBuilder.append(" ").append(cartItem.getQuantity()).append("\n");

                        outputStream.write(descBuilder.toString().getBytes());
                    }

                    outputStream.write(PrinterCommands.splitLine.getBytes());
                }
            }


            outputStream.write(TestPrints.feed(afterFeed));
            outputStream.write(PrinterCommands.cut);

        } catch (Exception e) {
            // Catches IOException from the writes and runtime errors such as the date substring.
            // The logged error leaves a stream with no trailing feed or cut.
            LogUtils.e(e);
        }

        // Returns whatever was written, which is complete only if no exception occurred.
        return outputStream.toByteArray();
    }
}
