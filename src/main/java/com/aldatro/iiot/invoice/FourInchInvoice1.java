package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.NumberToWords;
import com.aldatro.iiot.helper.POSHelper;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.BitmapDecodeUtil;
import com.aldatro.iiot.utils.BitmapUtils;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Objects;

import static com.aldatro.iiot.constants.PrinterCommands.amountInWords;
import static com.aldatro.iiot.constants.PrinterCommands.bigAndBold;
import static com.aldatro.iiot.constants.PrinterCommands.bold;
import static com.aldatro.iiot.constants.PrinterCommands.grandTotalText;
import static com.aldatro.iiot.constants.PrinterCommands.gstSummary;
import static com.aldatro.iiot.constants.PrinterCommands.initPrinter;
import static com.aldatro.iiot.constants.PrinterCommands.leftAlign;
import static com.aldatro.iiot.constants.PrinterCommands.middleAlign;
import static com.aldatro.iiot.constants.PrinterCommands.nextRow;
import static com.aldatro.iiot.constants.PrinterCommands.rightAlign;
import static com.aldatro.iiot.constants.PrinterCommands.roundingOffText;
import static com.aldatro.iiot.constants.PrinterCommands.splitLine;
import static com.aldatro.iiot.constants.PrinterCommands.splitLine15;
import static com.aldatro.iiot.constants.PrinterCommands.subTotalText;
import static com.aldatro.iiot.invoice.TestPrints.feed;

/**
 * Builds the ESC/POS byte chunks for a four-inch receipt. Each list entry is sent to the printer
 * as a separate write, so the order of entries is the order on paper.
 */
public class FourInchInvoice1 {

    private DBHelper dbHelper;

    public FourInchInvoice1(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the receipt as ordered chunks: init and optional duplicate banner, headers, logo,
     * body, optional QR code, footers, trailing feed, then cut. A null transaction yields an empty
     * list. Any exception is logged and null is returned, so no partial receipt is printed.
     */
    public ArrayList<byte[]> getBytes(TransactionModel tran, boolean isDuplicate) {

        ArrayList<byte[]> byteArrayList = new ArrayList<>();
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);
        // The organization is read before the null check, so the database is queried even when
        // nothing will print.
        OrganizationModel organization = dbHelper.getOrganizationDetails();
        if (tran == null) {
            return byteArrayList;
        }
        EmployeeModel employeeModel = dbHelper.retrieveEmployee(tran.getEmployeeCode());
        String userName = "";
        if (employeeModel != null) {
            userName = employeeModel.getEmployeeName();
        }
        try {
            ByteArrayOutputStream bos0;
            ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
            // Reset the printer first so styles left over from an earlier job do not leak into
            // this receipt.
            bos1.write(initPrinter);

            bos1.write(feed(beforeFeed));
            if (isDuplicate) {
                bos1.write(middleAlign);
                bos1.write(bold);
                bos1.write("Duplicate Copy\n".getBytes());
            }
            byteArrayList.add(bos1.toByteArray());

            ByteArrayOutputStream headerBOS = null;

            // Header line 2 reuses the header-1 stream when one exists, so both lines share one
            // chunk and one centred bold style.
            if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                bos0 = new ByteArrayOutputStream();
                bos0.write(middleAlign);
                bos0.write(bold);
                bos0.write(AppData.headerText1.getBytes());
                bos0.write(nextRow);
                headerBOS = bos0;
            }
            if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                // Only line 2 is enabled, so this stream needs its own alignment and bold prefix.
                if (headerBOS == null) {
                    ByteArrayOutputStream bas = new ByteArrayOutputStream();
                    bas.write(middleAlign);
                    bas.write(bold);
                    headerBOS = bas;
                }
                headerBOS.write(AppData.headerText2.getBytes());
                headerBOS.write(nextRow);
            }
            if (headerBOS != null) {
                byteArrayList.add(headerBOS.toByteArray());
            }

