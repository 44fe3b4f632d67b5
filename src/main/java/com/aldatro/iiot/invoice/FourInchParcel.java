/*
 * Builds the byte stream for a four-inch parcel receipt. The stream holds printer initialisation,
 * a leading feed and an optional centred organisation name. A header follows with the bill number,
 * date, bill type, cashier and till, then one line per cart item with its quantity, a trailing
 * feed and a cut. The cashier name comes from the employee found by the transaction's employee
 * code, and the organisation details come from the database helper built in the constructor. Both
 * feed lengths are parsed from AppData with MathUtils.getInt, and any exception while writing is
 * logged while the bytes written so far are still returned.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;

public class FourInchParcel {

    /**
     * Created once per instance from the context, and used by getBytes for both the employee
     * lookup and the organisation details.
     */
    private DBHelper dbHelper;

    public FourInchParcel(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the whole receipt as one array, aligning fields by padding with spaces to fixed
     * widths rather than by printer positioning commands.
     */
    public byte[] getBytes(TransactionModel model) {
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);

        // Stays empty when no employee matches the code, which later prints 11 spaces in the User
        // column.
        String cashierName = "";
        EmployeeModel employeeModel = dbHelper.retrieveEmployee(model.getEmployeeCode());

        if (employeeModel != null){
            cashierName = employeeModel.getEmployeeName();
        }

        ByteArrayOutputStream printData = new ByteArrayOutputStream();
        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        try {

            /* Initialize Printer */
            printData.write(PrinterCommands.initPrinter);
            printData.write(TestPrints.feed(beforeFeed));
            printData.write(PrinterCommands.middleAlign);

            // The organisation block prints only when the setting is on and a record exists, and
            // an empty name still prints the separator line.
            if (AppData.isPrintOrganization && organizationModel != null){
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
            printData.write("PARCEL RECEIPT\n".getBytes());

            printData.write(PrinterCommands.leftAlign);
            // The bill number is written in full and then padded to 15 characters, so "B1024" (5
            // chars) gets 10 spaces; longer numbers are not cut and push the Date field to the
            // right.
            printData.write("Bill No : ".getBytes());
            printData.write(model.getBillNumber().getBytes());
            if (model.getBillNumber().length() < 15){
                int space = 15 - model.getBillNumber().length();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < space; i++){
                    stringBuilder.append(" ");
                }
                printData.write(stringBuilder.toString().getBytes());
            }
            printData.write(PrinterCommands.bold);
            printData.write("Date : ".getBytes());
            // Only the first 16 characters of the bill date are kept, and a shorter date throws
            // into the catch below, so the receipt ends at this point.
            printData.write((model.getBillDate().substring(0, 16) + "\n").getBytes());

            printData.write(PrinterCommands.bold);
            printData.write("Type:".getBytes());
            printData.write(model.getBillType().getBytes());
            if (model.getBillType().length() < 15){
                int space = 15 - model.getBillType().length();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < space; i++){
                    stringBuilder.append(" ");
                }
                printData.write(stringBuilder.toString().getBytes());
            }

            printData.write(PrinterCommands.bold);
            printData.write(" User:".getBytes());

            // The User column is exactly 11 characters: shorter names are padded and longer ones
            // truncated, so "Ann" is followed by 8 spaces.
            if (cashierName.length() < 11){
                printData.write(cashierName.getBytes());
                int space = 11 - cashierName.length();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < space; i++){
                    stringBuilder.append(" ");
                }
                printData.write(stringBuilder.toString().getBytes());
            } else {
                printData.write(cashierName.substring(0, 11).getBytes());
            }

            printData.write(PrinterCommands.bold);
            printData.write(" TILL:".getBytes());
            printData.write((model.getTerminalNumber() + "\n").getBytes());

            printData.write(PrinterCommands.splitLine.getBytes());

            printData.write(PrinterCommands.bold);
            printData.write("Item Description                  Quantity\n".getBytes());
            printData.write(PrinterCommands.normalFont);
            printData.write(PrinterCommands.splitLine.getBytes());

            // Each item line is the product name fitted to 34 characters, a space and the
            // quantity, so "Tea" gets 31 spaces and quantities start at column 36; names of 34 or
            // more characters are cut to 34. An empty cart still prints the header and both
            // separators.
            for (int i = 0; i < model.getCartItems().size(); i++){
                StringBuilder stringBuilder = new StringBuilder();
                CartModel cartModel = model.getCartItems().get(i);
                if (cartModel.getProductName().length() >= 34){
                    stringBuilder.append(cartModel.getProductName(), 0, 34);
                } else {
                    stringBuilder.append(cartModel.getProductName());
                    int space = 34 - cartModel.getProductName().length();

                    for (int j = 0; j < space; j++){
                        stringBuilder.append(" ");
                    }
                }
                stringBuilder.append(" ").append(cartModel.getQuantity()).append("\n");
                printData.write(stringBuilder.toString().getBytes());
            }

            /* Added extra line. */
            printData.write(PrinterCommands.splitLine.getBytes());

            /* Feed after printing */
            printData.write(TestPrints.feed(afterFeed));

            printData.write(PrinterCommands.cut);

        } catch (Exception e){
            LogUtils.e(e);
        }

        return printData.toByteArray();
    }
}
