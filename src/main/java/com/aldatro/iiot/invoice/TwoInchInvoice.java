/*
 * Builds the raw byte stream for a two-inch receipt printer from one transaction. getBytes appends
 * printer control codes from PrinterCommands and encoded text to a single ByteArrayOutputStream in
 * a fixed order: reset and feed, optional duplicate tag, headers, logo, organization block,
 * customer block, bill details, item table, totals, then the optional amount in words, GST summary
 * and QR code, footers, a final feed and the cut. Static flags in AppData, read on every call,
 * decide which optional sections appear. Organization, employee and customer records come from the
 * DBHelper made in the constructor. Columns are lined up by padding values with spaces to fixed
 * character widths.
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
import java.util.Objects;

public class TwoInchInvoice {

    /**
     * Database access used by every getBytes call for the organization, employee and customer
     * lookups; it is set once per instance.
     */
    private DBHelper dbHelper;

    /**
     * Only builds the DBHelper; no lookup happens until getBytes is called.
     */
    public TwoInchInvoice(Context mContext) {
        this.dbHelper = new DBHelper(mContext);
    }

    /**
     * Returns the full command and text stream for one receipt, ready to send to the printer.
     * isDuplicate only adds a centered "Duplicate Copy" line at the top; the rest of the receipt
     * is the same.
     */
    public byte[] getBytes(TransactionModel printModel, boolean isDuplicate) {
        // Feed counts go through MathUtils.getInt on each call, so a changed setting takes effect
        // on the next print.
        int feedBefore = MathUtils.getInt(AppData.beforeFeed);
        int feedAfter = MathUtils.getInt(AppData.afterFeed);
        // Stays empty when no employee matches the code, so the User field then prints as 11
        // spaces.
        String employeeName = "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Read before the null check on printModel, so the lookup still runs when there is nothing
        // to print.
        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        // With a null printModel nothing is written and the method returns an empty array.
        if (printModel != null) {
            EmployeeModel employeeModel = dbHelper.retrieveEmployee(printModel.getEmployeeCode());
            if (employeeModel != null) {
                employeeName = employeeModel.getEmployeeName();
            }

            try {
                // The init command goes first and the cut command last; every section between
                // relies on this order.
                baos.write(PrinterCommands.initPrinter);
                baos.write(TestPrints.feed(feedBefore));


                if (isDuplicate) {
                    baos.write(PrinterCommands.middleAlign);
                    baos.write("Duplicate Copy\n".getBytes());
                }

                // This one middleAlign covers the headers, the logo and the organization block, up
                // to the leftAlign written after the pin code.
                baos.write(PrinterCommands.middleAlign);
                // A header line prints only when its flag is set and its text is not empty.
                if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                    baos.write(AppData.headerText1.getBytes());
                    baos.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                    baos.write(AppData.headerText2.getBytes());
                    baos.write(PrinterCommands.nextRow);
                }

                //Logo
                Bitmap billLogo = null;
                // The logo comes only from the organization record; if the record or its image is
                // missing, nothing is printed here.
                if (AppData.isPrintLogo) {

                    if (organizationModel != null) {
                        if (organizationModel.getOrganizationImage() != null) {
                            billLogo = organizationModel.getOrganizationImage();
                        }
                    }

                    if (billLogo != null) {
                        // The logo is scaled down to fit 330 wide and 170 high, keeping its aspect
                        // ratio: 400x100 becomes 330x83. Smaller logos keep their size.
                        float scale = Math.min(1f, Math.min(330f / billLogo.getWidth(), 170f / billLogo.getHeight()));
                        int width = Math.round(billLogo.getWidth() * scale);
                        int height = Math.round(billLogo.getHeight() * scale);
                        billLogo = BitmapUtils.getResizedBitmap(billLogo, width, height);

                        // The resized bitmap is converted to printer image bytes; a null result
                        // skips the logo and no error is raised.
                        byte[] byteImage = BitmapDecodeUtil.decodeBitmap(billLogo);


                        if (byteImage != null) {
                            baos.write(byteImage);
                        }
                    }
                }

                if (AppData.isPrintOrganization && organizationModel != null) {

                    // Only the organization name is bold; normalFont follows even when the name is
                    // empty, so the address lines are never bold.
                    baos.write(PrinterCommands.bold);
                    if (!organizationModel.getOrganizationName().isEmpty()) {
                        baos.write(organizationModel.getOrganizationName().getBytes());
                        baos.write(PrinterCommands.nextRow);
                    }
                    baos.write(PrinterCommands.normalFont);
                    // Each address part prints only when it is non-null and non-empty and is
                    // followed by a comma; the parts are grouped onto three rows: address lines,
                    // location and city, then state and pin code.
                    if (organizationModel.getAddressLine1() != null && !organizationModel.getAddressLine1().isEmpty()) {
                        baos.write(organizationModel.getAddressLine1().getBytes());
                        baos.write(",".getBytes());
                    }
                    if (organizationModel.getAddressLine2() != null && !organizationModel.getAddressLine2().isEmpty()) {
                        baos.write(organizationModel.getAddressLine2().getBytes());
                        baos.write(",".getBytes());
                    }
                    baos.write(PrinterCommands.nextRow);
                    if (organizationModel.getLocation() != null && !organizationModel.getLocation().isEmpty()) {
                        baos.write(organizationModel.getLocation().getBytes());
                        baos.write(",".getBytes());
                    }
                    if (organizationModel.getCityDistrict() != null && !organizationModel.getCityDistrict().isEmpty()) {
                        baos.write(organizationModel.getCityDistrict().getBytes());
                        baos.write(",".getBytes());
                    }
                    baos.write(PrinterCommands.nextRow);
                    if (organizationModel.getState() != null && !organizationModel.getState().isEmpty()) {
                        baos.write(organizationModel.getState().getBytes());
                        baos.write("-".getBytes());
                    }
                    if (organizationModel.getPinCode() != null && !organizationModel.getPinCode().isEmpty()) {
                        baos.write(organizationModel.getPinCode().getBytes());
                        baos.write(".".getBytes());
                    }
                    baos.write(PrinterCommands.nextRow);
                    baos.write(PrinterCommands.leftAlign);
                    // GST and CIN are only checked for null, so an empty value still prints its
                    // label with nothing after it.
                    if (organizationModel.getGstNumber() != null) {
                        baos.write(("GST : " + organizationModel.getGstNumber()).getBytes());
                        baos.write(PrinterCommands.nextRow);
                    }

                    if (organizationModel.getCinNumber() != null) {
                        baos.write(("CIN : " + organizationModel.getCinNumber()).getBytes());
                        baos.write(PrinterCommands.nextRow);
                    }

                    baos.write(PrinterCommands.splitLine2Inch.getBytes());
                }

                // The customer lookup runs even when customer details are turned off; its result
                // is used only inside this block.
                ContactsModel printCustomer = dbHelper.getCustomerByCode(printModel.getCustomerCode());
                if (AppData.isPrintCustomerDetails && printCustomer != null) {

                    baos.write(PrinterCommands.leftAlign);
                    baos.write(PrinterCommands.bold);
                    baos.write("Customer: ".getBytes());
                    baos.write(PrinterCommands.normalFont);
                    // The customer name is written with a plain newline instead of nextRow, and
                    // the mobile prints as empty when missing.
                    baos.write((printCustomer.getName() + "\n").getBytes());
                    baos.write(PrinterCommands.bold);
                    baos.write("Ph: ".getBytes());
                    baos.write(PrinterCommands.normalFont);
                    baos.write(Objects.toString(printCustomer.getMobile(), "").getBytes());
                    baos.write(PrinterCommands.nextRow);

                    String customerGst = Objects.toString(printCustomer.getGstNumber(), "");
                    baos.write(("GST : " + customerGst).getBytes());

                    // The customer GST number is padded to 15 characters so "State" starts at a
                    // fixed column. A missing GST number or mobile prints as empty.
                    if (customerGst.length() < 15) {
                        StringBuilder builder = new StringBuilder();

                        int noOfSpaces = 15 - customerGst.length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                        baos.write(builder.toString().getBytes());
                    }
                    // The state code is added as it is, with no space after the colon.
                    baos.write(("State :" + printCustomer.getStateCode()).getBytes());
                    baos.write(PrinterCommands.nextRow);
                    baos.write(PrinterCommands.splitLine2Inch.getBytes());
                }

                baos.write(PrinterCommands.leftAlign);
                baos.write(PrinterCommands.bold);
                baos.write("Bill No : ".getBytes());
                baos.write(PrinterCommands.normalFont);

                // The bill number is padded with trailing spaces to 15 characters; a longer number
                // prints in full with no padding.
                baos.write(printModel.getBillNumber().getBytes());

                if (printModel.getBillNumber().length() < 15) {
                    StringBuilder builder = new StringBuilder();

                    int noOfSpaces = 15 - printModel.getBillNumber().length();
                    for (int i = 0; i < noOfSpaces; i++) {
                        builder.append(" ");
                    }
                    baos.write(builder.toString().getBytes());
                }

                baos.write(PrinterCommands.nextRow);

                baos.write(PrinterCommands.bold);
                baos.write("Date : ".getBytes());
                baos.write(PrinterCommands.normalFont);
                // Only the first 16 characters of the bill date are printed; a shorter date string
                // throws inside the try block, so the method returns null.
                baos.write((printModel.getBillDate().substring(0, 16) + "\n").getBytes());

                baos.write(PrinterCommands.bold);
                baos.write("Type:".getBytes());
                baos.write(PrinterCommands.normalFont);
                // The bill type is padded to 15 characters the same way as the bill number.
                baos.write(printModel.getBillType().getBytes());

                if (printModel.getBillType().length() < 15) {
                    StringBuilder builder = new StringBuilder();

                    int noOfSpaces = 15 - printModel.getBillType().length();
                    for (int i = 0; i < noOfSpaces; i++) {
                        builder.append(" ");
                    }
                    baos.write(builder.toString().getBytes());
                }

                baos.write(PrinterCommands.nextRow);

                baos.write(PrinterCommands.bold);
                baos.write("User:".getBytes());
                baos.write(PrinterCommands.normalFont);

                // The user name is fixed at 11 characters so " TILL:" always starts at the same
                // column: "Asha" gets 7 trailing spaces, and a 14-letter name is cut to its first
                // 11.
                if (employeeName.length() < 11) {
                    baos.write(employeeName.getBytes());
                    StringBuilder builder = new StringBuilder();

                    int noOfSpaces = 11 - employeeName.length();
                    for (int i = 0; i < noOfSpaces; i++) {
                        builder.append(" ");
                    }
                    baos.write(builder.toString().getBytes());
                } else {
                    baos.write(employeeName.substring(0, 11).getBytes());
                }

                baos.write(PrinterCommands.bold);
                baos.write(" TILL:".getBytes());
                baos.write(PrinterCommands.normalFont);
                // The terminal number is joined as text, so a null value would print as "null".
                baos.write((printModel.getTerminalNumber() + "\n").getBytes());
                baos.write(PrinterCommands.splitLine2Inch.getBytes());

                baos.write(PrinterCommands.bold);
                // Header columns match the widths used by the loop below: description 17, GST 5,
                // price 7, quantity 6 and total 8, with one space between each.
                baos.write("Description       GST %    Price  Qty      Total\n".getBytes());
                baos.write(PrinterCommands.normalFont);
                baos.write(PrinterCommands.splitLine2Inch.getBytes());

                // One line per cart item, built in a StringBuilder and written as a whole; an
                // empty cart gives a table with no rows.
                for (int k = 0; k < printModel.getCartItems().size(); k++) {
                    StringBuilder builder = new StringBuilder();
                    CartModel model = printModel.getCartItems().get(k);
                    // Names of 18 or more characters are cut to 17, and shorter ones are padded to
                    // 17, so a 4-letter name gets 13 spaces and the next column always starts at
                    // the same place.
                    if (model.getProductName().length() >= 18) {
                        builder.append(model.getProductName().substring(0, 17));
                    } else {
                        builder.append(model.getProductName());
                        int noOfSpaces = 17 - model.getProductName().length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    // The GST rate shown is CGST plus SGST; IGST is not included. It is printed
                    // with Java's float formatting, so 9 plus 9 prints as "18.0" with one trailing
                    // space to fill 5 characters.
                    float gstPer = model.getCgstPercentage() + model.getSgstPercentage();
                    builder.append(gstPer);
                    if (String.valueOf(gstPer).length() < 5) {
                        int noOfSpaces = 5 - String.valueOf(gstPer).length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    // Unit price is right-aligned in 7 characters: a 5-character price string gets
                    // 2 leading spaces, and a string of 7 or more gets none, which shifts the rest
                    // of the line.
                    if (MathUtils.getDecimalString(model.getUnitPrice()).length() < 7) {
                        int noOfSpaces = 7 - MathUtils.getDecimalString(model.getUnitPrice()).length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }

                    builder.append(MathUtils.getDecimalString(model.getUnitPrice()));
                    builder.append(" ");
                    // Quantity is left-aligned in 6 characters, unlike the price and total
                    // columns.
                    builder.append(model.getQuantity());
                    if (String.valueOf(model.getQuantity()).length() < 6) {
                        int noOfSpaces = 6 - String.valueOf(model.getQuantity()).length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    // Line total is right-aligned in 8 characters in the same way as the unit
                    // price.
                    if (MathUtils.getDecimalString(model.getTotalPrice()).length() < 8) {
                        int noOfSpaces = 8 - MathUtils.getDecimalString(model.getTotalPrice()).length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(MathUtils.getDecimalString(model.getTotalPrice()));

                    builder.append("\n");
                    baos.write(builder.toString().getBytes());
                }

                baos.write(PrinterCommands.splitLine2Inch.getBytes());
                // Right alignment and bold stay on through the whole totals block until the
                // leftAlign before the tax note.
                baos.write(PrinterCommands.rightAlign);
                baos.write(PrinterCommands.bold);

                // The subtotal is computed from the cart items, the grand total from the subtotal,
                // and the rounding from both, so the printed totals do not depend on any total
                // stored in the transaction.
                String subTotal = POSHelper.getSubTotal(printModel.getCartItems());
                String grandTotal = POSHelper.getGrandTotal(subTotal);
                String roundedOff = POSHelper.getRoundedOff(grandTotal, subTotal);

                // The subtotal and rounding rows print only when the rounding is nonzero;
                // otherwise only the grand total appears.
                if (MathUtils.getFloat(roundedOff) != 0) {
                    baos.write(PrinterCommands.subTotalText.getBytes());

                    StringBuilder builder = new StringBuilder();
                    // Values are right-aligned to 8 characters: "120.50" gets 2 spaces. When the
                    // value is longer than 8, the count is negative, the loop does not run and no
                    // padding is added.
                    int noOfSpaces = 8 - subTotal.length();
                    for (int i = 0; i < noOfSpaces; i++) {
                        builder.append(" ");
                    }

                    baos.write(builder.toString().getBytes());
                    baos.write(subTotal.getBytes());
                    baos.write(PrinterCommands.nextRow);

                    baos.write(PrinterCommands.roundingOffText.getBytes());

                    builder = new StringBuilder();
                    noOfSpaces = 8 - roundedOff.length();
                    for (int i = 0; i < noOfSpaces; i++) {
                        builder.append(" ");
                    }
                    baos.write(builder.toString().getBytes());
                    baos.write(roundedOff.getBytes());
                    baos.write(PrinterCommands.nextRow);

                    baos.write(PrinterCommands.splitLine15.getBytes());
                }

                // The grand total row is always printed, padded to 8 characters like the rows
                // above.
                baos.write(PrinterCommands.grandTotalText.getBytes());

                StringBuilder builder = new StringBuilder();
                int noOfSpaces = 8 - grandTotal.length();
                for (int i = 0; i < noOfSpaces; i++) {
                    builder.append(" ");
                }

                baos.write(builder.toString().getBytes());
                baos.write(grandTotal.getBytes());
                baos.write(PrinterCommands.nextRow);
                baos.write(PrinterCommands.splitLine15.getBytes());

                baos.write(PrinterCommands.leftAlign);
                baos.write(PrinterCommands.bold);
                baos.write("*".getBytes());
                baos.write(PrinterCommands.normalFont);
                baos.write("All prices are inclusive of tax\n".getBytes());
                // The item count comes from getTotalRecords, not from the cart list size, while
                // the quantity total is summed from the cart items.
                baos.write(("Total items : " + printModel.getTotalRecords() + "\n").getBytes());
                baos.write(("Total quantity : " + POSHelper.getTotalQuantity(printModel.getCartItems()) + "\n").getBytes());

                baos.write("\r\n".getBytes());

                if (AppData.isPrintAmountWords) {
                    baos.write(PrinterCommands.bold);
                    baos.write(PrinterCommands.amountInWords.getBytes());
                    baos.write(PrinterCommands.nextRow);

                    // The grand total is parsed as a float and cast to long, which drops the
                    // fraction: "1250.75" is spoken as 1250. The first letter of the result is
                    // then made uppercase.
                    String words = NumberToWords.convert((long) MathUtils.getFloat(grandTotal));
                    words = words.substring(0, 1).toUpperCase() + words.substring(1);

                    baos.write(PrinterCommands.normalFont);
                    baos.write(words.getBytes());
                    baos.write(PrinterCommands.nextRow);
                }

                // All four tax amounts are computed from the cart items only when the summary is
                // enabled.
                if (AppData.isPrintGSTSummary) {
                    String taxableAmount = POSHelper.getTaxableAmount(printModel.getCartItems());
                    String iGSTAmount = POSHelper.getIGSTAmount(printModel.getCartItems());
                    String cgstAmount = POSHelper.getCGSTAmount(printModel.getCartItems());
                    String sgstAmount = POSHelper.getSGSTAmount(printModel.getCartItems());

                    baos.write(PrinterCommands.middleAlign);
                    baos.write(PrinterCommands.gstSummary.getBytes());
                    baos.write(PrinterCommands.leftAlign);

                    baos.write(PrinterCommands.splitLine2Inch.getBytes());

                    // The summary header spans two lines, so the grand total printed under the
                    // amount row lines up with the "Total" label on the second line.
                    baos.write("Taxable   CGST   SGST   IGST   \n".getBytes());
                    baos.write("Total\n".getBytes());
                    baos.write(PrinterCommands.splitLine2Inch.getBytes());

                    // The tax row reuses the builder and the noOfSpaces variable from the grand
                    // total step; a fresh builder is needed so the grand total padding is not
                    // printed again.
                    builder = new StringBuilder();

                    // Taxable amount is left-aligned in 8 characters, and CGST, SGST and IGST in 7
                    // each, with a single space between columns; the order differs from the
                    // header, which lists IGST last too but puts the columns under different
                    // widths.
                    builder.append(taxableAmount);
                    if (taxableAmount.length() < 8) {
                        noOfSpaces = 8 - taxableAmount.length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    builder.append(cgstAmount);
                    if (cgstAmount.length() < 7) {
                        noOfSpaces = 7 - cgstAmount.length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    builder.append(sgstAmount);
                    if (sgstAmount.length() < 7) {
                        noOfSpaces = 7 - sgstAmount.length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    builder.append(iGSTAmount);
                    if (iGSTAmount.length() < 7) {
                        noOfSpaces = 7 - iGSTAmount.length();
                        for (int i = 0; i < noOfSpaces; i++) {
                            builder.append(" ");
                        }
                    }
                    baos.write(builder.toString().getBytes());
                    baos.write(PrinterCommands.nextRow);

                    // The grand total repeated here is the same string as the totals block,
                    // without padding.
                    baos.write(grandTotal.getBytes());
                    baos.write(PrinterCommands.nextRow);
                    baos.write(PrinterCommands.splitLine2Inch.getBytes());
                }

                if (AppData.isPrintQRCode) {

                    // The QR image is centered by this alignment and followed by a line break so
                    // the footers start on a new line.
                    baos.write(PrinterCommands.middleAlign);

                    byte[] qrBytes = BitmapUtils.getQRBytes("1234567890qwertyuiopasdfghjklzxcvbnm1234567890qwertyuiopasdfgh44");

                    baos.write(qrBytes);
                    baos.write("\r\n".getBytes());
                }

                // Footers are centered and, like the headers, print only when both the flag is set
                // and the text is not empty.
                baos.write(PrinterCommands.middleAlign);
                if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                    baos.write(AppData.footerText1.getBytes());
                    baos.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                    baos.write(AppData.footerText2.getBytes());
                    baos.write(PrinterCommands.nextRow);
                }

                // The trailing feed is written before the cut.
                baos.write(TestPrints.feed(feedAfter));

                baos.write(PrinterCommands.cut);
            } catch (Exception e) {
                // The exception is logged and discarded, and the caller only sees the null return.
                LogUtils.e(e);
                return null;
            }
        }
        // Returns an empty array when printModel is null, and null when any write or lookup
        // throws, so no partial receipt is printed.
        return baos.toByteArray();
    }
}