            // The logo is sent as two chunks, the alignment command and then the raster image. An
            // organization without an image prints no logo.
            if (AppData.isPrintLogo) {

                byte[] byteImg = null;
                if (organization != null && organization.getOrganizationImage() != null) {
                    byteImg = BitmapDecodeUtil.decodeBitmap(organization.getOrganizationImage());
                }
                if (byteImg != null) {
                    // Print logo at the top center
                    byteArrayList.add(middleAlign);
                    byteArrayList.add(byteImg);
                }
            }

            // A new stream for the body. The first one was already added to the list, so writing
            // to it now would change nothing on paper.
            bos1 = new ByteArrayOutputStream();
            if (AppData.isPrintOrganization && organization != null) {

                // Write organization's full address
                bos1.write(middleAlign);
                bos1.write(bigAndBold);
                // Unlike the other address fields, the name is not null-checked and assumes a
                // non-null string.
                if (!organization.getOrganizationName().isEmpty()) {
                    bos1.write(organization.getOrganizationName().getBytes());
                    bos1.write(nextRow);
                }
                bos1.write(bold);
                if (organization.getAddressLine1() != null) {
                    if (!organization.getAddressLine1().isEmpty()) {
                        bos1.write(organization.getAddressLine1().getBytes());
                        bos1.write(",".getBytes());
                    }
                }
                if (organization.getAddressLine2() != null) {
                    if (!organization.getAddressLine2().isEmpty()) {
                        bos1.write(organization.getAddressLine2().getBytes());
                        bos1.write(",".getBytes());
                    }
                }
                bos1.write(nextRow);
                if (organization.getLocation() != null) {
                    if (!organization.getLocation().isEmpty()) {
                        bos1.write(organization.getLocation().getBytes());
                        bos1.write(",".getBytes());
                    }
                }
                if (organization.getCityDistrict() != null) {
                    if (!organization.getCityDistrict().isEmpty()) {
                        bos1.write(organization.getCityDistrict().getBytes());
                        bos1.write(",".getBytes());
                    }
                }
                bos1.write(nextRow);
                if (organization.getState() != null) {
                    if (!organization.getState().isEmpty()) {
                        bos1.write(organization.getState().getBytes());
                        bos1.write("-".getBytes());
                    }
                }
                if (organization.getPinCode() != null) {
                    if (!organization.getPinCode().isEmpty()) {
                        bos1.write(organization.getPinCode().getBytes());
                        bos1.write(".".getBytes());
                    }
                }
                bos1.write(nextRow);
                // An empty GST number still prints the "GST : " label; only null skips it.
                if (organization.getGstNumber() != null) {
                    bos1.write(("GST : " + organization.getGstNumber()).getBytes());
                    bos1.write(nextRow);
                }
                bos1.write(splitLine.getBytes());
            }
            String coustomerName;
            String mobileNumber;
            ContactsModel contactsModel = dbHelper.getCustomerByCode(tran.getCustomerCode());
            if (AppData.isPrintCustomerDetails && contactsModel != null) {
                bos1.write(leftAlign);
                bos1.write(bold);
                bos1.write("Customer : ".getBytes());
                coustomerName = contactsModel.getName();
                bos1.write(coustomerName.getBytes());

                mobileNumber = Objects.toString(contactsModel.getMobile(), "");
                bos1.write(bold);
                bos1.write("  Ph : ".getBytes());
                bos1.write(mobileNumber.getBytes());
                bos1.write(nextRow);

                String customerGst = Objects.toString(contactsModel.getGstNumber(), "");
                bos1.write(("GST : " + customerGst).getBytes());
                // Pads the customer GST field to 15 characters so "State" starts in the same
                // column. A 15-character GSTIN gets no padding and runs straight into "State".
                if (customerGst.length() < 15) {
                    StringBuilder pad = new StringBuilder();
                    for (int i = 0; i < 15 - customerGst.length(); i++) {
                        pad.append(" ");
                    }
                    bos1.write(pad.toString().getBytes());
                }
                bos1.write(("State : " + contactsModel.getState()).getBytes());
                bos1.write(nextRow);
                bos1.write(splitLine.getBytes());
            }

            bos1.write(leftAlign);
            bos1.write(bold);
            bos1.write("Bill No : ".getBytes());
            bos1.write(tran.getBillNumber().getBytes());

