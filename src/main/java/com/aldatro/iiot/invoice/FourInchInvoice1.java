/*
 * Builds a printed sales receipt as an ordered list of printer byte chunks from a transaction, the
 * organization, customer and employee records read through DBHelper, and the print switches and
 * texts held in AppData. Each section is written into a ByteArrayOutputStream and appended when it
 * is done, while the logo, its alignment command and the cut are appended as raw arrays. The item
 * table, totals and GST summary go into one body chunk laid out in fixed-width columns padded with
 * spaces. Callers get null when any step throws and an empty list when the transaction is null.
 */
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

public class FourInchInvoice1 {

    /**
     * Created once in the constructor and used for the organization, employee and customer lookups
     * on every getBytes call.
     */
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
        // Feed counts come from AppData settings through MathUtils.getInt, and the organization is
        // read before the transaction is checked, so a null transaction still costs one database
        // read.
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);
        OrganizationModel organization = dbHelper.getOrganizationDetails();
        if (tran == null) {
            return byteArrayList;
        }
        // When no employee matches, userName stays empty and the User column below prints only
        // padding.
        EmployeeModel employeeModel = dbHelper.retrieveEmployee(tran.getEmployeeCode());
        String userName = "";
        if (employeeModel != null) {
            userName = employeeModel.getEmployeeName();
        }
        try {
            // First chunk: printer init, the leading feed and, for reprints, a centred bold
            // banner.
            ByteArrayOutputStream chunkStream = new ByteArrayOutputStream();
            chunkStream.write(initPrinter);

            chunkStream.write(feed(beforeFeed));
            if (isDuplicate) {
                chunkStream.write(middleAlign);
                chunkStream.write(bold);
                chunkStream.write("Duplicate Copy\n".getBytes());
            }
            byteArrayList.add(chunkStream.toByteArray());

            ByteArrayOutputStream headerBOS = null;

            // Alignment and bold are written once at the start of the shared header stream, so
            // header 2 only writes them itself when header 1 was skipped; with neither header
            // enabled no chunk is added.
            if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                headerBOS = new ByteArrayOutputStream();
                headerBOS.write(middleAlign);
                headerBOS.write(bold);
                headerBOS.write(AppData.headerText1.getBytes());
                headerBOS.write(nextRow);
            }
            if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                if (headerBOS == null) {
                    headerBOS = new ByteArrayOutputStream();
                    headerBOS.write(middleAlign);
                    headerBOS.write(bold);
                }
                headerBOS.write(AppData.headerText2.getBytes());
                headerBOS.write(nextRow);
            }
            if (headerBOS != null) {
                byteArrayList.add(headerBOS.toByteArray());
            }

            // The centring command is added as its own chunk just before the image, and nothing is
            // added when the organization has no image or decoding yields null.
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

            // Fresh stream for the body; everything from the organization block down to the GST
            // summary lands in this one chunk, added after the summary.
            chunkStream = new ByteArrayOutputStream();
            if (AppData.isPrintOrganization && organization != null) {

                // Write organization's full address
                chunkStream.write(middleAlign);
                chunkStream.write(bigAndBold);
                // Unlike the address fields, the name is not null-checked, so a null name throws
                // and the whole call returns null through the catch.
                if (!organization.getOrganizationName().isEmpty()) {
                    chunkStream.write(organization.getOrganizationName().getBytes());
                    chunkStream.write(nextRow);
                }
                chunkStream.write(bold);
                if (organization.getAddressLine1() != null) {
                    if (!organization.getAddressLine1().isEmpty()) {
                        chunkStream.write(organization.getAddressLine1().getBytes());
                        chunkStream.write(",".getBytes());
                    }
                }
                if (organization.getAddressLine2() != null) {
                    if (!organization.getAddressLine2().isEmpty()) {
                        chunkStream.write(organization.getAddressLine2().getBytes());
                        chunkStream.write(",".getBytes());
                    }
                }
                chunkStream.write(nextRow);
                if (organization.getLocation() != null) {
                    if (!organization.getLocation().isEmpty()) {
                        chunkStream.write(organization.getLocation().getBytes());
                        chunkStream.write(",".getBytes());
                    }
                }
                if (organization.getCityDistrict() != null) {
                    if (!organization.getCityDistrict().isEmpty()) {
                        chunkStream.write(organization.getCityDistrict().getBytes());
                        chunkStream.write(",".getBytes());
                    }
                }
                chunkStream.write(nextRow);
                if (organization.getState() != null) {
                    if (!organization.getState().isEmpty()) {
                        chunkStream.write(organization.getState().getBytes());
                        chunkStream.write("-".getBytes());
                    }
                }
                if (organization.getPinCode() != null) {
                    if (!organization.getPinCode().isEmpty()) {
                        chunkStream.write(organization.getPinCode().getBytes());
                        chunkStream.write(".".getBytes());
                    }
                }
                chunkStream.write(nextRow);
                // Printed whenever the number is non-null, so an empty value still prints the bare
                // "GST : " label.
                if (organization.getGstNumber() != null) {
                    chunkStream.write(("GST : " + organization.getGstNumber()).getBytes());
                    chunkStream.write(nextRow);
                }
                chunkStream.write(splitLine.getBytes());
            }
            String customerName;
            String mobileNumber;
            // The customer is always looked up; the block prints only when the switch is on and a
            // record is found. Mobile and GST fall back to empty text, but a null name throws.
            ContactsModel contactsModel = dbHelper.getCustomerByCode(tran.getCustomerCode());
            if (AppData.isPrintCustomerDetails && contactsModel != null) {
                chunkStream.write(leftAlign);
                chunkStream.write(bold);
                chunkStream.write("Customer : ".getBytes());
                customerName = contactsModel.getName();
                chunkStream.write(customerName.getBytes());

                mobileNumber = Objects.toString(contactsModel.getMobile(), "");
                chunkStream.write(bold);
                chunkStream.write("  Ph : ".getBytes());
                chunkStream.write(mobileNumber.getBytes());
                chunkStream.write(nextRow);

                String customerGst = Objects.toString(contactsModel.getGstNumber(), "");
                chunkStream.write(("GST : " + customerGst).getBytes());
                // Pads the GST value to 15 characters so "State :" starts in the same column;
                // longer values are not cut and push it right.
                if (customerGst.length() < 15) {
                    StringBuilder pad = new StringBuilder();
                    for (int i = 0; i < 15 - customerGst.length(); i++) {
                        pad.append(" ");
                    }
                    chunkStream.write(pad.toString().getBytes());
                }
                // String concatenation turns a null state into the text "null".
                chunkStream.write(("State : " + contactsModel.getState()).getBytes());
                chunkStream.write(nextRow);
                chunkStream.write(splitLine.getBytes());
            }

            chunkStream.write(leftAlign);
            chunkStream.write(bold);
            chunkStream.write("Bill No : ".getBytes());
            chunkStream.write(tran.getBillNumber().getBytes());

            // Pads the bill number to 15 characters so "Date :" lines up; a longer number is
            // printed whole and shifts the date.
            if (tran.getBillNumber().length() < 15) {
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 15 - tran.getBillNumber().length(); i++) {
                    pad.append(" ");
                }
                chunkStream.write(pad.toString().getBytes());
            }

            chunkStream.write(bold);
            chunkStream.write("Date : ".getBytes());
            // Keeps only the first 16 characters of the bill date; a shorter date throws and the
            // call returns null.
            chunkStream.write((tran.getBillDate().substring(0, 16) + "\n").getBytes());

            chunkStream.write(bold);
            // The user column is narrower when the bill type shares its row
            int maxNameLength = 19;
            // "Type:" plus the type padded to 15 plus a space takes 21 columns, so the user name
            // budget drops from 19 to 11.
            if (AppData.isPrintBillType) {
                chunkStream.write("Type:".getBytes());
                chunkStream.write(tran.getBillType().getBytes());
                if (tran.getBillType().length() < 15) {
                    StringBuilder pad = new StringBuilder();
                    for (int i = 0; i < 15 - tran.getBillType().length(); i++) {
                        pad.append(" ");
                    }
                    chunkStream.write(pad.toString().getBytes());
                }
                chunkStream.write(" ".getBytes());
                maxNameLength = maxNameLength - 8;
            }
            chunkStream.write(bold);
            chunkStream.write("User:".getBytes());
            // Shorter names are padded out to the budget; names of that length or longer are cut
            // to exactly maxNameLength characters.
            if (userName.length() < maxNameLength) {
                chunkStream.write(userName.getBytes());

                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < maxNameLength - userName.length(); i++) {
                    pad.append(" ");
                }
                chunkStream.write(pad.toString().getBytes());
            } else {
                chunkStream.write(userName.substring(0, maxNameLength).getBytes());
            }

            chunkStream.write(bold);
            // The compact label saves two columns on the row that also carries the bill type.
            if (AppData.isPrintBillType) {
                chunkStream.write(" TILL:".getBytes());
            } else {
                chunkStream.write(" TILL : ".getBytes());
            }
            chunkStream.write((tran.getTerminalNumber() + "\n").getBytes());
            chunkStream.write(splitLine.getBytes());
            chunkStream.write(bold);
            // Both headings span 48 columns and match the row widths built below: 22 name + 1 + 7
            // price + 3 + 6 qty + 1 + 8 total without tax, or 17 + 1 + 5 tax + 1 + 7 + 2 + 6 + 1 +
            // 8 with it.
            if (AppData.isPrintTaxColumn) {
                chunkStream.write("Description       TAX %    Price  Qty      Total\n".getBytes());
            } else {
                chunkStream.write("Description              Price    Qty      Total\n".getBytes());
            }
            chunkStream.write(splitLine.getBytes());
            float totalSavedAmount = 0;

            // Description width shrinks by 5 to make room for the tax column and its separator.
            int maxDescLen = 22;
            if (AppData.isPrintTaxColumn) {
                maxDescLen = 17;
            }
            for (int i = 0; i < tran.getCartItems().size(); i++) {
                StringBuilder itemRow = new StringBuilder();
                CartModel item = tran.getCartItems().get(i);
                // Names longer than the width are cut; names at or under it are padded to exactly
                // the width.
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
                    // Tax shown is CGST plus SGST only, printed as a float and padded to 5; for
                    // example 9.0 + 9.0 gives "18.0" plus one space.
                    float taxPercentage = item.getCgstPercentage() + item.getSgstPercentage();
                    itemRow.append(taxPercentage);
                    if (String.valueOf(taxPercentage).length() < 5) {
                        int pad = 5 - String.valueOf(taxPercentage).length();
                        for (int j = 0; j < pad; j++) {
                            itemRow.append(" ");
                        }
                    }
                    itemRow.append(" ");
                }
                // Unit price is right-aligned in 7 columns by leading spaces; longer text
                // overflows and shifts the rest of the row.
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
                // Quantity is left-aligned in a 6-column field.
                itemRow.append(item.getQuantity());
                if (String.valueOf(item.getQuantity()).length() < 6) {
                    int pad = 6 - String.valueOf(item.getQuantity()).length();
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }


                itemRow.append(" ");
                // Line total is right-aligned in 8 columns, ending the row at column 48.
                if (MathUtils.getDecimalString(item.getTotalPrice()).length() < 8) {
                    int pad = 8 - MathUtils.getDecimalString(item.getTotalPrice()).length();
                    for (int j = 0; j < pad; j++) {
                        itemRow.append(" ");
                    }
                }
                itemRow.append(MathUtils.getDecimalString(item.getTotalPrice()));

                itemRow.append("\n");
                chunkStream.write(itemRow.toString().getBytes());
                // Per-item offer savings are summed for the "Amount saved" line printed after the
                // totals.
                totalSavedAmount = totalSavedAmount + item.getSavedAmount();
            }
            chunkStream.write(splitLine.getBytes());
            chunkStream.write(rightAlign);
            chunkStream.write(bold);
            // The grand total is derived from the sub-total, and the round-off from both, all as
            // strings from POSHelper.
            String subtotal = POSHelper.getSubTotal(tran.getCartItems());

            String grandTotal = POSHelper.getGrandTotal(subtotal);

            String roundedOff = POSHelper.getRoundedOff(grandTotal, subtotal);
            // Sub-total and round-off rows appear only when the round-off is non-zero; otherwise
            // the grand total stands alone. Each value is padded on the left to 8 characters, and
            // longer values get no padding.
            if (MathUtils.getFloat(roundedOff) != 0) {
                chunkStream.write(subTotalText.getBytes());
                StringBuilder pad = new StringBuilder();
                for (int i = 0; i < 8 - subtotal.length(); i++) {
                    pad.append(" ");
                }
                chunkStream.write(pad.toString().getBytes());
                chunkStream.write(subtotal.getBytes());
                chunkStream.write(nextRow);
                chunkStream.write(roundingOffText.getBytes());
                pad = new StringBuilder();
                for (int i = 0; i < 8 - roundedOff.length(); i++) {
                    pad.append(" ");
                }
                chunkStream.write(pad.toString().getBytes());
                chunkStream.write(roundedOff.getBytes());
                chunkStream.write(nextRow);
                chunkStream.write(splitLine15.getBytes());
            }
            // The grand total is printed large; bold is written again afterwards for the text that
            // follows.
            chunkStream.write(bigAndBold);

            chunkStream.write(grandTotalText.getBytes());
            StringBuilder pad = new StringBuilder();
            for (int i = 0; i < 8 - grandTotal.length(); i++) {
                pad.append(" ");
            }
            chunkStream.write(pad.toString().getBytes());
            chunkStream.write(grandTotal.getBytes());
            chunkStream.write(nextRow);

            chunkStream.write(bold);
            chunkStream.write(splitLine15.getBytes());
            chunkStream.write(middleAlign);
            chunkStream.write(bold);

            // Printed only when some item has a positive saving.
            if (totalSavedAmount > 0) {
                chunkStream.write(("Amount saved by offers :" + MathUtils.getDecimalString(totalSavedAmount) + "\n").getBytes());
            }
            // The item count comes from the transaction's stored record count, while quantity is
            // summed from the cart.
            chunkStream.write(("Total ( Items : " + tran.getTotalRecords() + " - Quantity : " + POSHelper.getTotalQuantity(tran.getCartItems()) + " )\n").getBytes());
            chunkStream.write("\r\n".getBytes());
            if (AppData.isPrintAmountWords) {
                chunkStream.write(bold);
                chunkStream.write(amountInWords.getBytes());
                chunkStream.write(nextRow);

                // The float grand total is cast to long, so only the whole part is spelled out;
                // for example 125.75 is written as 125. The first letter is then uppercased.
                String words = NumberToWords.convert((long) MathUtils.getFloat(grandTotal));
                words = words.substring(0, 1).toUpperCase() + words.substring(1);
                chunkStream.write(words.getBytes());
                chunkStream.write(nextRow);
            }

            // Summary row layout: a leading space, taxable amount in 9, CGST in 7, SGST in 7, IGST
            // in 9, each followed by a space, then the grand total as the Total column. Values are
            // left-aligned here, unlike the item prices.
            if (AppData.isPrintGSTSummary) {

                String taxableAmount = POSHelper.getTaxableAmount(tran.getCartItems());
                String igst = POSHelper.getIGSTAmount(tran.getCartItems());
                String cgst = POSHelper.getCGSTAmount(tran.getCartItems());
                String sgst = POSHelper.getSGSTAmount(tran.getCartItems());

                chunkStream.write(middleAlign);
                chunkStream.write(gstSummary.getBytes());
                chunkStream.write(leftAlign);
                chunkStream.write(splitLine.getBytes());
                chunkStream.write(" Taxable    CGST    SGST    IGST     Total\n".getBytes());
                chunkStream.write(splitLine.getBytes());
                StringBuilder gstText = new StringBuilder();

                gstText.append(" ");
                gstText.append(taxableAmount);
                if (taxableAmount.length() < 9) {
                    pad = new StringBuilder();
                    for (int i = 0; i < 9 - taxableAmount.length(); i++) {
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

                gstText.append(grandTotal);
                chunkStream.write(gstText.toString().getBytes());
                chunkStream.write(nextRow);
                chunkStream.write(splitLine.getBytes());

            }
            // Body chunk is complete and appended.
            byteArrayList.add(chunkStream.toByteArray());


            // The QR payload is the comma-joined bill number, date, terminal, type, record count,
            // summed quantity and the transaction's stored grand total, not the total computed
            // above. It is printed centred in its own chunk.
            if (AppData.isPrintQRCode) {
                float totalQuantity = POSHelper.getTotalQuantity(tran.getCartItems());
                String data = tran.getBillNumber() + "," + tran.getBillDate() + "," +
                        tran.getTerminalNumber() + "," + tran.getBillType() + "," +
                        tran.getTotalRecords() + "," + totalQuantity + "," + tran.getGrandTotal();
                chunkStream = new ByteArrayOutputStream();
                chunkStream.write(middleAlign);
                chunkStream.write(BitmapUtils.getQRBytes(data));
                chunkStream.write("\r\n".getBytes());
                byteArrayList.add(chunkStream.toByteArray());
            }

            // Footers follow the header pattern, centred but without bold; no chunk is added when
            // neither footer prints.
            ByteArrayOutputStream footerBOS = null;

            if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                footerBOS = new ByteArrayOutputStream();
                footerBOS.write(middleAlign);
                footerBOS.write(AppData.footerText1.getBytes());
                footerBOS.write(nextRow);
            }
            if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                if (footerBOS == null) {
                    footerBOS = new ByteArrayOutputStream();
                    footerBOS.write(middleAlign);
                }
                footerBOS.write(AppData.footerText2.getBytes());
                footerBOS.write(nextRow);
            }
            if (footerBOS != null) {
                byteArrayList.add(footerBOS.toByteArray());
            }


            // The trailing feed and the cut command are always the last two chunks.
            ByteArrayOutputStream afterFeedStream = new ByteArrayOutputStream();
            afterFeedStream.write(feed(afterFeed));

            byteArrayList.add(afterFeedStream.toByteArray());
            byteArrayList.add(PrinterCommands.cut);
            return byteArrayList;

        } catch (Exception e) {
            LogUtils.e(e);
        }

        return null;
    }

}
