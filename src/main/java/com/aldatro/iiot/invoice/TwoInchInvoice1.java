/*
 * Builds a printable receipt for one transaction as an ordered list of byte chunks. getBytes reads
 * layout switches and texts from AppData, and the organization, employee and customer records from
 * DBHelper. Totals come from POSHelper. It then appends chunks in print order: an init and feed
 * chunk, an optional header and logo, and one body chunk. The body holds the organization,
 * customer, bill details, item table, totals, amount in words and GST summary. After the body come
 * an optional QR code and footer, the final feed and the cut. Columns are lined up by padding with
 * spaces to fixed character widths.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;
import android.graphics.Bitmap;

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

public class TwoInchInvoice1 {
    /**
     * Created from the constructor's context and used for the organization, employee and customer
     * lookups on every call.
     */
    private DBHelper dbHelper;

    public TwoInchInvoice1(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns an empty list when printModel is null, and null if anything throws, so no partial
     * receipt is printed.
     */
    public ArrayList<byte[]> getBytes(TransactionModel printModel, boolean isDuplicate) {
        // Each entry is one chunk, added in print order; the logo adds two entries (alignment,
        // then image), and the cut command is an entry of its own.
        ArrayList<byte[]> printBytesArray = new ArrayList<>();
        // Feed counts are read from AppData on every call, so a changed setting applies to the
        // next receipt.
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);
        // Looked up before the null check, so it is fetched even when printModel is null and the
        // empty list is returned.
        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        if (printModel != null) {
            // A missing employee leaves userName empty, which the User field below then pads to 11
            // spaces.
            EmployeeModel employeeModel = dbHelper.retrieveEmployee(printModel.getEmployeeCode());
            String userName = "";
            if (employeeModel != null) {
                userName = employeeModel.getEmployeeName();
            }
            try {

                /*INIT PRINTER*/
                ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                byteOutStream.write(PrinterCommands.initPrinter);
                byteOutStream.write(TestPrints.feed(beforeFeed));
                // Reprints get a centred bold "Duplicate Copy" line in the same first chunk, right
                // after the before-feed.
                if (isDuplicate) {
                    byteOutStream.write(PrinterCommands.middleAlign);
                    byteOutStream.write(PrinterCommands.bold);
                    byteOutStream.write("Duplicate Copy\n".getBytes());
                }
                printBytesArray.add(byteOutStream.toByteArray());
/*END*/

                /*PRINT HEADER*/
                ByteArrayOutputStream headerStream = null;
                if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                    headerStream = new ByteArrayOutputStream();
                    headerStream.write(PrinterCommands.middleAlign);
                    headerStream.write(PrinterCommands.bold);
                    headerStream.write(AppData.headerText1.getBytes());
                    headerStream.write(PrinterCommands.nextRow);
                }
                if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                    if (headerStream == null) {
                        headerStream = new ByteArrayOutputStream();
                        headerStream.write(PrinterCommands.middleAlign);
                        headerStream.write(PrinterCommands.bold);
                    }
                    headerStream.write(AppData.headerText2.getBytes());
                    headerStream.write(PrinterCommands.nextRow);
                }
                if (headerStream != null)
                    printBytesArray.add(headerStream.toByteArray());
/*END*/

/*PRINT LOGO*/
                if (AppData.isPrintLogo) {
                    Bitmap bitmap = null;
                    if (organizationModel != null && organizationModel.getOrganizationImage() != null)
                        bitmap = organizationModel.getOrganizationImage();

                    byte[] logoBytes = null;
                    if (bitmap != null) {
                        // Caps the logo at 330 by 170 without enlarging it. Each side is clamped
                        // on its own, so a 500 by 100 image is requested as 330 by 100.
                        Bitmap resizedLogo = BitmapUtils.getResizedBitmap(bitmap,
                                Math.min(330, bitmap.getWidth()),
                                Math.min(170, bitmap.getHeight()));
                        logoBytes = BitmapDecodeUtil.decodeBitmap(resizedLogo);
                    }
                    // A missing image or a null decode result drops the logo without failing the
                    // receipt.
                    if (logoBytes != null) {
                        printBytesArray.add(PrinterCommands.middleAlign);
                        printBytesArray.add(logoBytes);
                    }
                }
/*END*/

/*PRINT BODY BYTES*/
                ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
                /*PRINT ORGANIZATION DETAILS*/
                if (AppData.isPrintOrganization && organizationModel != null) {
                    bodyStream.write(PrinterCommands.middleAlign);
                    bodyStream.write(PrinterCommands.bold);
                    if (!organizationModel.getOrganizationName().isEmpty()) {
                        bodyStream.write(organizationModel.getOrganizationName().getBytes());
                        bodyStream.write(PrinterCommands.nextRow);
                    }
                    // Each address part carries its own trailing separator, and an empty or null
                    // part is skipped with its separator. With both lines present the row reads
                    // "line1,line2," and then breaks.
                    if (organizationModel.getAddressLine1() != null && !organizationModel.getAddressLine1().isEmpty()) {
                        bodyStream.write(organizationModel.getAddressLine1().getBytes());
                        bodyStream.write(",".getBytes());
                    }
                    if (organizationModel.getAddressLine2() != null && !organizationModel.getAddressLine2().isEmpty()) {
                        bodyStream.write(organizationModel.getAddressLine2().getBytes());
                        bodyStream.write(",".getBytes());
                    }
                    bodyStream.write(PrinterCommands.nextRow);
                    if (organizationModel.getLocation() != null && !organizationModel.getLocation().isEmpty()) {
                        bodyStream.write(organizationModel.getLocation().getBytes());
                        bodyStream.write(",".getBytes());
                    }
                    if (organizationModel.getCityDistrict() != null && !organizationModel.getCityDistrict().isEmpty()) {
                        bodyStream.write(organizationModel.getCityDistrict().getBytes());
                        bodyStream.write(",".getBytes());
                    }
                    bodyStream.write(PrinterCommands.nextRow);
                    if (organizationModel.getState() != null && !organizationModel.getState().isEmpty()) {
                        bodyStream.write(organizationModel.getState().getBytes());
                        bodyStream.write("-".getBytes());
                    }
                    if (organizationModel.getPinCode() != null && !organizationModel.getPinCode().isEmpty()) {
                        bodyStream.write(organizationModel.getPinCode().getBytes());
                        bodyStream.write(".".getBytes());
                    }
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.middleAlign);
                    // The GST line prints whenever the number is non-null, even when it is empty.
                    if (organizationModel.getGstNumber() != null) {
                        bodyStream.write(("GST : " + organizationModel.getGstNumber()).getBytes());
                        bodyStream.write(PrinterCommands.nextRow);
                    }
                    bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());
                }


                /*PRINT CUSTOMER*/
                ContactsModel customerModel = dbHelper.getCustomerByCode(printModel.getCustomerCode());
                if (AppData.isPrintCustomerDetails && customerModel != null) {
                    bodyStream.write(PrinterCommands.leftAlign);
                    bodyStream.write(PrinterCommands.bold);
                    bodyStream.write("Customer: ".getBytes());
                    bodyStream.write((customerModel.getName() + "\n").getBytes());

                    bodyStream.write(PrinterCommands.bold);
                    bodyStream.write("Ph: ".getBytes());
                    bodyStream.write(Objects.toString(customerModel.getMobile(), "").getBytes());
                    bodyStream.write(PrinterCommands.nextRow);

                    // A null GST prints as empty and is padded to 15 characters, so "State :"
                    // starts at a fixed column. A 15-character number gets no padding, and longer
                    // ones push the state right.
                    String customerGst = Objects.toString(customerModel.getGstNumber(), "");
                    bodyStream.write(("GST : " + customerGst).getBytes());
                    if (customerGst.length() < 15) {
                        StringBuilder emptyText = new StringBuilder();
                        for (int i = 0; i < (15 - customerGst.length()); i++) {
                            emptyText.append(" ");
                        }
                        bodyStream.write(emptyText.toString().getBytes());
                    }
                    bodyStream.write(("State :" + customerModel.getStateCode()).getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());
                }

                /*INVOICE DETAILS*/
                bodyStream.write(PrinterCommands.leftAlign);
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("Bill No : ".getBytes());
                bodyStream.write(printModel.getBillNumber().getBytes());
                // The bill number is padded with trailing spaces to 15 characters before the line
                // break.
                if (printModel.getBillNumber().length() < 15) {
                    StringBuilder emptyText = new StringBuilder();
                    for (int i = 0; i < (15 - printModel.getBillNumber().length()); i++) {
                        emptyText.append(" ");
                    }
                    bodyStream.write(emptyText.toString().getBytes());
                }
                bodyStream.write(PrinterCommands.nextRow);

                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("Date : ".getBytes());
                // Keeps the first 16 characters of the stored date. A shorter date throws
                // StringIndexOutOfBoundsException, and the catch turns that into a null result.
                bodyStream.write((printModel.getBillDate().substring(0, 16) + "\n").getBytes());

                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("Type:".getBytes());
                bodyStream.write((printModel.getBillType()).getBytes());
                if (printModel.getBillType().length() < 15) {
                    StringBuilder emptyText = new StringBuilder();
                    for (int i = 0; i < (15 - printModel.getBillType().length()); i++) {
                        emptyText.append(" ");
                    }
                    bodyStream.write(emptyText.toString().getBytes());
                }
                bodyStream.write(PrinterCommands.nextRow);

                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("User:".getBytes());
                // Names under 11 characters are padded and longer ones cut to 11, so " TILL:"
                // always starts 16 characters into the line. "Admin" gets 6 spaces.
                if (userName.length() < 11) {
                    bodyStream.write((userName).getBytes());
                    StringBuilder emptyText = new StringBuilder();
                    for (int i = 0; i < (11 - userName.length()); i++) {
                        emptyText.append(" ");
                    }
                    bodyStream.write(emptyText.toString().getBytes());
                } else {
                    bodyStream.write((userName.substring(0, 11)).getBytes());
                }

                bodyStream.write(PrinterCommands.bold);
                bodyStream.write(" TILL:".getBytes());
                bodyStream.write((printModel.getTerminalNumber() + "\n").getBytes());
                bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());
            /*END*/

                /*PRINT ITEM DETAILS*/
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("Description       GST %    Price  Qty      Total\n".getBytes());
                bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());

                float savedTotal = 0;
                // Each row is name 17, space, GST 5, space, price 7, space, quantity 6, space,
                // total 8, which is 47 characters before the newline. Only the name is ever cut;
                // longer numbers push later columns right.
                for (int i = 0; i < printModel.getCartItems().size(); i++) {
                    StringBuilder rowData = new StringBuilder();
                    CartModel cartModel = printModel.getCartItems().get(i);
                    // Names of 18 or more characters are cut to 17. Shorter names are padded to
                    // 17, so a name of exactly 17 needs no padding.
                    if (cartModel.getProductName().length() >= 18) {
                        rowData.append(cartModel.getProductName().substring(0, 17));
                    } else {
                        rowData.append(cartModel.getProductName());
                        for (int k = 0; k < (17 - cartModel.getProductName().length()); k++) {
                            rowData.append(" ");
                        }
                    }
                    rowData.append(" ");
                    // The shown rate is CGST plus SGST. For example, 2.5 + 2.5 gives "5.0", which
                    // is 3 characters, so 2 spaces left-align it in 5.
                    float gstPercentage = cartModel.getCgstPercentage() + cartModel.getSgstPercentage();
                    rowData.append(gstPercentage);
                    if (String.valueOf(gstPercentage).length() < 5) {
                        for (int k = 0; k < (5 - String.valueOf(gstPercentage).length()); k++) {
                            rowData.append(" ");
                        }
                    }
                    rowData.append(" ");
                    // The unit price is right-aligned in 7 using leading spaces; a 6-character
                    // price string gets one.
                    if (MathUtils.getDecimalString(cartModel.getUnitPrice()).length() < 7) {
                        for (int k = 0; k < (7 - MathUtils.getDecimalString(cartModel.getUnitPrice()).length()); k++) {
                            rowData.append(" ");
                        }
                    }
                    rowData.append(MathUtils.getDecimalString(cartModel.getUnitPrice()));
                    rowData.append(" ");
                    // The quantity is left-aligned in 6 using trailing spaces, unlike the prices.
                    rowData.append(cartModel.getQuantity());
                    if (String.valueOf(cartModel.getQuantity()).length() < 6) {
                        for (int k = 0; k < (6 - String.valueOf(cartModel.getQuantity()).length()); k++) {
                            rowData.append(" ");
                        }
                    }
                    rowData.append(" ");
                    // The line total is right-aligned in 8 using leading spaces.
                    if (MathUtils.getDecimalString(cartModel.getTotalPrice()).length() < 8) {
                        for (int k = 0; k < (8 - MathUtils.getDecimalString(cartModel.getTotalPrice()).length()); k++) {
                            rowData.append(" ");
                        }
                    }
                    rowData.append(MathUtils.getDecimalString(cartModel.getTotalPrice()));
                    rowData.append("\n");

                    bodyStream.write(rowData.toString().getBytes());

                    // Per-line saved amounts are summed here and printed after the totals only
                    // when the sum is positive.
                    savedTotal+=cartModel.getSavedAmount();
                }
                bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());
            /*END*/

                String subTotal = POSHelper.getSubTotal(printModel.getCartItems());
                String grandTotal = POSHelper.getGrandTotal(subTotal);
                String roundedGrandTotal = POSHelper.getRoundedOff(grandTotal, subTotal);

                bodyStream.write(PrinterCommands.rightAlign);
                bodyStream.write(PrinterCommands.bold);

                // The subtotal and round-off lines print only when the round-off parses to
                // non-zero; otherwise only the grand total line appears.
                if (MathUtils.getFloat(roundedGrandTotal) != 0) {
                    bodyStream.write(PrinterCommands.subTotalText.getBytes());
                    int length = subTotal.length();
                    StringBuilder emptyText = new StringBuilder();
                    // Right-aligns the value in 8 using leading spaces; at 8 or more characters
                    // the loop runs zero times and nothing is cut. "1234.50" gets one space.
                    for (int k = 0; k < (8 - length); k++) {
                        emptyText.append(" ");
                    }
                    bodyStream.write(emptyText.toString().getBytes());
                    bodyStream.write(subTotal.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);

                    bodyStream.write(PrinterCommands.roundingOffText.getBytes());
                    length = roundedGrandTotal.length();
                    emptyText = new StringBuilder();
                    for (int k = 0; k < (8 - length); k++) {
                        emptyText.append(" ");
                    }
                    bodyStream.write(emptyText.toString().getBytes());
                    bodyStream.write((roundedGrandTotal).getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.splitLine15.getBytes());
                }

                bodyStream.write(PrinterCommands.grandTotalText.getBytes());
                int length = grandTotal.length();
                StringBuilder emptyText = new StringBuilder();
                for (int k = 0; k < (8 - length); k++) {
                    emptyText.append(" ");
                }
                bodyStream.write(emptyText.toString().getBytes());
                bodyStream.write(grandTotal.getBytes());
                bodyStream.write(PrinterCommands.nextRow);
                bodyStream.write(PrinterCommands.splitLine15.getBytes());

                bodyStream.write(PrinterCommands.leftAlign);
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("*".getBytes());
                bodyStream.write("All prices are inclusive of tax\n".getBytes());
                if (savedTotal > 0)
                    bodyStream.write(("Amount saved by offers :"+MathUtils.getDecimalString(savedTotal)+"\n").getBytes());
                // The item count comes from the model's totalRecords, while the quantity is summed
                // from the cart items.
                bodyStream.write(("Total items : " + printModel.getTotalRecords() + "\n").getBytes());
                bodyStream.write(("Total quantity : " + POSHelper.getTotalQuantity(printModel.getCartItems()) + "\n").getBytes());
                bodyStream.write("\r\n".getBytes());

            /*PRINT AMOUNT IN WORDS*/
                if (AppData.isPrintAmountWords) {
                    bodyStream.write(PrinterCommands.bold);
                    bodyStream.write(PrinterCommands.amountInWords.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    // Casting the parsed float to long drops the fraction, so 1234.75 is written
                    // in words as 1234. The first letter is then upper-cased, which throws on an
                    // empty string and makes the whole receipt null.
                    String amountInWords = NumberToWords.convert((long) MathUtils.getFloat(grandTotal));
                    amountInWords = amountInWords.substring(0, 1).toUpperCase() + amountInWords.substring(1);
                    bodyStream.write(amountInWords.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                }

                /*PRINT GST SUMMARY*/
                if (AppData.isPrintGSTSummary) {
                    // All four summary figures are computed from the same cart items used for the
                    // item table.
                    String taxableValue = POSHelper.getTaxableAmount(printModel.getCartItems());
                    String igstTotal = POSHelper.getIGSTAmount(printModel.getCartItems());
                    String cgstTotal = POSHelper.getCGSTAmount(printModel.getCartItems());
                    String sgstTotal = POSHelper.getSGSTAmount(printModel.getCartItems());
                    bodyStream.write(PrinterCommands.middleAlign);
                    bodyStream.write(PrinterCommands.gstSummary.getBytes());
                    bodyStream.write(PrinterCommands.leftAlign);
                    bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());
                    bodyStream.write("Taxable   CGST   SGST   IGST   \n".getBytes());
                    bodyStream.write("Total\n".getBytes());
                    bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());

                    // In the summary row, the taxable value is padded to 8 and CGST, SGST and IGST
                    // to 7 each, with single spaces between, to match the header above. The grand
                    // total goes on its own line under "Total".
                    StringBuilder mainRow = new StringBuilder("");
                    mainRow.append(taxableValue);
                    if (taxableValue.length() < 8) {
                        for (int t = taxableValue.length(); t < 8; t++) {
                            mainRow.append(" ");
                        }
                    }
                    mainRow.append(" ");
                    mainRow.append(cgstTotal);
                    if (cgstTotal.length() < 7) {
                        for (int t = cgstTotal.length(); t < 7; t++) {
                            mainRow.append(" ");
                        }
                    }
                    mainRow.append(" ");
                    mainRow.append(sgstTotal);
                    if (sgstTotal.length() < 7) {
                        for (int t = sgstTotal.length(); t < 7; t++) {
                            mainRow.append(" ");
                        }
                    }
                    mainRow.append(" ");
                    mainRow.append(igstTotal);
                    if (igstTotal.length() < 7) {
                        for (int t = igstTotal.length(); t < 7; t++) {
                            mainRow.append(" ");
                        }
                    }
                    bodyStream.write(mainRow.toString().getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(grandTotal.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.splitLine2Inch.getBytes());
                }
                /*END*/

                printBytesArray.add(bodyStream.toByteArray());
/*END*/

                /*PRINT QR CODE*/
                if (AppData.isPrintQRCode) {
                    float totalQuantity = POSHelper.getTotalQuantity(printModel.getCartItems());
                    // The QR payload joins seven fields with commas. It uses the full, unshortened
                    // bill date and the model's stored grand total, not the grandTotal string
                    // computed above.
                    String invoiceString = printModel.getBillNumber() + "," +
                            printModel.getBillDate() + "," +
                            printModel.getTerminalNumber() + "," +
                            printModel.getBillType() + "," +
                            printModel.getTotalRecords() + "," +
                            totalQuantity + "," +
                            printModel.getGrandTotal();
                    ByteArrayOutputStream qrStream = new ByteArrayOutputStream();
                    qrStream.write(PrinterCommands.middleAlign);
                    byte[] qrBytes = BitmapUtils.getQRBytes(invoiceString);
                    qrStream.write(qrBytes);
                    qrStream.write("\r\n".getBytes());
                    printBytesArray.add(qrStream.toByteArray());

                }
/*END*/

                /*PRINT FOOTER*/
                ByteArrayOutputStream footerStream = null;
                if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                    footerStream = new ByteArrayOutputStream();
                    footerStream.write(PrinterCommands.middleAlign);
                    footerStream.write(AppData.footerText1.getBytes());
                    footerStream.write(PrinterCommands.nextRow);
                }
                if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                    if (footerStream == null) {
                        footerStream = new ByteArrayOutputStream();
                        footerStream.write(PrinterCommands.middleAlign);
                    }
                    footerStream.write(AppData.footerText2.getBytes());
                    footerStream.write(PrinterCommands.nextRow);
                }
                if (footerStream != null)
                    printBytesArray.add(footerStream.toByteArray());
/*END*/

                ByteArrayOutputStream afterFeedStream = new ByteArrayOutputStream();
                afterFeedStream.write(TestPrints.feed(afterFeed));
                printBytesArray.add(afterFeedStream.toByteArray());
                printBytesArray.add(PrinterCommands.cut);

            } catch (Exception e) {
                // Any exception discards every chunk built so far and returns null instead of a
                // partial list.
                LogUtils.e(e);
                return null;
            }
        }
        return printBytesArray;
    }
}