            // Pads the bill number to 15 characters so "Date" lines up across receipts. Longer
            // numbers are not cut and push the date to the right.
            if (tran.getBillNumber().length() < 15) {
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 15 - tran.getBillNumber().length(); i++) {
                    pad.append(" ");
                }
                bos1.write(pad.toString().getBytes());
            }

            bos1.write(bold);
            bos1.write("Date : ".getBytes());
            // Keeps only the first 16 characters of the bill date. The date string must be at
            // least 16 characters long, or substring throws and the receipt stops here.
            String newString = tran.getBillDate().substring(0, 16);
            bos1.write((newString + "\n").getBytes());

            bos1.write(bold);
            // The user column is narrower when the bill type shares its row
            int maxNameLength = 19;
            if (AppData.isPrintBillType) {
                bos1.write("Type:".getBytes());
                bos1.write(tran.getBillType().getBytes());
                if (tran.getBillType().length() < 15) {
                    StringBuilder pad = new StringBuilder();
                    for (int i = 0; i < 15 - tran.getBillType().length(); i++) {
                        pad.append(" ");
                    }
                    bos1.write(pad.toString().getBytes());
                }
                bos1.write(" ".getBytes());
                // The type label (5), padded type (15) and separator (1) take 21 columns, so the
                // user name shrinks from 19 to 11 characters to keep the row on one line.
                maxNameLength = maxNameLength - 8;
            }
            bos1.write(bold);
            bos1.write("User:".getBytes());
            // Names shorter than the limit are padded to it, and longer ones are cut to exactly
            // maxNameLength, so TILL always starts in the same column.
            if (userName.length() < maxNameLength) {
                bos1.write(userName.getBytes());

                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < maxNameLength - userName.length(); i++) {
                    pad.append(" ");
                }
                bos1.write(pad.toString().getBytes());
            } else {
                bos1.write(userName.substring(0, maxNameLength).getBytes());
            }

            bos1.write(bold);
            if (AppData.isPrintBillType) {
                bos1.write(" TILL:".getBytes());
            } else {
                bos1.write(" TILL : ".getBytes());
            }
            bos1.write((tran.getTerminalNumber() + "\n").getBytes());
            bos1.write(splitLine.getBytes());
            bos1.write(bold);
            if (AppData.isPrintTaxColumn) {
                bos1.write("Description       TAX %    Price  Qty      Total\n".getBytes());
            } else {
                bos1.write("Description              Price    Qty      Total\n".getBytes());
            }
            bos1.write(splitLine.getBytes());
            float totalSavedAmount = 0;

            // The description width leaves room for the optional TAX column: 22 characters without
            // it and 17 with it (5-wide tax value plus one space). These widths must match the
            // header text above.
            int maxDescLen = 22;
            if (AppData.isPrintTaxColumn) {
                maxDescLen = 17;
            }
            for (int i = 0; i < tran.getCartItems().size(); i++) {
                StringBuilder itemRow = new StringBuilder();
                CartModel item = (CartModel) tran.getCartItems().get(i);
                if (item.getProductName().length() > maxDescLen) {
                    itemRow.append(item.getProductName().substring(0, maxDescLen));
                } else {
                    itemRow.append(item.getProductName());
                    int nameLen = item.getProductName().length();
                    int pad = maxDescLen - nameLen;
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }
                itemRow.append(" ");
                if (AppData.isPrintTaxColumn) {
                    // Tax percent is CGST plus SGST, printed as a float. For example, 9 + 9 prints
                    // as "18.0" and is padded to 5 characters.
                    float taxp = item.getCgstPercentage() + item.getSgstPercentage();
                    itemRow.append(taxp);
                    if (String.valueOf(taxp).length() < 5) {
                        int pad = 5 - String.valueOf(taxp).length();
                        for (int j = 0; j < pad; j++) {
                            itemRow.append(" ");
                        }
                    }
                    itemRow.append(" ");
                }
                // Prices are right-aligned in 7 columns and totals in 8, with left padding.
                // Quantity is left-aligned in 6 with right padding. Wider values shift the rest of
                // the row.
                if (MathUtils.getDecimalString(item.getUnitPrice()).length() < 7) {
                    int pad = 7 - MathUtils.getDecimalString(item.getUnitPrice()).length();
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }
                itemRow.append(MathUtils.getDecimalString(item.getUnitPrice()));

                if (AppData.isPrintTaxColumn) {
                    itemRow.append("  ");
                } else {
                    itemRow.append("   ");
                }
                itemRow.append(item.getQuantity());
                if (String.valueOf(item.getQuantity()).length() < 6) {
                    int pad = 6 - String.valueOf(item.getQuantity()).length();
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }


                itemRow.append(" ");
                if (MathUtils.getDecimalString(item.getTotalPrice()).length() < 8) {
                    int pad = 8 - MathUtils.getDecimalString(item.getTotalPrice()).length();
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }
                itemRow.append(MathUtils.getDecimalString(item.getTotalPrice()));

                itemRow.append("\n");
                bos1.write(itemRow.toString().getBytes());
                // Savings are summed only to decide whether the offers line prints and what it
                // shows.
                totalSavedAmount = totalSavedAmount + item.getSavedAmount();
            }
            bos1.write(splitLine.getBytes());
            bos1.write(rightAlign);
            bos1.write(bold);
            String subtotal = POSHelper.getSubTotal(tran.getCartItems());

            String grandTotal = POSHelper.getGrandTotal(subtotal);

            String roundedOff = POSHelper.getRoundedOff(grandTotal, subtotal);
            // Subtotal and round-off lines appear only when rounding changed the amount. Otherwise
            // only the grand total is printed. Each amount is right-aligned in 8 columns.
            if (MathUtils.getFloat(roundedOff) != 0) {
                bos1.write(subTotalText.getBytes());
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 8 - subtotal.length(); i++) {
                    pad.append(" ");
                }
                bos1.write(pad.toString().getBytes());
                bos1.write(subtotal.getBytes());
                bos1.write(nextRow);
                bos1.write(roundingOffText.getBytes());
                pad = new StringBuilder();
                for (int i = 0; i < 8 - roundedOff.length(); i++) {
                    pad.append(" ");
                }
                bos1.write(pad.toString().getBytes());
                bos1.write(roundedOff.getBytes());
                bos1.write(nextRow);
                bos1.write(splitLine15.getBytes());
            }
            bos1.write(bigAndBold);

            bos1.write(grandTotalText.getBytes());
            StringBuilder pad = new StringBuilder();
            for (int i = 0; i < 8 - grandTotal.length(); i++) {
                pad.append(" ");
            }
            bos1.write(pad.toString().getBytes());
            bos1.write(grandTotal.getBytes());
            bos1.write(nextRow);

            bos1.write(bold);
            bos1.write(splitLine15.getBytes());
            bos1.write(middleAlign);
            bos1.write(bold);

            if (totalSavedAmount > 0) {
                bos1.write(("Amount saved by offers :" + MathUtils.getDecimalString(totalSavedAmount) + "\n").getBytes());
            }
            bos1.write(("Total ( Items : " + tran.getTotalRecords() + " - Quantity : " + POSHelper.getTotalQuantity(tran.getCartItems()) + " )\n").getBytes());
            bos1.write("\r\n".getBytes());
            if (AppData.isPrintAmountWords) {
                bos1.write(bold);
                bos1.write(amountInWords.getBytes());
                bos1.write(nextRow);

                // Casting to long drops the fractional part, so the words spell only the whole
                // units. For example, 1234.50 is worded as 1234.
                long grttattt = (long) MathUtils.getFloat(grandTotal);
                String words = NumberToWords.convert(grttattt);
                // Capitalises the first letter. This assumes convert returns a non-empty string.
                words = words.substring(0, 1).toUpperCase() + words.substring(1);
                bos1.write(words.getBytes());
                bos1.write(nextRow);
            }

            if (AppData.isPrintGSTSummary) {

                String txableAMT = POSHelper.getTaxableAmount(tran.getCartItems());
                String igst = POSHelper.getIGSTAmount(tran.getCartItems());
                String cgst = POSHelper.getCGSTAmount(tran.getCartItems());
                String sgst = POSHelper.getSGSTAmount(tran.getCartItems());

                bos1.write(middleAlign);
                bos1.write(gstSummary.getBytes());
                bos1.write(leftAlign);
                bos1.write(splitLine.getBytes());
                // Column widths below, Taxable 9, CGST 7, SGST 7 and IGST 9 with single-space
                // separators, are set to match this heading.
                bos1.write(" Taxable    CGST    SGST    IGST     Total\n".getBytes());
                bos1.write(splitLine.getBytes());
                StringBuilder gstText = new StringBuilder();

                gstText.append(" ");
                gstText.append(txableAMT);
                if (txableAMT.length() < 9) {
                    pad = new StringBuilder();
                    for (int i = 0; i < 9 - txableAMT.length(); i++) {
                        pad.append(" ");
                    }
                    gstText.append(pad.toString());
                }
                gstText.append(" ");

                gstText.append(cgst);
                if (cgst.length() < 7) {
                    pad = new StringBuilder();
                    for (int i = 0; i < 7 - cgst.length(); i++) {
                        pad.append(" ");
                    }
                    gstText.append(pad.toString());
                }
                gstText.append(" ");
                gstText.append(sgst);
                if (sgst.length() < 7) {
                    pad = new StringBuilder();
                    for (int i = 0; i < 7 - sgst.length(); i++) {
                        pad.append(" ");
                    }
                    gstText.append(pad.toString());
                }
                gstText.append(" ");
                gstText.append(igst);
                if (igst.length() < 9) {
                    pad = new StringBuilder();
                    for (int i = 0; i < 9 - igst.length(); i++) {
                        pad.append(" ");
                    }
                    gstText.append(pad.toString());
                }
                gstText.append(" ");

                // The Total column reuses the rounded grand total, so it can differ from the sum
                // of taxable and tax amounts by the round-off.
                gstText.append(grandTotal);
                bos1.write(gstText.toString().getBytes());
                bos1.write(nextRow);
                bos1.write(splitLine.getBytes());

            }
            byteArrayList.add(bos1.toByteArray());


            if (AppData.isPrintQRCode) {
                float totalQuantity = POSHelper.getTotalQuantity(tran.getCartItems());
                // The QR payload is comma-separated. A comma inside any field would shift the
                // fields that follow it.
                String data = tran.getBillNumber() + "," + tran.getBillDate() + "," +
                        tran.getTerminalNumber() + "," + tran.getBillType() + "," +
                        tran.getTotalRecords() + "," + totalQuantity + "," + tran.getGrandTotal();
                bos1 = new ByteArrayOutputStream();
                bos1.write(middleAlign);
                bos1.write(BitmapUtils.getQRBytes(data));
                bos1.write("\r\n".getBytes());
                byteArrayList.add(bos1.toByteArray());
            }

            ByteArrayOutputStream footerBOS = null;

            // Footers are merged like headers: line 2 joins the line-1 stream, or starts its own
            // centred stream.
            if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                footerBOS = new ByteArrayOutputStream();
                footerBOS.write(middleAlign);
                footerBOS.write(AppData.footerText1.getBytes());
                footerBOS.write(nextRow);
            }
            if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                if (footerBOS == null) {
                    ByteArrayOutputStream bas = new ByteArrayOutputStream();
                    bas.write(middleAlign);
                    footerBOS = bas;
                }
                footerBOS.write(AppData.footerText2.getBytes());
                footerBOS.write(nextRow);
            }
            if (footerBOS != null) {
                byteArrayList.add(footerBOS.toByteArray());
            }


            bos0 = new ByteArrayOutputStream();
            bos0.write(feed(afterFeed));

            byteArrayList.add(bos0.toByteArray());
            // The cut goes last, after the after-feed, so all printed lines clear the cutter
            // first.
            byteArrayList.add(PrinterCommands.cut);
            return byteArrayList;

        } catch (Exception e) {
            LogUtils.e(e);
        }

        return null;
    }

}
